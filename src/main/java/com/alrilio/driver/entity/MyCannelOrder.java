/*
 * A cancelled or refused order, holding the order id, the time and the reason as strings.
 */
package com.alrilio.driver.entity;

/**
 * 我的消单、拒单
 */
public class MyCannelOrder {
	private String id;//订单ID
	private String created_at;//时间
	private String reason;//原因

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
