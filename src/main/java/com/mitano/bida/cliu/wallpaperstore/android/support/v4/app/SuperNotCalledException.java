package com.mitano.bida.cliu.wallpaperstore.android.support.v4.app;

import android.util.AndroidRuntimeException;

/**
 * Thrown when an overriding method did not call through to its superclass.
 */
final class SuperNotCalledException extends AndroidRuntimeException {
    /**
     * AndroidRuntimeException is unchecked, so callers need no throws clause.
     */
    public SuperNotCalledException(String msg) {
        super(msg);
    }
}
