/*
 * Holds loan-side statistics (invite, order, subsidy and team figures) as plain fields, each with
 * one getter and one setter. The class does no parsing, validation or arithmetic. It implements
 * Serializable, and every field it declares is a String.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class LoanInfo implements Serializable {
	/**
	 * Every figure here is a String, including counts and money amounts, so a caller must parse it
	 * before comparing or summing. An unset field reads back as null, not zero.
	 */
	private String invateMoney;
	private String invateNum;
	private String orderCount;
	private String orderMoney;
	private String subsidy;
	private String teamNum;
	private String totalOrderCont;

	public String getInvateMoney() {
		return invateMoney;
	}

	public String getInvateNum() {
		return invateNum;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getSubsidy() {
		return subsidy;
	}

	public String getTeamNum() {
		return teamNum;
	}

	public String getTotalOrderCont() {
		return totalOrderCont;
	}

	public void setInvateMoney(String invateMoney) {
		this.invateMoney = invateMoney;
	}

	public void setInvateNum(String invateNum) {
		this.invateNum = invateNum;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setSubsidy(String subsidy) {
		this.subsidy = subsidy;
	}

	public void setTeamNum(String teamNum) {
		this.teamNum = teamNum;
	}

	public void setTotalOrderCont(String totalOrderCont) {
		this.totalOrderCont = totalOrderCont;
	}
}
