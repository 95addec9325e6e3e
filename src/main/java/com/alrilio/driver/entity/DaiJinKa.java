/*
 * Voucher card, holding a number, a password and an amount as strings. It is Serializable so it
 * can be passed in Intent extras.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 代金卡
 */
public class DaiJinKa implements Serializable {
	private String cardNo;//卡号
	private String cardPass;//密码
	private String credits;//金额

	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardPass() {
		return cardPass;
	}
	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
}
