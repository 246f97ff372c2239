package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

/**
 * Base types shared by the notification builders.
 */
class NotificationCompatBase {

    /** A notification action, as the builders that accept actions take it. */
    public static abstract class Action {
    }
}
