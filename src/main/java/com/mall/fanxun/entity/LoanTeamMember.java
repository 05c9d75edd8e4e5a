/*
 * Describes one team member with a nick name, an order count and an int proxyLevel, stored and
 * returned unchanged.
 */
package com.mall.fanxun.entity;

public class LoanTeamMember {
	private String nickName;
	/**
	 * orderCount is a String here, while LoanTeamInfo holds the same name as an int, so callers
	 * must convert it.
	 */
	private String orderCount;
	private int proxyLevel;

	public String getNickName() {
		return nickName;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public int getProxyLevel() {
		return proxyLevel;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public void setProxyLevel(int proxyLevel) {
		this.proxyLevel = proxyLevel;
	}
}
