/*
 * One award record, with all values as strings. A null credits marks the award that is currently
 * in use. It has both start and expiry times and a separate validity window from/to. It is not
 * Serializable, so it cannot go through a Bundle as an object.
 */
package com.alrilio.driver.entity;

/**
 * 我的奖励（皇冠）
 */
public class MyAward {
	private String id;//ID
	private String credits;//天数，正在使用的为null
	private String created_at;//开始使用时间
	private String expired_at;//到期时间
	private String from;//有效期开始
	private String to;//有效期结束

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getExpired_at() {
		return expired_at;
	}
	public void setExpired_at(String expired_at) {
		this.expired_at = expired_at;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
}
