/*
 * Describes one product with identity, text and picture fields, a numeric goodsType, several
 * prices, bargain amounts, an intergalBackRate and two commissions. It is a plain bean of getters
 * and setters. No method picks a price, applies a bargain or computes a commission, so every
 * figure is whatever was last set.
 */
package com.mall.fanxun.entity;

public class MallGoods {
	/**
	 * activePrice, memberPrice, originalPrice and salePrice are four independent doubles, all
	 * starting at 0.0. The class neither checks their relative order nor says which one applies.
	 */
	private double activePrice;
	/**
	 * alreadyBargainMoney and bargainMoney are stored separately. Neither is subtracted from a
	 * price or compared with the other here.
	 */
	private double alreadyBargainMoney;
	private String bargainId;
	private double bargainMoney;
	private String goodsDesc;
	/**
	 * goodsPic and pic are two distinct String fields, and setting one leaves the other untouched.
	 */
	private String goodsName;
	private String goodsPic;
	/**
	 * goodsType is a bare int with no range check. It starts at 0.
	 */
	private int goodsType;
	private String id;
	/**
	 * The rate is stored as given, with no scaling or bounds, so its unit is decided by whoever
	 * sets it.
	 */
	private double intergalBackRate;
	/**
	 * internCommission and partnerCommission are independent amounts. Nothing here selects one by
	 * level or derives it from a price.
	 */
	private double internCommission;
	private double memberPrice;
	private double originalPrice;
	private double partnerCommission;
	private String pic;
	private double salePrice;

	public double getActivePrice() {
		return activePrice;
	}

	public double getAlreadyBargainMoney() {
		return alreadyBargainMoney;
	}

	public String getBargainId() {
		return bargainId;
	}

	public double getBargainMoney() {
		return bargainMoney;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public String getId() {
		return id;
	}

	public double getIntergalBackRate() {
		return intergalBackRate;
	}

	public double getInternCommission() {
		return internCommission;
	}

	public double getMemberPrice() {
		return memberPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public double getPartnerCommission() {
		return partnerCommission;
	}

	public String getPic() {
		return pic;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setActivePrice(double activePrice) {
		this.activePrice = activePrice;
	}

	public void setAlreadyBargainMoney(double alreadyBargainMoney) {
		this.alreadyBargainMoney = alreadyBargainMoney;
	}

	public void setBargainId(String bargainId) {
		this.bargainId = bargainId;
	}

	public void setBargainMoney(double bargainMoney) {
		this.bargainMoney = bargainMoney;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntergalBackRate(double intergalBackRate) {
		this.intergalBackRate = intergalBackRate;
	}

	public void setInternCommission(double internCommission) {
		this.internCommission = internCommission;
	}

	public void setMemberPrice(double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPartnerCommission(double partnerCommission) {
		this.partnerCommission = partnerCommission;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
}
