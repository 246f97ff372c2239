package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

/**
 * Returns the parsed network request result back to the caller
 * @param <T> Result type
 */
public class Response<T> {
	/** Callback interface for delivering parsed responses. */
	public interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener {
		/**
		 * Callback method that an error has occurred.
		 */
		public void onErrorResponse(VolleyError error);
	}

	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/** Parsed response, or null in the case of error. */
	public final T result;

	/** Cache metadata for this response, or null in the case of error. */
	public final Cache.Entry cacheEntry;

	/** Detailed error information, or null in the case of success. */
	public final VolleyError error;

	/** True if this response is an intermediate one and another may follow. */
	public boolean intermediate = false;

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		// Depends only on error, so success(null, entry) still counts as successful.
		return error == null;
	}

	/**
	 * Constructors are private, so the success and error factories are the only way to build one.
	 * Only error() sets error.
	 */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

}
