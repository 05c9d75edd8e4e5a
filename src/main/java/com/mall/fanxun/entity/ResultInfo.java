package com.mall.fanxun.entity;

/**
 * The parsed server reply: OK when code is 0, data holds the obj text, errorMsg the msg.
 */
public class ResultInfo {
    private int code;
    private String data;
    private String errorMsg;
    private boolean OK;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isOK() {
        return OK;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOK(boolean OK) {
        this.OK = OK;
    }
}
