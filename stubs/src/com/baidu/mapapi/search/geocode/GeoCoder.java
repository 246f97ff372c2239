/*
 * Stand-in for the Baidu map SDK's GeoCoder (the map SDK can't be had here). Reverse geocoding
 * answers, on the main thread, the address of the nearest place in a small table.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private static final Object[][] PLACES = {
            {39.9087, 116.3975, "北京市东城区东长安街"},
            {31.2304, 121.4737, "上海市黄浦区人民大道"},
            {23.1291, 113.2644, "广东省广州市越秀区府前路"},
            {22.5431, 114.0579, "广东省深圳市福田区福中三路"},
            {30.2741, 120.1551, "浙江省杭州市上城区解放路"},
            {32.0603, 118.7969, "江苏省南京市玄武区北京东路"},
            {30.5928, 114.3055, "湖北省武汉市江岸区沿江大道"},
            {30.5728, 104.0668, "四川省成都市青羊区人民南路"},
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        if (location == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(addressOf(location)));
                }
            }
        });
        return true;
    }

    /** The address of the table's place nearest to the given point. */
    public static String addressOf(LatLng location) {
        // Not part of the map SDK. Distance is the squared difference in degrees with no limit, so
        // any point, however far off, gets one of these addresses.
        String address = null;
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[0] - location.latitude;
            double dLng = (Double) place[1] - location.longitude;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                address = (String) place[2];
            }
        }
        return address;
    }
}
