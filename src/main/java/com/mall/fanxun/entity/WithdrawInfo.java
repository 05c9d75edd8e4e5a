package com.mall.fanxun.entity;

/**
 * The withdrawal page data.
 */
public class WithdrawInfo {
}
