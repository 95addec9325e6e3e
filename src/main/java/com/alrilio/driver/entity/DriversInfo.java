/*
 * Serializable bean for one driver's profile, with position, rating, status and current order. The
 * comment above the class shows a sample payload in which numeric values such as stars "5.0" and
 * saving "3" arrive as strings. That is why every field is a String and callers must parse before
 * doing arithmetic. Instances are filled either through the 16-argument constructor or through the
 * no-argument constructor followed by setters. toString dumps the state for logging.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 司机详细信息
 *  
 *  "id": 12319,
 *	"name": null,
 *	"driver_portrait_url": "id_74_tmp1399526877.png",
 *	"saving": "3",
 *	"status": "1",
 *	"branch_id": "6",
 *	"is_crown": "0",
 *	"stars": "5.0",
 *	"is_offline": "1",
 *	"latitude": "123.456789",
 *	"longitude": "23.456789",
 *	"current_order_id": "9999"
 *
 */
public class DriversInfo implements Serializable{
	/**
	 * The UID is fixed at 1, so instances serialized earlier still deserialize after compatible
	 * field changes. Changing this value makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field defaults to null, including those that look numeric. Unparsed nulls reach
	 * callers unchanged.
	 */
	private String id;
	private String account;
	private String name;
	private String driver_portrait_url;
	private String mobile;
	private String saving;
	private String status;
	private String branch_id;
	
	private String is_crown;
	private String stars;
	private String is_offline;
	private String latitude;
	private String longitude;
	private String current_order_id;
	//经验值
	private String experience;
	//完成订单数
	private String completed_orders_number;
	/**
	 * This field is not among the constructor's parameters, so only setOrder_pay_push assigns it.
	 */
	private String order_pay_push;
	public String getOrder_pay_push() {
		return order_pay_push;
	}
	public void setOrder_pay_push(String order_pay_push) {
		this.order_pay_push = order_pay_push;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getCompleted_orders_number() {
		return completed_orders_number;
	}
	public void setCompleted_orders_number(String completed_orders_number) {
		this.completed_orders_number = completed_orders_number;
	}
	@Override
	public String toString() {
		// Each field is printed twice, once directly and once through its getter. getClass(),
		// hashCode() and super.toString() are appended at the end. Because hashCode is not
		// overridden, it is identity-based, so two objects with equal fields print different
		// hashes.
		return "DriversInfo [id=" + id + ", account=" + account + ", name="
				+ name + ", driver_portrait_url=" + driver_portrait_url
				+ ", mobile=" + mobile + ", saving=" + saving + ", status="
				+ status + ", branch_id=" + branch_id + ", is_crown="
				+ is_crown + ", stars=" + stars + ", is_offline=" + is_offline
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", current_order_id=" + current_order_id + ", experience="
				+ experience + ", completed_orders_number="
				+ completed_orders_number + ", getExperience()="
				+ getExperience() + ", getCompleted_orders_number()="
				+ getCompleted_orders_number() + ", getId()=" + getId()
				+ ", getAccount()=" + getAccount() + ", getName()=" + getName()
				+ ", getDriver_portrait_url()=" + getDriver_portrait_url()
				+ ", getMobile()=" + getMobile() + ", getSaving()=" + getSaving()
				+ ", getStatus()=" + getStatus() + ", getBranch_id()="
				+ getBranch_id() + ", getIs_crown()=" + getIs_crown()
				+ ", getStars()=" + getStars() + ", getIs_offline()="
				+ getIs_offline() + ", getLatitude()=" + getLatitude()
				+ ", getLongitude()=" + getLongitude()
				+ ", getCurrent_order_id()=" + getCurrent_order_id()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	/**
	 * Static accessor for the fixed UID. It does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Leaves every field null until setters run.
	 */
	public DriversInfo() {
		super();
	}
	/**
	 * The parameters are ordered alphabetically by field name, not by declaration order.
	 * Positional callers must follow this order, because a swap between two String arguments
	 * compiles silently.
	 */
	public DriversInfo(String account, String branch_id,
			String completed_orders_number, String current_order_id,
			String driver_portrait_url, String experience, String id,
			String is_crown, String is_offline, String latitude,
			String longitude, String mobile, String name, String saving,
			String stars, String status) {
		super();
		this.account = account;
		this.branch_id = branch_id;
		this.completed_orders_number = completed_orders_number;
		this.current_order_id = current_order_id;
		this.driver_portrait_url = driver_portrait_url;
		this.experience = experience;
		this.id = id;
		this.is_crown = is_crown;
		this.is_offline = is_offline;
		this.latitude = latitude;
		this.longitude = longitude;
		this.mobile = mobile;
		this.name = name;
		this.saving = saving;
		this.stars = stars;
		this.status = status;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDriver_portrait_url() {
		return driver_portrait_url;
	}
	public void setDriver_portrait_url(String driver_portrait_url) {
		this.driver_portrait_url = driver_portrait_url;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSaving() {
		return saving;
	}
	public void setSaving(String saving) {
		this.saving = saving;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getIs_crown() {
		return is_crown;
	}
	public void setIs_crown(String is_crown) {
		this.is_crown = is_crown;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getIs_offline() {
		return is_offline;
	}
	public void setIs_offline(String is_offline) {
		this.is_offline = is_offline;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getCurrent_order_id() {
		return current_order_id;
	}
	public void setCurrent_order_id(String current_order_id) {
		this.current_order_id = current_order_id;
	}
}
