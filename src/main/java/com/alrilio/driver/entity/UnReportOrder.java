/*
 * Extends MyUnOrder with the coupon value, the customer's credit and a nested Price object, so a
 * single parse fills the whole order.
 */
package com.alrilio.driver.entity;

/**
 * 未报单的订单（已结束未提交）：未完成订单再加上优惠、余额和价格
 */
public class UnReportOrder extends MyUnOrder {
	private String customer_coupon_value;//优惠券金额
	private String customer_credits;//客户余额
	private Price price;//价格

	public String getCustomer_coupon_value() {
		return customer_coupon_value;
	}
	public void setCustomer_coupon_value(String customer_coupon_value) {
		this.customer_coupon_value = customer_coupon_value;
	}
	public String getCustomer_credits() {
		return customer_credits;
	}
	public void setCustomer_credits(String customer_credits) {
		this.customer_credits = customer_credits;
	}
	public Price getPrice() {
		return price;
	}
	public void setPrice(Price price) {
		this.price = price;
	}
}
