/*
 * Serializable record of an unfinished order: start and end addresses with their coordinates,
 * waiting and driving charges, subtotal, timestamps, customer phone, source, status and payment
 * fields, plus a list of Vouchers. Every scalar is a String, so coordinates and amounts must be
 * parsed before use. toString renders all fields for logging, and the voucher list is rendered
 * through its own toString.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so any change to the field set alters the derived one.
 * Serialization succeeds only if the vouchers list and each Vouchers element in it are
 * serializable at runtime.
 */
public class MyUnOrder implements Serializable {
	/**
	 * 未完成订单
	 */
	private String created_at;//创建时间
	private String id;//订单ID
	private String start_address;//起点
	/**
	 * Latitude and longitude are kept as text. Parsing with Double.parseDouble throws
	 * NumberFormatException on non-numeric text and NullPointerException when unset.
	 */
	private String start_lat;//定位点纬度
	private String start_lng;//定位点经度
	private String end_address;//终点
	private String end_lat;//终点的纬度
	private String end_lng;//终点的经度
	private String waiting_time;//等待时间
	/**
	 * Null until setVouchers runs, so a missing list and an empty list are different states.
	 */
	private List<Vouchers> vouchers;//代金券
	private String waiting_charge;//等候费用
	private String distance;//行驶里程
	private String driving_charge;//行驶费用
	private String subtotal;//总费用
	private String updated_at;//更新时间
	private String customer_phone;//乘客手机号码
	private String source;//乘客来源
	private String is_normal;//普/快
	/**
	 * status, pay_style and online_pay_status are opaque strings. This class checks none of their
	 * values.
	 */
	private String status;//订单状态
	private String pay_style;//支付方式
	private String online_pay_status;
	private String pic_id;
	

	/**
	 * Returns the stored list reference itself, so adding or removing elements through it changes
	 * this order's vouchers.
	 */
	public List<Vouchers> getVouchers() {
		return vouchers;
	}
	/**
	 * Stores the caller's list by reference, without copying, so later changes the caller makes to
	 * that list show up here.
	 */
	public void setVouchers(List<Vouchers> vouchers) {
		this.vouchers = vouchers;
	}

	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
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
	public String getIs_normal() {
		return is_normal;
	}
	public void setIs_normal(String is_normal) {
		this.is_normal = is_normal;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPay_style() {
		return pay_style;
	}
	public void setPay_style(String pay_style) {
		this.pay_style = pay_style;
	}
	public String getOnline_pay_status() {
		return online_pay_status;
	}
	public void setOnline_pay_status(String online_pay_status) {
		this.online_pay_status = online_pay_status;
	}
	public String getPic_id() {
		return pic_id;
	}
	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, while vouchers is not, because its text
		// comes from the list's own toString, which calls each element's toString. Unset fields
		// print as null inside the quotes, for example status='null'.
		return "MyUnOrder{" +
				"created_at='" + created_at + '\'' +
				", id='" + id + '\'' +
				", start_address='" + start_address + '\'' +
				", start_lat='" + start_lat + '\'' +
				", start_lng='" + start_lng + '\'' +
				", end_address='" + end_address + '\'' +
				", end_lat='" + end_lat + '\'' +
				", end_lng='" + end_lng + '\'' +
				", waiting_time='" + waiting_time + '\'' +
				", vouchers=" + vouchers +
				", waiting_charge='" + waiting_charge + '\'' +
				", distance='" + distance + '\'' +
				", driving_charge='" + driving_charge + '\'' +
				", subtotal='" + subtotal + '\'' +
				", updated_at='" + updated_at + '\'' +
				", customer_phone='" + customer_phone + '\'' +
				", source='" + source + '\'' +
				", is_normal='" + is_normal + '\'' +
				", status='" + status + '\'' +
				", pay_style='" + pay_style + '\'' +
				", online_pay_status='" + online_pay_status + '\'' +
				", pic_id='" + pic_id + '\'' +
				'}';
	}
}
