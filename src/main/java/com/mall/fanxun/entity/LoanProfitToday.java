/*
 * Holds the day's profit figures with the same fields as LoanProfitAll: four reward or commission
 * amounts, a total and an int unApply. Unlike that class, it does not implement Serializable.
 */
package com.mall.fanxun.entity;

public class LoanProfitToday {
	private double activitiesReward;
	private double manageReward;
	/**
	 * total is stored, not derived. Setting the component rewards leaves it unchanged, so a caller
	 * must keep it in step.
	 */
	private double total;
	private double tradeCommission;
	private double trainingReward;
	private int unApply;

	public double getActivitiesReward() {
		return activitiesReward;
	}

	public double getManageReward() {
		return manageReward;
	}

	public double getTotal() {
		return total;
	}

	public double getTradeCommission() {
		return tradeCommission;
	}

	public double getTrainingReward() {
		return trainingReward;
	}

	public int getUnApply() {
		return unApply;
	}

	public void setActivitiesReward(double activitiesReward) {
		this.activitiesReward = activitiesReward;
	}

	public void setManageReward(double manageReward) {
		this.manageReward = manageReward;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public void setTradeCommission(double tradeCommission) {
		this.tradeCommission = tradeCommission;
	}

	public void setTrainingReward(double trainingReward) {
		this.trainingReward = trainingReward;
	}

	public void setUnApply(int unApply) {
		this.unApply = unApply;
	}
}
