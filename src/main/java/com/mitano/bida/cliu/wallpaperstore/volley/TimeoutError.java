package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.VolleyError;

/**
 * Indicates that the server took too long to send a response.
 */
public class TimeoutError extends VolleyError {

}
