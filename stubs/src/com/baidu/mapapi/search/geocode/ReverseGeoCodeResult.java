/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the map SDK can't be had here).
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final String address;

    /**
     * Unlike the SDK's result, this one has no error field, so every result holds an address.
     */
    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
