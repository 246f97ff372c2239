/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (the map SDK can't be had here).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    /**
     * Unlike the SDK's listener, this one has no callback for forward geocoding.
     */
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
