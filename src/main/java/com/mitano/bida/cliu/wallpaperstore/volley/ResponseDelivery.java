package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Delivers responses and errors from request backend service
 */
public interface ResponseDelivery {
	
	/**
	 * Delivers a parsed response for the given request.
	 */
	public void postResponse(Request<?> request,
			Response<?> response);
	
	/**
	 * Delivers a parsed response for the given request; the runnable is
	 * run after delivery.
	 */
	public void postResponse(Request<?> request,
			Response<?> response, Runnable runnable);
	
	/**
	 * Delivers an error for the given request.
	 */
	public void postError(Request<?> request,
			VolleyError error);

}
