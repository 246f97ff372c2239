/*
 * Volley error for a server failure, optionally carrying the NetworkResponse that was received.
 */
package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
	public ServerError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ServerError() {
		super();
	}
}
