/*
 * An order assigned to the driver, with every value as a string. order_id and
 * customer_contact_phone are public fields as well as bean properties. toString prints every field
 * for logging.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 接单信息（司机接到的订单）
 */
public class OrderReceiving implements Serializable {
	public String order_id;//订单编号
	public String customer_contact_phone;//客户电话
	private String comments;//备注
	/**
	 * The driver count is a string, so callers parse it before doing any arithmetic.
	 */
	private String how_many_drivers;//需要的司机人数
	private String latitude;//客户位置纬度
	/**
	 * The bean property is named langitude, through getLangitude and setLangitude, so data must
	 * use that exact key to fill it.
	 */
	private String langitude;//客户位置经度
	private String start_address;//起点
	private String end_address;//终点
	private String source;//订单来源
	private String customer_credits;//客户余额
	private String customer_coupon_value;//优惠券金额

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getCustomer_contact_phone() {
		return customer_contact_phone;
	}
	public void setCustomer_contact_phone(String customer_contact_phone) {
		this.customer_contact_phone = customer_contact_phone;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getHow_many_drivers() {
		return how_many_drivers;
	}
	public void setHow_many_drivers(String how_many_drivers) {
		this.how_many_drivers = how_many_drivers;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLangitude() {
		return langitude;
	}
	public void setLangitude(String langitude) {
		this.langitude = langitude;
	}
	public String getStart_address() {
		return start_address;
	}
	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}
	public String getEnd_address() {
		return end_address;
	}
	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getCustomer_credits() {
		return customer_credits;
	}
	public void setCustomer_credits(String customer_credits) {
		this.customer_credits = customer_credits;
	}
	public String getCustomer_coupon_value() {
		return customer_coupon_value;
	}
	public void setCustomer_coupon_value(String customer_coupon_value) {
		this.customer_coupon_value = customer_coupon_value;
	}

	@Override
	public String toString() {
		return "OrderReceiving{" +
				"order_id='" + order_id + '\'' +
				", customer_contact_phone='" + customer_contact_phone + '\'' +
				", comments='" + comments + '\'' +
				", how_many_drivers='" + how_many_drivers + '\'' +
				", latitude='" + latitude + '\'' +
				", langitude='" + langitude + '\'' +
				", start_address='" + start_address + '\'' +
				", end_address='" + end_address + '\'' +
				", source='" + source + '\'' +
				", customer_credits='" + customer_credits + '\'' +
				", customer_coupon_value='" + customer_coupon_value + '\'' +
				'}';
	}
}
