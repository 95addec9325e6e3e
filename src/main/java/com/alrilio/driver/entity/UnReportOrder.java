package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 未报单的订单（已结束未提交）
 */
public class UnReportOrder implements Serializable {
	private String id;//订单ID
	private String created_at;//创建时间
	private String customer_phone;//乘客手机号码
	private String source;//乘客来源
	private String start_address;//起点
	private String start_lat;//起点纬度
	private String start_lng;//起点经度
	private String end_address;//终点
	private String end_lat;//终点纬度
	private String end_lng;//终点经度
	private String distance;//行驶里程
	private String driving_charge;//行驶费用
	private String waiting_time;//等待时间
	private String waiting_charge;//等候费用
	private String subtotal;//总费用
	private String customer_coupon_value;//优惠券金额
	private String customer_credits;//客户余额
	private String is_normal;//0 补单，1 正常单
	private Price price;//价格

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
	public String getCustomer_phone() {
		return customer_phone;
	}
	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getStart_address() {
		return start_address;
	}
	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}
	public String getStart_lat() {
		return start_lat;
	}
	public void setStart_lat(String start_lat) {
		this.start_lat = start_lat;
	}
	public String getStart_lng() {
		return start_lng;
	}
	public void setStart_lng(String start_lng) {
		this.start_lng = start_lng;
	}
	public String getEnd_address() {
		return end_address;
	}
	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}
	public String getEnd_lat() {
		return end_lat;
	}
	public void setEnd_lat(String end_lat) {
		this.end_lat = end_lat;
	}
	public String getEnd_lng() {
		return end_lng;
	}
	public void setEnd_lng(String end_lng) {
		this.end_lng = end_lng;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDriving_charge() {
		return driving_charge;
	}
	public void setDriving_charge(String driving_charge) {
		this.driving_charge = driving_charge;
	}
	public String getWaiting_time() {
		return waiting_time;
	}
	public void setWaiting_time(String waiting_time) {
		this.waiting_time = waiting_time;
	}
	public String getWaiting_charge() {
		return waiting_charge;
	}
	public void setWaiting_charge(String waiting_charge) {
		this.waiting_charge = waiting_charge;
	}
	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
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
	public String getIs_normal() {
		return is_normal;
	}
	public void setIs_normal(String is_normal) {
		this.is_normal = is_normal;
	}
	public Price getPrice() {
		return price;
	}
	public void setPrice(Price price) {
		this.price = price;
	}
}
