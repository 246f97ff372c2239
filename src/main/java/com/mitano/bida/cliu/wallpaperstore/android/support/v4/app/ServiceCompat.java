package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

/**
 * Helper for accessing features in {@link android.app.Service}.
 */
public class ServiceCompat {
    
    /**
     * Return value for {@link android.app.Service#onStartCommand} that keeps the service
     * running until it is explicitly stopped.
     */
    public static final int START_STICKY = 1;

    /**
     * Private so this constants-only class cannot be instantiated.
     */
    private ServiceCompat() {}
}
