/*
 * Stand-in for the JPush push SDK's JPushInterface (the push service can't be had here).
 * It keeps the registration id, alias and tags in the shared preferences "jpush_standin" and
 * answers every call with code 0 on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    /**
     * Makes up a random id on the phone instead of registering with the JPush push service, so
     * this id reaches no server and brings no pushes.
     */
    public static void init(Context context) {
        if (TextUtils.isEmpty(getRegistrationID(context))) {
            prefs(context).edit().putString("registrationId", UUID.randomUUID().toString()).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /**
     * Always answers code 0 after saving only on the phone; nothing goes to a push server.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", tags);
        }
        editor.commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
