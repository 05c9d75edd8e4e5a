/*
 * Gathers the detail of one mall order: identifiers, status codes, money amounts, points, timing,
 * the ordered goods and a nested extra object. Every field has a plain getter and setter. No field
 * is computed from another, so amounts, statuses and remainingTime stay as last set. The only
 * non-default start value is invoiceState.
 */
package com.mall.fanxun.entity;

import java.util.List;

public class MallOrderDetail {
	/**
	 * The status and type fields are bare ints with no range check, and unset ones read 0.
	 */
	private int aferSaleStatus;
	private double cash;
	private long createTime;
	private double desCost;
	/**
	 * extra is null until set. The reference is stored as given, so changes to that object show
	 * through this one.
	 */
	private MallOrderDetailExtra extra;
	/**
	 * goodsMoney, desCost, offerMoney, orderMoney and cash are independent doubles. For example,
	 * setting goodsMoney and desCost leaves orderMoney at 0.0 until it is set itself.
	 */
	private double goodsMoney;
	/**
	 * integral is an int count with no lower bound, separate from integralPayState.
	 */
	private int integral;
	private int integralPayState;
	private String invoiceId;
	private int isEvaluate;
	private double offerMoney;
	/**
	 * The goods list is kept by reference and reads null until set.
	 */
	private List<MallOrderGoods> orderGoods;
	private double orderMoney;
	private String orderNo;
	private int orderStatus;
	private int paymentType;
	private String refOrderNo;
	/**
	 * remainingTime is a stored long. Nothing here counts it down, so it only changes when the
	 * setter is called.
	 */
	private long remainingTime;
	private int settlementStatus;
	private String storeName;
	private int tradeType;
	/**
	 * Starts at -1 rather than Java's default 0. A new object therefore reads -1 until
	 * setInvoiceState stores another value, which may itself be 0.
	 */
	private int invoiceState=-1;

	public int getAferSaleStatus() {
		return aferSaleStatus;
	}

	public double getCash() {
		return cash;
	}

	public long getCreateTime() {
		return createTime;
	}

	public double getDesCost() {
		return desCost;
	}

	public MallOrderDetailExtra getExtra() {
		return extra;
	}

	public double getGoodsMoney() {
		return goodsMoney;
	}

	public int getIntegral() {
		return integral;
	}

	public int getIntegralPayState() {
		return integralPayState;
	}

	public String getInvoiceId() {
		return invoiceId;
	}


	public int getInvoiceState() {
        return invoiceState;
    }

    public int getIsEvaluate() {
		return isEvaluate;
	}

	public double getOfferMoney() {
		return offerMoney;
	}

	public List<MallOrderGoods> getOrderGoods() {
		return orderGoods;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getRefOrderNo() {
		return refOrderNo;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public int getSettlementStatus() {
		return settlementStatus;
	}

	public String getStoreName() {
		return storeName;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setAferSaleStatus(int aferSaleStatus) {
		this.aferSaleStatus = aferSaleStatus;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDesCost(double desCost) {
		this.desCost = desCost;
	}

	public void setExtra(MallOrderDetailExtra extra) {
		this.extra = extra;
	}

	public void setGoodsMoney(double goodsMoney) {
		this.goodsMoney = goodsMoney;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setIntegralPayState(int integralPayState) {
		this.integralPayState = integralPayState;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceState(int invoiceState) {
        this.invoiceState = invoiceState;
    }

    public void setIsEvaluate(int isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public void setOfferMoney(double offerMoney) {
		this.offerMoney = offerMoney;
	}

	public void setOrderGoods(List<MallOrderGoods> orderGoods) {
		this.orderGoods = orderGoods;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setRefOrderNo(String refOrderNo) {
		this.refOrderNo = refOrderNo;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setSettlementStatus(int settlementStatus) {
		this.settlementStatus = settlementStatus;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
}
