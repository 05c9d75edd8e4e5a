package com.mall.fanxun.entity;

/**
 * One step of a delivery tracking.
 */
public class MallOrderTransportItem {
    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }
}
