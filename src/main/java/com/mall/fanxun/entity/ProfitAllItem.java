package com.mall.fanxun.entity;

/**
 * A today and total amount pair of ProfitAll.
 */
public class ProfitAllItem {
    private Double today;
    private Double total;

    public Double getToday() {
        return today;
    }

    public Double getTotal() {
        return total;
    }
}
