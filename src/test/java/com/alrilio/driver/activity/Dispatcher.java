/*
 * Test helpers that play the outside parties. offer and cancelByCustomer each write one Wilddog
 * node under WILDDOG with setValue, and list posts a back-end path through Start.post and collects
 * the ids of the rows that come back.
 */
package com.alrilio.driver.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Start;
import com.wilddog.client.Wilddog;

import java.util.ArrayList;
import java.util.List;

/**
 * The world around the driver's phone in the order tests: the dispatcher and the customer write
 * the Wilddog tree through its own API (the back-end writes the orders' nodes), and the back-end is
 * asked what it now holds.
 */
public class Dispatcher {

	public static final String WILDDOG = "https://YOUR_APP_ID.wilddogio.com/";

	/** The dispatcher gives the order to the driver: drivers/<driver>/current_order_id. */
	public static void offer(String driverId, String orderId) {
		new Wilddog(WILDDOG + "drivers/" + driverId + "/current_order_id").setValue(orderId);
	}

	/** The customer cancels: orders/<id>/status becomes 4. */
	public static void cancelByCustomer(String orderId) {
		// The status is written as the number 4, not as a string.
		new Wilddog(WILDDOG + "orders/" + orderId + "/status").setValue(4);
	}

	/** The ids ("id" or "order_id") of the rows the back-end lists under key for the driver. */
	public static List<String> list(String path, String key, String driverId) throws Exception {
		JSONArray rows = Start.post(path, "driver_id", driverId).getJSONArray(key);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// Each row gives order_id when it has that key and id otherwise, so one method serves
			// lists that name the id either way; a missing list key gives an empty result.
			ids.add(row.containsKey("order_id") ? row.getString("order_id") : row.getString("id"));
		}
		return ids;
	}
}
