package com.mall.fanxun.entity;

/**
 * One goods line of a mall allowance (MallAllowance, MallAllowanceDetail).
 */
public class MallAllowanceGoods {
    public MallAllowanceGoods() {
    }
}
