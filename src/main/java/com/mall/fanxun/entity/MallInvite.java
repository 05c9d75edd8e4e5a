/*
 * Carries one invite record with the same shape as LoanInvite: a long creation time, a nick name
 * and an int proxyLevel. Values pass through the getters and setters unchanged.
 */
package com.mall.fanxun.entity;

public class MallInvite {
	private long createTime;
	private String nickName;
	private int proxyLevel;

	public long getCreateTime() {
		return createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public int getProxyLevel() {
		return proxyLevel;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setProxyLevel(int proxyLevel) {
		this.proxyLevel = proxyLevel;
	}
}
