/*
 * Helpers for a reversible string encoding with a short check, for hiding the soft keyboard, and
 * for decoding image files at full or reduced size. getEncryptedString and getDecryptedString form
 * a pair: the first appends the first five hex characters of Encryption.md5 to a Base64 form of
 * the text, and the second splits them off and checks them again.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;

public class CommonUtil {
    public static boolean isValidatePassword(String password) {
        return true;
    }

    /**
     * Null or empty input gives an empty string; e.g. "abc" becomes its Base64 text followed by
     * the first five characters of md5("abc"), and if the digest were five characters or fewer no
     * check would be added.
     */
    public static String getEncryptedString(String str) {
        String encryptedString = "";
        String encryptedByBase64 = "";
        String encryptedByMD5 = "";
        if (TextUtils.isEmpty(str)) {
            return encryptedString;
        }
        try {
            // Base64.DEFAULT output ends with a newline, which stays in the stored string just
            // before the five check characters.
            encryptedByBase64 = new String(Base64.encode(str.toString().getBytes(), Base64.DEFAULT), "UTF8");
            if (TextUtils.isEmpty(encryptedByBase64)) {
                encryptedByBase64 = "";
            }
            encryptedByMD5 = Encryption.md5(str);
            if (!TextUtils.isEmpty(encryptedByMD5) && encryptedByMD5.length() > 5)
                encryptedByMD5 = encryptedByMD5.substring(0, 5);
            else encryptedByMD5 = "";
            encryptedString = encryptedByBase64 + encryptedByMD5;
        } catch (UnsupportedEncodingException e) {
        }
        return encryptedString;
    }

    /**
     * Input of five characters or fewer gives an empty string; otherwise the last five characters
     * are the check and everything before them is the Base64 text to decode.
     */
    public static String getDecryptedString(String str) {
        String decryptedString = "";
        if (str == null || str.length() <= 5) {
            return decryptedString;
        }
        String md5DecryptedString = str.substring(str.length() - 5, str.length());
        String base64DecryptedString = str.substring(0, str.length() - 5);
        try {
            decryptedString = new String(Base64.decode(base64DecryptedString, Base64.DEFAULT), "UTF8");
            String checkMd5 = Encryption.md5(decryptedString);
            if (checkMd5.length() <= 5) {
                decryptedString = "";
                return decryptedString;
            }
            // A mismatch returns an empty string; malformed Base64 does the same through the
            // IllegalArgumentException caught below.
            if (!checkMd5.substring(0, 5).equals(md5DecryptedString)) {
                decryptedString = "";
                return decryptedString;
            }
        } catch (UnsupportedEncodingException e) {
            decryptedString = "";
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            decryptedString = "";
            e.printStackTrace();
        }
        return decryptedString;
    }

    public static void keepSoftKeyboardHide(Context ctx, IBinder token) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
// hide soft keyboard
        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Decodes at full size; BitmapFactory returns null when the file cannot be decoded.
     */
    public static Bitmap getOrignalImage(String srcFilePath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcFilePath, newOpts);
    }

    public static Bitmap getCompressImage(String srcFilePath, float requestWidth, float requestHeight) {
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = requestHeight;//这里设置高度
        float ww = requestWidth;//这里设置宽度
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // For example, 4000x3000 with a requested width of 1080 gives (int)(4000/1080)=3, plus one
        // makes 4, and because that is above 2 it becomes 5; the decoder rounds 5 down to the
        // power of two 4, giving 1000x750.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
            be++;
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
            be++;
        }
        if(be>2)
        {
            be++;
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置压缩比
        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为false哦
        bitmap = BitmapFactory.decodeFile(srcFilePath, newOpts);
        return bitmap;

    }

}
