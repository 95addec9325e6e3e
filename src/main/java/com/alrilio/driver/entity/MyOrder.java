/*
 * Serializable record of one order's details as strings: addresses, vehicle, customer phone, order
 * number, dates, source, voucher amount, charges, distance, commission and subtotal. The class
 * only stores values. Nothing here computes subtotal from the individual charges, so whatever
 * value was set is returned. The fields are package-private, so classes in the same package can
 * read or write them without the accessors.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class MyOrder implements Serializable{
		String start_address;//起点地址
		String end_address;//终点地址
		String vehicle_type;//车辆型号
		String customer_contact_phone;//客户联系电话
		String order_id;//订单编号
		String created_at;//订单日期
		String waiting_time;//预约时间
		String source;//订单来源
		/**
		 * Money amounts such as saving, charges, commission and subtotal are Strings. Arithmetic
		 * on them needs parsing and null handling at the caller.
		 */
		String saving;//代金券金额
		String driving_charge;//行驶费用
		String distance;//行驶里程
		String waiting_charge;//候车费用
		String registration_number;
		String commission_fee;//佣金
		/**
		 * Stored as given. It is not recalculated from driving_charge, waiting_charge, saving or
		 * commission_fee.
		 */
		String subtotal;//合计

	
		public String getStart_address() {
			return start_address;
		}
		public void setStart_address(String start_address) {
			this.start_address = start_address;
		}
		public String getVehicle_type() {
			return vehicle_type;
		}
		public void setVehicle_type(String vehicle_type) {
			this.vehicle_type = vehicle_type;
		}
		public String getEnd_address() {
			return end_address;
		}
		public void setEnd_address(String end_address) {
			this.end_address = end_address;
		}
		public String getSubtotal() {
			return subtotal;
		}
		public void setSubtotal(String subtotal) {
			this.subtotal = subtotal;
		}
		public String getCustomer_contact_phone() {
			return customer_contact_phone;
		}
		public void setCustomer_contact_phone(String customer_contact_phone) {
			this.customer_contact_phone = customer_contact_phone;
		}
		
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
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
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getSaving() {
			return saving;
		}
		public void setSaving(String saving) {
			this.saving = saving;
		}
		public String getWaiting_time() {
			return waiting_time;
		}
		public void setWaiting_time(String waiting_time) {
			this.waiting_time = waiting_time;
		}
		public String getCreated_at() {
			return created_at;
		}
		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}
		
		public String getCommission_fee() {
			return commission_fee;
		}
		public void setCommission_fee(String commission_fee) {
			this.commission_fee = commission_fee;
		}
		public String getRegistration_number() {
			return registration_number;
		}
		public void setRegistration_number(String registration_number) {
			this.registration_number = registration_number;
		}
		public String getDriving_charge() {
			return driving_charge;
		}
		public void setDriving_charge(String driving_charge) {
			this.driving_charge = driving_charge;
		}
}
