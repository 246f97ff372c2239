package com.mitano.bida.cliu.wallpaperstore.volley;

import com.android.volley.VolleyError;

/**
 * Retry Policy for a Request
 */
public interface RetryPolicy {
	
	/**
	 * Returns the currentTimeout
	 * @return int
	 */
	public int getCurrentTimeout();
	
	/**
	 * Returns the currentRetryCount
	 * @return int
	 */
	public int getCurrentRetryCount();
	
	/**
	 * Prepares for the next retry
	 * @param error The error of the last attempt
	 * @throws VolleyError if no further attempt should be made
	 */
	public void retry(VolleyError error) throws VolleyError;

}
