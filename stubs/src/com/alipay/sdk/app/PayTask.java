/*
 * Stand-in for the Alipay SDK's PayTask (the payment service can't be had here). There is no
 * Alipay to pay in: pay answers the way Alipay does when the user backs out of paying,
 * resultStatus 6001 (cancelled). Nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and this returns at once, unlike the real call, which opens
     * Alipay and blocks.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
