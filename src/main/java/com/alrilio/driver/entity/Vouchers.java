/*
 * Voucher with an id and an amount, both strings. It is Serializable so it can be passed between
 * screens.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 代金券
 */
public class Vouchers implements Serializable {
	private String id;//代金券ID
	private String credit;//金额

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
}
