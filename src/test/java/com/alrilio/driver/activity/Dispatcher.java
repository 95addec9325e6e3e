package com.alrilio.driver.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Start;
import com.wilddog.client.Wilddog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The world around the driver's phone in the order tests: the dispatcher and the customer write
 * the Wilddog tree through its own API, and the back-end is asked what it now holds.
 */
public class Dispatcher {

	public static final String WILDDOG = "https://YOUR_APP_ID.wilddogio.com/";

	/** The dispatcher puts an order to offer under orders/<id>, as the order's customer placed it. */
	public static void putOrder(String orderId, String phone, double latitude, double longitude, int source,
			String address) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", Integer.parseInt(orderId));
		order.put("status", 1);
		order.put("customer_phone", phone);
		order.put("customer_latitude", latitude);
		order.put("customer_longitude", longitude);
		order.put("source", source);
		order.put("order_type", "normal");
		order.put("comments", "");
		order.put("address_label", address);
		order.put("how_many_drivers", 1);
		order.put("coupon_discount", 0);
		order.put("balance_pay", 0);
		new Wilddog(WILDDOG + "orders/" + orderId).setValue(order);
	}

	/** The dispatcher gives the order to the driver: drivers/<driver>/current_order_id. */
	public static void offer(String driverId, String orderId) {
		new Wilddog(WILDDOG + "drivers/" + driverId + "/current_order_id").setValue(orderId);
	}

	/** The customer cancels: orders/<id>/status becomes 4. */
	public static void cancelByCustomer(String orderId) {
		new Wilddog(WILDDOG + "orders/" + orderId + "/status").setValue(4);
	}

	/** The ids ("id" or "order_id") of the rows the back-end lists under key for the driver. */
	public static List<String> list(String path, String key, String driverId) throws Exception {
		JSONArray rows = Start.post(path, "driver_id", driverId).getJSONArray(key);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			ids.add(row.containsKey("order_id") ? row.getString("order_id") : row.getString("id"));
		}
		return ids;
	}
}
