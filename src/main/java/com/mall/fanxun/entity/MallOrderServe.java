/*
 * Groups an after-sale record: its number, an int status, and the order goods it covers, stored as
 * a list reference that is null until set.
 */
package com.mall.fanxun.entity;

import java.util.List;

public class MallOrderServe {
	private String afterSaleNo;
	private List<MallOrderGoods> goods;
	private int status;

	public String getAfterSaleNo() {
		return afterSaleNo;
	}

	public List<MallOrderGoods> getGoods() {
		return goods;
	}

	public int getStatus() {
		return status;
	}

	public void setAfterSaleNo(String afterSaleNo) {
		this.afterSaleNo = afterSaleNo;
	}

	public void setGoods(List<MallOrderGoods> goods) {
		this.goods = goods;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
