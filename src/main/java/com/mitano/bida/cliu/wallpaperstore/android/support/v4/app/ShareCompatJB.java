/*
 * Passes text to the platform Html.escapeHtml and returns the escaped String.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

import android.text.Html;

class ShareCompatJB {
    public static String escapeHtml(CharSequence text) {
        return Html.escapeHtml(text);
    }
}
