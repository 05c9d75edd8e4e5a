/*
 * Summarises one team entry: a nick name, an int proxyLevel, and several int counts for orders,
 * partners, probation and team size. It is a plain bean of getters and setters with no checks on
 * the values.
 */
package com.mall.fanxun.entity;

public class LoanTeamInfo {
	private String nickName;
	/**
	 * All counts are ints that start at 0. No setter rejects negative values or keeps the counts
	 * consistent with one another.
	 */
	private int orderCount;
	private int partnerCount;
	private int probationCount;
	private int proxyLevel;
	private int teamCount;

	public String getNickName() {
		return nickName;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public int getPartnerCount() {
		return partnerCount;
	}

	public int getProbationCount() {
		return probationCount;
	}

	public int getProxyLevel() {
		return proxyLevel;
	}

	public int getTeamCount() {
		return teamCount;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setPartnerCount(int partnerCount) {
		this.partnerCount = partnerCount;
	}

	public void setProbationCount(int probationCount) {
		this.probationCount = probationCount;
	}

	public void setProxyLevel(int proxyLevel) {
		this.proxyLevel = proxyLevel;
	}

	public void setTeamCount(int teamCount) {
		this.teamCount = teamCount;
	}
}
