/*
 * Registers a push alias with JPush and, once the service reports success, stores the alias and an
 * "is_set_alias" flag of "1" in the "bi_da_user_preference" preferences, encoded by
 * CommonUtil.getEncryptedString. getUserInfor reads those values back through getDecryptedString.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mitano.bida.cliu.wallpaperstore.common.Constants;

import java.util.Set;

public class PushUtil implements Constants {
    public static synchronized void setAlias(final Context context, final String alias) {
        TagAliasCallback callback = new TagAliasCallback() {

            @Override
            public void gotResult(int code, String resultAlias, Set<String> tags) {
                if (code != 0) {
                    // On a non-zero result code the alias is requested once more without a
                    // callback, so the outcome of that retry is neither seen nor saved.
                    JPushInterface.setAlias(context, alias, null);
                } else {
                    BIDALog.e(PushUtil.class.getSimpleName(), "set alias sucessfully!");
                    /*If  success to set alias, store the value*/
                    saveUserInfor("alias", alias, context);
                    saveUserInfor("is_set_alias", "1", context);
                }
            }
        };
        JPushInterface.setAlias(context, alias, callback);
    }

    protected static String getUserInfor(String userKey, Context context) {
        SharedPreferences pre = context.getSharedPreferences(
                "bi_da_user_preference", Context.MODE_PRIVATE);
        // A missing key yields "", which getDecryptedString also returns as "".
        String userInforString = pre.getString(userKey, "");
        return CommonUtil.getDecryptedString(userInforString);
    }


    protected static void saveUserInfor(String key, String value, Context context) {
        SharedPreferences pre = context.getSharedPreferences("bi_da_user_preference",
                Context.MODE_PRIVATE);
        String encryptedString = CommonUtil.getEncryptedString(value);
        // commit writes the change synchronously before returning.
        pre.edit().putString(key, encryptedString).commit();
    }
}
