/*
 * Contract for builders that accept NotificationCompatBase.Action objects one at a time.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

interface NotificationBuilderWithActions {
    void addAction(NotificationCompatBase.Action action);
}
