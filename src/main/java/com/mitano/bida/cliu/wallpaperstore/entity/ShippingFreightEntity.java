/*
 * Holds a shipping freight reply: a success flag, a message and a numeric freight value in data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

public class ShippingFreightEntity extends BaseEntity {

    /**
     * A primitive double, so it reads 0.0 when never set, rather than null.
     */
    private double data;
    private String msgstr;
    private boolean success;

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public String getMsgstr() {
        return msgstr;
    }

    public void setMsgstr(String msgstr) {
        this.msgstr = msgstr;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
