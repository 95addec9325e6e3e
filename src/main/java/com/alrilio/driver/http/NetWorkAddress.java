/*
 * Constant endpoint addresses: the REST server base URL, a feedback path built on it, and database
 * paths for drivers, online drivers, busy drivers and orders. MyFeedBacks is plain concatenation,
 * so the base URL must keep its trailing slash.
 */
package com.alrilio.driver.http;

public class NetWorkAddress {
	//服务器地址
	public static final String  SERVIERADDRESS= "http://api.example/";
	//司机信息地址
	public static final String  Wilddogdrivers = "https://YOUR_APP_ID.wilddogio.com/drivers/";
	//在线司机地址
	public static final String  Drivers_Online = "https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/";
	//忙碌司机地址
	public static final String  Drivers_Busy = "https://YOUR_APP_ID.wilddogio.com/drivers_busy_alrilio/";
	//订单地址
	public static final String  WilddogOrders = "https://YOUR_APP_ID.wilddogio.com/orders/";
	//我的反馈地址
	public static final String  MyFeedBacks = SERVIERADDRESS + "drivers/my_feedbacks";
}
