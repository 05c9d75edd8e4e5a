/*
 * Carries one invite record: a long creation time, a nick name and an int proxyLevel. Each getter
 * returns exactly what its setter last stored, and unset numeric fields read as 0.
 */
package com.mall.fanxun.entity;

public class LoanInvite {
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
