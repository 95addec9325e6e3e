/*
 * One line of the driver's account statement. Every value is a string, including the amounts. An
 * order_id of "0" marks an entry that is not tied to an order, so callers must compare it as text.
 */
package com.alrilio.driver.entity;

/**
 * 我的账单
 */
public class MyBill {
	private String order_id;//订单编号，0 表示非订单
	private String created_at;//时间
	private String reason;//事由
	private String credit;//余额
	private String recharge;//充值金额
	private String expense;//支出金额

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getRecharge() {
		return recharge;
	}
	public void setRecharge(String recharge) {
		this.recharge = recharge;
	}
	public String getExpense() {
		return expense;
	}
	public void setExpense(String expense) {
		this.expense = expense;
	}
}
