/*
 * Holds the detail of one after-sale request: number, reason, remark, an int status, an int
 * backWay, the order amount and the returned amount, plus three times. Every value is stored and
 * returned unchanged.
 */
package com.mall.fanxun.entity;

public class MallOrderServeDetail {
	private String afterSaleNo;
	/**
	 * The three time fields are Strings, not numbers, so they are neither parsed nor ordered here,
	 * and any text can be stored.
	 */
	private String applyTime;
	private String approvalTime;
	/**
	 * backMoney is independent of orderMoney. Nothing here limits the returned amount to the order
	 * amount or derives one from the other.
	 */
	private double backMoney;
	private String backTime;
	private int backWay;
	private double orderMoney;
	private String reason;
	private String remark;
	private int status;

	public String getAfterSaleNo() {
		return afterSaleNo;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getApprovalTime() {
		return approvalTime;
	}

	public double getBackMoney() {
		return backMoney;
	}

	public String getBackTime() {
		return backTime;
	}

	public int getBackWay() {
		return backWay;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public String getReason() {
		return reason;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public void setAfterSaleNo(String afterSaleNo) {
		this.afterSaleNo = afterSaleNo;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setApprovalTime(String approvalTime) {
		this.approvalTime = approvalTime;
	}

	public void setBackMoney(double backMoney) {
		this.backMoney = backMoney;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public void setBackWay(int backWay) {
		this.backWay = backWay;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
