/*
 * Contract that hands an implementation's platform Notification.Builder to callers.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

import android.app.Notification;

interface NotificationBuilderWithBuilderAccessor {
    Notification.Builder getBuilder();
}
