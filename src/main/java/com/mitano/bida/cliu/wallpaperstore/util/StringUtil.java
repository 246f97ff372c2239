/*
 * String helpers that turn relative paths into absolute addresses on a fixed shop host, join an
 * array into comma-separated text, and rewrite yyyy-MM-dd dates into dotted or Chinese-marked
 * forms.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtil {
    public static String getTrueUrl(String url) {
        String trueUrl = "";
        if (TextUtils.isEmpty(url)) {
            trueUrl = "http://shop.example";
        } else {
            // A path starting with "/" or the JSON-escaped "\/" is appended as it is; e.g.
            // "img/a.png" gets a slash inserted first, while "/img/a.png" does not.
            if (url.startsWith("/") || url.startsWith("\\/")) {
                trueUrl = "http://shop.example" + url;
            } else {
                trueUrl = "http://shop.example/" + url;
            }
        }
        return trueUrl;
    }

    /**
     * Trims each element and joins the elements with commas, e.g. {" a", "b "} gives "a,b"; a null
     * or empty array gives "", and a null element throws NullPointerException.
     */
    public static String convertArrayToString(String[] array) {
        String str = "";
        if (array != null && array.length > 0) {
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < array.length; i++) {
                stringBuffer.append(array[i].trim() + ",");
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            str = stringBuffer.toString();
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String sourceStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";
        try {
            // Text that does not parse as yyyy-MM-dd leaves the result empty.
            result = DateUtil.format(formatter.parse(sourceStr), "yyyy.MM.dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateCN(String sourceStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";
        try {
            // The output puts 年, 月 and 日 after the year, month and day, still joined by hyphens;
            // text that cannot be parsed gives an empty string.
            result = DateUtil.format(formatter.parse(sourceStr), "yyyy年-MM月-dd日");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
