package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.NetworkError;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
public class NoConnectionError  extends NetworkError{

    public NoConnectionError() {
        super();
    }

    /**
     * Keeps the underlying cause; the no-argument form has none.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
    
}
