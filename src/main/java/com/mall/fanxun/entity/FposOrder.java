package com.mall.fanxun.entity;

/**
 * An order for POS terminals: the same record as a terminal apply order; createTime is in
 * milliseconds.
 */
public class FposOrder extends TerminalApplyOrder {
}
