package com.alrilio.driver.entity;

/**
 * 我的收入
 */
public class MyIncome {
	/**
	 * total_orders_all is a String, while its today and month counterparts are Integer. Comparing
	 * or summing across periods therefore needs a parse of this one value.
	 */
	String total_orders_all;
	/**
	 * The boxed Integer fields start null. Auto-unboxing an unset value into an int throws
	 * NullPointerException, so callers should null-check first.
	 */
	Integer total_commissions_month;
	Integer total_orders_today;
	Integer index_today;
	Integer index_all;
	Integer total_commissions_all;
	/**
	 * The index fields come in the same today, month and all-time triple as the order and
	 * commission counts. This class does not compute them from each other.
	 */
	Integer index_month;
	Integer total_orders_month;
	Integer total_commissions_today;
	public String getTotal_orders_all() {
		return total_orders_all;
	}
	public void setTotal_orders_all(String total_orders_all) {
		this.total_orders_all = total_orders_all;
	}
	public Integer getTotal_commissions_month() {
		return total_commissions_month;
	}
	public void setTotal_commissions_month(Integer total_commissions_month) {
		this.total_commissions_month = total_commissions_month;
	}
	public Integer getTotal_orders_today() {
		return total_orders_today;
	}
	public void setTotal_orders_today(Integer total_orders_today) {
		this.total_orders_today = total_orders_today;
	}
	public Integer getIndex_today() {
		return index_today;
	}
	public void setIndex_today(Integer index_today) {
		this.index_today = index_today;
	}
	public Integer getIndex_all() {
		return index_all;
	}
	public void setIndex_all(Integer index_all) {
		this.index_all = index_all;
	}
	public Integer getTotal_commissions_all() {
		return total_commissions_all;
	}
	public void setTotal_commissions_all(Integer total_commissions_all) {
		this.total_commissions_all = total_commissions_all;
	}
	public Integer getIndex_month() {
		return index_month;
	}
	public void setIndex_month(Integer index_month) {
		this.index_month = index_month;
	}
	public Integer getTotal_orders_month() {
		return total_orders_month;
	}
	public void setTotal_orders_month(Integer total_orders_month) {
		this.total_orders_month = total_orders_month;
	}
	public Integer getTotal_commissions_today() {
		return total_commissions_today;
	}
	public void setTotal_commissions_today(Integer total_commissions_today) {
		this.total_commissions_today = total_commissions_today;
	}
}
