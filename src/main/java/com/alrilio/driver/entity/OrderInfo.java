/*
 * Holds one order's data as a plain mutable record: the class declares no constructor, so Java
 * supplies a public no-argument one, and each getter or setter returns or stores its field
 * unchanged, with no validation, parsing or conversion. Accessor names keep the field's
 * underscores, as in getCustomer_phone, so bean-style property names come out as customer_phone.
 * Unset int and double fields read as zero, and unset String or Double fields read as null, so an
 * unset value cannot be told apart from a real zero. toString gives a one-line debug view of most
 * fields.
 */
package com.alrilio.driver.entity;

/**
 * Does not implement Serializable, unlike Price, so passing an instance to Java object
 * serialization throws NotSerializableException.
 */
public class OrderInfo {
    private String customer_phone;
    private String driver_phone;
    private int source;
    /**
     * distance and the charge fields below are Strings, so any arithmetic on them needs the caller
     * to parse them, and a null or malformed value fails there, not here.
     */
    private String distance;
    private int price_id;
    private int branch_id;
    private int waiting_time;
    private String waiting_charge;
    private String subtotal;
    private double driver_latitude;
    private double driver_longitude;
    /**
     * A bare int with no constants or checks in this class; a fresh instance reports 0.
     */
    private int status;
    private int how_many_drivers;
    private int group_leader_id;
    /**
     * coupon_discount and balance_pay are ints while subtotal and the other charges are Strings,
     * so summing them needs a conversion on one side.
     */
    private int coupon_discount;
    private int balance_pay;
    private String online_pay;
    private int online_pay_status;
    private String pay_style;
    /**
     * Stays 0 until setId is called, so an id of 0 also means an id that was never filled in.
     */
    private int id;
    private int customer_id;
    private int driver_id;
    private String driver_name;
    /**
     * Primitive double: it reads 0.0 when unset and is never null, while customer_latitude below
     * is a boxed Double that starts as null.
     */
    private double customer_longitude;
    private String address_label;
    private String order_type;
    private String comments;
    /**
     * Kept as text, unlike the int driver_id, and never parsed here.
     */
    private String reject_driver_id;
    private String driver_charge;
    /**
     * Boxed Double: getCustomer_latitude returns null until it is set, and unboxing that null into
     * a double throws NullPointerException.
     */
    private Double customer_latitude;
    private String driving_charge;
    private String end_address;
    /**
     * Stored verbatim with no link to online_pay_status or the other payment fields.
     */
    private String crash_pay_status;

    /**
     * Lists fields from customer_phone to customer_latitude in declaration order; driving_charge,
     * end_address and crash_pay_status are left out, so a log line built from it will not show
     * them. String values are wrapped in single quotes and numbers are not, so a null String
     * prints as customer_phone='null'.
     */
    @Override
    public String toString() {
        return "OrderInfo{ " +
                "customer_phone='" + customer_phone + '\'' +
                ", driver_phone='" + driver_phone + '\'' +
                ", source=" + source +
                ", distance='" + distance + '\'' +
                ", price_id=" + price_id +
                ", branch_id=" + branch_id +
                ", waiting_time=" + waiting_time +
                ", waiting_charge='" + waiting_charge + '\'' +
                ", subtotal='" + subtotal + '\'' +
                ", driver_latitude=" + driver_latitude +
                ", driver_longitude=" + driver_longitude +
                ", status=" + status +
                ", how_many_drivers=" + how_many_drivers +
                ", group_leader_id=" + group_leader_id +
                ", coupon_discount=" + coupon_discount +
                ", balance_pay=" + balance_pay +
                ", online_pay='" + online_pay + '\'' +
                ", online_pay_status=" + online_pay_status +
                ", pay_style='" + pay_style + '\'' +
                ", id=" + id +
                ", customer_id=" + customer_id +
                ", driver_id=" + driver_id +
                ", driver_name='" + driver_name + '\'' +
                ", customer_longitude=" + customer_longitude +
                ", address_label='" + address_label + '\'' +
                ", order_type='" + order_type + '\'' +
                ", comments='" + comments + '\'' +
                ", reject_driver_id='" + reject_driver_id + '\'' +
                ", driver_charge='" + driver_charge + '\'' +
                ", customer_latitude=" + customer_latitude +
                '}';
    }

    public String getCrash_pay_status() {
        return crash_pay_status;
    }

    public void setCrash_pay_status(String crash_pay_status) {
        this.crash_pay_status = crash_pay_status;
    }

    public Double getCustomer_latitude() {
        return customer_latitude;
    }

    public void setCustomer_latitude(Double customer_latitude) {
        this.customer_latitude = customer_latitude;
    }

    /**
     * Takes a primitive double, so handing it a null Double unboxes it and throws
     * NullPointerException; the getter further down returns the value autoboxed.
     */
    public void setCustomer_longitude(double customer_longitude) {
        this.customer_longitude = customer_longitude;
    }

    public String getDriver_charge() {
        return driver_charge;
    }

    public void setDriver_charge(String driver_charge) {
        this.driver_charge = driver_charge;
    }

    public String getDriving_charge() {
        return driving_charge;
    }

    public void setDriving_charge(String driving_charge) {
        this.driving_charge = driving_charge;
    }

    public String getReject_driver_id() {
        return reject_driver_id;
    }

    public void setReject_driver_id(String reject_driver_id) {
        this.reject_driver_id = reject_driver_id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getAddress_label() {
        return address_label;
    }

    public void setAddress_label(String address_label) {
        this.address_label = address_label;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Autoboxes the primitive field, so this Double is never null and reads 0.0 when nothing was
     * set, unlike getCustomer_latitude.
     */
    public Double getCustomer_longitude() {
        return customer_longitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getPrice_id() {
        return price_id;
    }

    public void setPrice_id(int price_id) {
        this.price_id = price_id;
    }

    public int getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(int branch_id) {
        this.branch_id = branch_id;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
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

    public double getDriver_latitude() {
        return driver_latitude;
    }

    public void setDriver_latitude(double driver_latitude) {
        this.driver_latitude = driver_latitude;
    }

    public double getDriver_longitude() {
        return driver_longitude;
    }

    public void setDriver_longitude(double driver_longitude) {
        this.driver_longitude = driver_longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHow_many_drivers() {
        return how_many_drivers;
    }

    /**
     * how_many_drivers and group_leader_id are stored as given; nothing here ties the count to a
     * list of drivers or checks the leader id against driver_id.
     */
    public void setHow_many_drivers(int how_many_drivers) {
        this.how_many_drivers = how_many_drivers;
    }

    public int getGroup_leader_id() {
        return group_leader_id;
    }

    public void setGroup_leader_id(int group_leader_id) {
        this.group_leader_id = group_leader_id;
    }

    public int getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(int coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public int getBalance_pay() {
        return balance_pay;
    }

    public void setBalance_pay(int balance_pay) {
        this.balance_pay = balance_pay;
    }

    public String getOnline_pay() {
        return online_pay;
    }

    public void setOnline_pay(String online_pay) {
        this.online_pay = online_pay;
    }

    public int getOnline_pay_status() {
        return online_pay_status;
    }

    public void setOnline_pay_status(int online_pay_status) {
        this.online_pay_status = online_pay_status;
    }

    public String getPay_style() {
        return pay_style;
    }

    /**
     * pay_style, online_pay and online_pay_status are set independently; changing one neither
     * updates nor checks the others.
     */
    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }
}
