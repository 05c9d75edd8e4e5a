package com.mall.fanxun.entity;

/**
 * One line of the balance history; money is negative for spending.
 */
public class BalanceDetail {
    private String createTime;
    private Double money;
    private String name;
    private String orderNo;
    private String tradeName;

    public String getCreateTime() {
        return createTime;
    }

    public Double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeName() {
        return tradeName;
    }
}
