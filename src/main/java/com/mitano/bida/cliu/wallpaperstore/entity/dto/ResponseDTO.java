/*
 * Holds the result of a service call: a success flag, a message string and a code string, with
 * plain getters and setters, and inherits BaseEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity.dto;

import com.mitano.bida.cliu.wallpaperstore.entity.BaseEntity;

public class ResponseDTO extends BaseEntity {
    private boolean success;
    private String  msgstr;
    /**
     * The code is held as a string, not as a number.
     */
    private String  code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsgstr() {
        return msgstr;
    }

    public void setMsgstr(String msgstr) {
        this.msgstr = msgstr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
