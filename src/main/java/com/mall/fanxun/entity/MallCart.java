/*
 * Models one store's group in a cart: store id and name, its cart goods, bargain data, a selection
 * flag and two fields named baoYou and isBaoYou. Each field has a getter and setter, and nothing
 * here totals goods or applies the bargain.
 */
package com.mall.fanxun.entity;

import java.io.Serializable;
import java.util.List;

public class MallCart implements Serializable {
	private double alreadyBargainMoney;
	private double baoYou;
	private String bargainId;
	/**
	 * The stored list is the caller's own reference, and it reads null until set.
	 */
	private List<MallCartGoods> goodsList;
	/**
	 * The explicit false equals Java's default. The accessors are isChoose() and setChoose(), so
	 * under JavaBeans naming the property is called choose.
	 */
	private boolean isChoose = false;
	/**
	 * isBaoYou is an int and baoYou a double. They are separate fields, and setting one does not
	 * change the other.
	 */
	private int isBaoYou;
	private String storeId;
	private String storeName;

	public double getAlreadyBargainMoney() {
		return alreadyBargainMoney;
	}

	public double getBaoYou() {
		return baoYou;
	}

	public String getBargainId() {
		return bargainId;
	}

	public List<MallCartGoods> getGoodsList() {
		return goodsList;
	}

	public int getIsBaoYou() {
		return isBaoYou;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setAlreadyBargainMoney(double alreadyBargainMoney) {
		this.alreadyBargainMoney = alreadyBargainMoney;
	}

	public void setBaoYou(double baoYou) {
		this.baoYou = baoYou;
	}

	public void setBargainId(String bargainId) {
		this.bargainId = bargainId;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setGoodsList(List<MallCartGoods> goodsList) {
		this.goodsList = goodsList;
	}

	public void setIsBaoYou(int isBaoYou) {
		this.isBaoYou = isBaoYou;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
