/*
 * Represents one allowance entry: agent name, id, creation time, commission and inviter reward,
 * plus the goods it covers. It is a bean of getters and setters with no computation linking the
 * amounts to the goods.
 */
package com.mall.fanxun.entity;

import java.util.List;

public class MallAllowance {
	private String agentName;
	private double commission;
	private long createTime;
	/**
	 * The setter stores the given list reference and the getter returns that same list, so changes
	 * through either are shared. The list stays null until it is set.
	 */
	private List<MallAllowanceGoods> goodsList;
	private String id;
	private double inviterReward;

	public String getAgentName() {
		return agentName;
	}

	public double getCommission() {
		return commission;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<MallAllowanceGoods> getGoodsList() {
		return goodsList;
	}

	public String getId() {
		return id;
	}

	public double getInviterReward() {
		return inviterReward;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGoodsList(List<MallAllowanceGoods> goodsList) {
		this.goodsList = goodsList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInviterReward(double inviterReward) {
		this.inviterReward = inviterReward;
	}
}
