/*
 * Groups an account's money figures with its bank and contact details in one bean of getters and
 * setters. Amounts are doubles and identifiers are Strings. Nothing here checks or links the
 * values, so balance and totalCommission can be set independently of each other.
 */
package com.mall.fanxun.entity;

public class LoanMoneyInfo {
	/**
	 * As doubles, amounts carry binary floating-point rounding, and an unset amount reads as 0.0.
	 */
	private double balance;
	private String bankCityId;
	private String bankName;
	/**
	 * The region fields are kept as Strings exactly as given, with no lookup or format check in
	 * this class.
	 */
	private String bankProvenceId;
	/**
	 * Held as a String, so leading zeros and the full length of the card number are kept as set.
	 */
	private String cardNo;
	private double totalCommission;
	private String userName;
	private String userPhone;

	public double getBalance() {
		return balance;
	}

	public String getBankCityId() {
		return bankCityId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankProvenceId() {
		return bankProvenceId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public double getTotalCommission() {
		return totalCommission;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setBankCityId(String bankCityId) {
		this.bankCityId = bankCityId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankProvenceId(String bankProvenceId) {
		this.bankProvenceId = bankProvenceId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setTotalCommission(double totalCommission) {
		this.totalCommission = totalCommission;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
