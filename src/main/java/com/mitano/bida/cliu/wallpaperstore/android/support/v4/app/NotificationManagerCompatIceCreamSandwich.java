/*
 * Holds a single package-private integer constant, SIDE_CHANNEL_BIND_FLAGS.
 */
package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

class NotificationManagerCompatIceCreamSandwich {
    static final int SIDE_CHANNEL_BIND_FLAGS = 33;
}
