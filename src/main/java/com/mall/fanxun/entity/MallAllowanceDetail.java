/*
 * Carries the full detail of one allowance order: agent, order number, four timestamps,
 * commission, inviter share and reward, and the goods list. Every field passes through a plain
 * getter and setter, and no value is computed from another.
 */
package com.mall.fanxun.entity;

import java.util.List;

public class MallAllowanceDetail {
	private String agentName;
	private double commission;
	/**
	 * The four time fields are longs that read 0 until set. Nothing here orders or checks them
	 * against each other.
	 */
	private long confirmTime;
	private long createTime;
	/**
	 * The setter stores the given list reference rather than a copy, so edits to the list are seen
	 * through both the caller's reference and this object. The list is null until set.
	 */
	private List<MallAllowanceGoods> goodsList;
	/**
	 * inviterProportions and inviterReward are set independently. Nothing here derives the reward
	 * from the proportion and the commission, so both must be set explicitly.
	 */
	private double inviterProportions;
	private double inviterReward;
	private String orderNo;
	private long payTime;
	private long settlementTime;

	public String getAgentName() {
		return agentName;
	}

	public double getCommission() {
		return commission;
	}

	public long getConfirmTime() {
		return confirmTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<MallAllowanceGoods> getGoodsList() {
		return goodsList;
	}

	public double getInviterProportions() {
		return inviterProportions;
	}

	public double getInviterReward() {
		return inviterReward;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public long getPayTime() {
		return payTime;
	}

	public long getSettlementTime() {
		return settlementTime;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public void setConfirmTime(long confirmTime) {
		this.confirmTime = confirmTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGoodsList(List<MallAllowanceGoods> goodsList) {
		this.goodsList = goodsList;
	}

	public void setInviterProportions(double inviterProportions) {
		this.inviterProportions = inviterProportions;
	}

	public void setInviterReward(double inviterReward) {
		this.inviterReward = inviterReward;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setSettlementTime(long settlementTime) {
		this.settlementTime = settlementTime;
	}
}
