/*
 * Holder for an incoming order as the driver app receives it. It covers customer and driver
 * identities, phones, coordinates, price and payment fields, order type, source and status, and
 * waiting data. It mixes primitive int fields, which default to 0, boxed Double coordinates, which
 * default to null, and Strings. An unset number and a real 0 cannot be told apart for the int
 * fields. Unlike the other order entities here, it does not implement Serializable, so it cannot
 * be passed where Java serialization is required. toString prints all 30 fields.
 */
package com.alrilio.driver.entity;

/**
 * 新订单实体类
 */
public class NewOrderInfo {
	/**
	 * A plain String label. This class does not check or format it.
	 */
	private String address_label;
	/**
	 * Primitive int, so a value that was never set reads as 0.
	 */
	private int balance_pay;
	private String branch_id;
	private String comments;
	/**
	 * Also an int, so a missing discount is indistinguishable from a discount of 0.
	 */
	private int coupon_discount;
	private String customer_id;
	/**
	 * Boxed Double, so it is null until set. Unboxing it into a double, for example in distance
	 * math, throws NullPointerException when unset.
	 */
	private Double customer_latitude;
	private Double customer_longitude;
	private String customer_phone;
	private String distance;
	/**
	 * driver_charge and subtotal are Strings, while waiting_charge is an int. Totalling them means
	 * parsing the strings first.
	 */
	private String driver_charge;
	private String driver_id;
	/**
	 * The driver coordinates follow the same null-until-set rule as the customer coordinates.
	 */
	private Double driver_latitude;
	private Double driver_longitude;
	private String driver_name;
	private String driver_phone;
	private String group_leader_id;
	/**
	 * An int that defaults to 0 when absent.
	 */
	private int how_many_drivers;
	/**
	 * The order id is an int here, while MyUnOrder and DriversInfo keep their ids as Strings.
	 * Converting between them needs explicit parsing or formatting.
	 */
	private int id;
	private int online_pay;
	private int online_pay_status;
	private String order_type;
	private int pay_style;
	private String price_id;
	/**
	 * Held as a single String. This class does not split or interpret it.
	 */
	private String reject_driver_id;
	public String getReject_driver_id() {
		return reject_driver_id;
	}

	public void setReject_driver_id(String reject_driver_id) {
		this.reject_driver_id = reject_driver_id;
	}

	/**
	 * source is declared after the reject_driver_id accessors, but as a field it belongs to the
	 * whole class regardless of position.
	 */
	private int source;

	@Override
	public String toString() {
		// The print order differs slightly from declaration order, since source comes before
		// reject_driver_id. Strings are quoted, while numbers and Doubles are not, so a null
		// coordinate prints as customer_latitude=null.
		return "NewOrderInfo{" +
				"address_label='" + address_label + '\'' +
				", balance_pay=" + balance_pay +
				", branch_id='" + branch_id + '\'' +
				", comments='" + comments + '\'' +
				", coupon_discount=" + coupon_discount +
				", customer_id='" + customer_id + '\'' +
				", customer_latitude=" + customer_latitude +
				", customer_longitude=" + customer_longitude +
				", customer_phone='" + customer_phone + '\'' +
				", distance='" + distance + '\'' +
				", driver_charge='" + driver_charge + '\'' +
				", driver_id='" + driver_id + '\'' +
				", driver_latitude=" + driver_latitude +
				", driver_longitude=" + driver_longitude +
				", driver_name='" + driver_name + '\'' +
				", driver_phone='" + driver_phone + '\'' +
				", group_leader_id='" + group_leader_id + '\'' +
				", how_many_drivers=" + how_many_drivers +
				", id=" + id +
				", online_pay=" + online_pay +
				", online_pay_status=" + online_pay_status +
				", order_type='" + order_type + '\'' +
				", pay_style=" + pay_style +
				", price_id='" + price_id + '\'' +
				", source=" + source +
				", reject_driver_id='" + reject_driver_id + '\'' +
				", status=" + status +
				", subtotal='" + subtotal + '\'' +
				", waiting_charge=" + waiting_charge +
				", waiting_time=" + waiting_time +
				'}';
	}

	/**
	 * Declared after toString, yet still visible to it, because Java field scope covers the whole
	 * class body.
	 */
	private int status;
	private String subtotal;
	/**
	 * waiting_charge and waiting_time are ints, so both read 0 when never set.
	 */
	private int waiting_charge;
	private int waiting_time;
	
	public String getAddress_label() {
		return address_label;
	}

	public void setAddress_label(String address_label) {
		this.address_label = address_label;
	}

	public int getBalance_pay() {
		return balance_pay;
	}

	public void setBalance_pay(int balance_pay) {
		this.balance_pay = balance_pay;
	}

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getCoupon_discount() {
		return coupon_discount;
	}

	public void setCoupon_discount(int coupon_discount) {
		this.coupon_discount = coupon_discount;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	/**
	 * May return null. Check it before unboxing.
	 */
	public Double getCustomer_latitude() {
		return customer_latitude;
	}

	public void setCustomer_latitude(Double customer_latitude) {
		this.customer_latitude = customer_latitude;
	}

	public Double getCustomer_longitude() {
		return customer_longitude;
	}

	public void setCustomer_longitude(Double customer_longitude) {
		this.customer_longitude = customer_longitude;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDriver_charge() {
		return driver_charge;
	}

	public void setDriver_charge(String driver_charge) {
		this.driver_charge = driver_charge;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public Double getDriver_latitude() {
		return driver_latitude;
	}

	public void setDriver_latitude(Double driver_latitude) {
		this.driver_latitude = driver_latitude;
	}

	public Double getDriver_longitude() {
		return driver_longitude;
	}

	public void setDriver_longitude(Double driver_longitude) {
		this.driver_longitude = driver_longitude;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getDriver_phone() {
		return driver_phone;
	}

	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}

	public String getGroup_leader_id() {
		return group_leader_id;
	}

	public void setGroup_leader_id(String group_leader_id) {
		this.group_leader_id = group_leader_id;
	}

	public int getHow_many_drivers() {
		return how_many_drivers;
	}

	public void setHow_many_drivers(int how_many_drivers) {
		this.how_many_drivers = how_many_drivers;
	}

	/**
	 * Returns 0 for an order whose id was never set. Callers treating 0 as a real id will mix such
	 * orders up.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOnline_pay() {
		return online_pay;
	}

	public void setOnline_pay(int online_pay) {
		this.online_pay = online_pay;
	}

	public int getOnline_pay_status() {
		return online_pay_status;
	}

	public void setOnline_pay_status(int online_pay_status) {
		this.online_pay_status = online_pay_status;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public int getPay_style() {
		return pay_style;
	}

	public void setPay_style(int pay_style) {
		this.pay_style = pay_style;
	}

	public String getPrice_id() {
		return price_id;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	/**
	 * An int, unlike the String amounts, so it can be added directly only after the others are
	 * parsed.
	 */
	public int getWaiting_charge() {
		return waiting_charge;
	}

	public void setWaiting_charge(int waiting_charge) {
		this.waiting_charge = waiting_charge;
	}

	public int getWaiting_time() {
		return waiting_time;
	}

	public void setWaiting_time(int waiting_time) {
		this.waiting_time = waiting_time;
	}

	
}
