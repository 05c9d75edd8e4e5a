/*
 * Describes one SKU variant of a product: attribute text, a selection flag, a default marker, four
 * prices and stock figures. It implements Serializable and is a plain bean of getters and setters
 * with no validation.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;

public class MallGoodsAttr implements Serializable{
	private double activePrice;
	private String attr;
	/**
	 * The explicit false is also the default. The accessors isChoose() and setChoose() give it the
	 * JavaBeans property name choose.
	 */
	private boolean isChoose = false;
	private String goodsAttrs;
	/**
	 * isDefault is an int, not a boolean, so any int can be stored. Nothing here ensures only one
	 * variant is marked as default.
	 */
	private int isDefault;
	private double memberPrice;
	private double originalPrice;
	private double salePrice;
	private String skuId;
	/**
	 * stock is an int while totalStock is a double. The two are unrelated here, so stock is never
	 * checked against totalStock.
	 */
	private int stock;
	private double totalStock;

	public double getActivePrice() {
		return activePrice;
	}

	public String getAttr() {
		return attr;
	}

	public String getGoodsAttrs() {
		return goodsAttrs;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public double getMemberPrice() {
		return memberPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public String getSkuId() {
		return skuId;
	}

	public int getStock() {
		return stock;
	}

	public double getTotalStock() {
		return totalStock;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setActivePrice(double activePrice) {
		this.activePrice = activePrice;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setGoodsAttrs(String goodsAttrs) {
		this.goodsAttrs = goodsAttrs;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setMemberPrice(double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setTotalStock(double totalStock) {
		this.totalStock = totalStock;
	}
}
