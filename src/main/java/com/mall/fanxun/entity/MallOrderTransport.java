/*
 * Holds logisticsName, nu, a message and the list of MallOrderTransportItem steps. Only data and
 * message have setters, so a caller can swap the steps or the message while logisticsName and nu
 * stay as first filled.
 */
package com.mall.fanxun.entity;

import java.util.List;

/**
 * The delivery tracking of an order; data holds the steps.
 */
public class MallOrderTransport {
    private List<MallOrderTransportItem> data;
    private String logisticsName;
    private String message;
    private String nu;

    public List<MallOrderTransportItem> getData() {
        return data;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getMessage() {
        return message;
    }

    public String getNu() {
        return nu;
    }

    public void setData(List<MallOrderTransportItem> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
