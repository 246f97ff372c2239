/*
 * Holds the reply to an order submission: a message, the total, order numbers, the available
 * amount, payment flags, a subject, a body, a timeout and a nested account snapshot. Each value
 * has a plain getter and setter with no checks, parsing or conversion. Fields are set and read
 * independently, so no call order is required. The outer amounts are Strings, while the nested
 * AccountInfoBean keeps its amounts as doubles.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

public class OrderSubmitRepEntity extends BaseEntity implements Serializable {

    private String msgstr;
    private String totalAmt;
    private AccountInfoBean accountInfo;
    private String body;
    private String orderNos;
    private String availableAmount;
    private String canOnlinePay;
    /**
     * Two accessor pairs reach this one field: isIsNeedPayDebt/setIsNeedPayDebt and
     * isNeedPayDebt/setNeedPayDebt. A write through either pair is seen by both getters.
     */
    private boolean isNeedPayDebt;
    private String subject;
    /**
     * Kept as a String here, unlike the boolean success flag in the list and statistics entities
     * that follow.
     */
    private String success;

    public String getOrderTimeout() {
        return orderTimeout;
    }

    public void setOrderTimeout(String orderTimeout) {
        this.orderTimeout = orderTimeout;
    }

    private String orderTimeout;


    public String getMsgstr() {
        return msgstr;
    }

    public void setMsgstr(String msgstr) {
        this.msgstr = msgstr;
    }

    public AccountInfoBean getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getCanOnlinePay() {
        return canOnlinePay;
    }

    public void setCanOnlinePay(String canOnlinePay) {
        this.canOnlinePay = canOnlinePay;
    }

    public boolean isIsNeedPayDebt() {
        return isNeedPayDebt;
    }

    public void setIsNeedPayDebt(boolean isNeedPayDebt) {
        this.isNeedPayDebt = isNeedPayDebt;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Second accessor pair for the same field. setNeedPayDebt can assign without "this." because
     * its parameter name differs from the field.
     */
    public boolean isNeedPayDebt() {
        return isNeedPayDebt;
    }

    public void setNeedPayDebt(boolean needPayDebt) {
        isNeedPayDebt = needPayDebt;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    /**
     * Static nested, so it can be created without an OrderSubmitRepEntity instance. It stays null
     * in the outer object until setAccountInfo is called.
     */
    public static class AccountInfoBean implements Serializable {

        /**
         * isEnough is a stored flag, not derived from creditAmount or accountAmount. Only
         * setIsEnough changes it, so callers must keep it consistent with the amounts themselves.
         */
        private boolean isEnough;
        private double creditAmount;
        private double accountAmount;

        public double getAccountAmount() {
            return accountAmount;
        }

        public void setAccountAmount(double accountAmount) {
            this.accountAmount = accountAmount;
        }

        public double getCreditAmount() {
            return creditAmount;
        }

        public void setCreditAmount(double creditAmount) {
            this.creditAmount = creditAmount;
        }

        public boolean isIsEnough() {
            return isEnough;
        }

        public void setIsEnough(boolean isEnough) {
            this.isEnough = isEnough;
        }
    }
}
