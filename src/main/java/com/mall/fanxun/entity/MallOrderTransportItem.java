package com.mall.fanxun.entity;

/**
 * One step of a delivery tracking.
 */
public class MallOrderTransportItem {
    private String context;
    private String ftime;

    public MallOrderTransportItem() {
    }

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }
}
