// Stand-in for the driver app's back-end (its accounts, orders, bills and the rest, and what each endpoint answers); served by BackendServer.
package com.alrilio.driver.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The back-end's state, taken from the seed and changed by the requests, and the answer of each
 * endpoint. Every answer is one JSON object with "result"; failures carry the reason under both
 * "msg" and "message", the two keys the screens read.
 *
 * Order states: new (offered to driver_id), accepted, waiting (on site), driving, ended (metered,
 * not yet reported), appended (a 补单 not yet reported), done, cancelled. Refusals are kept on the
 * order they refuse.
 *
 * Like the real back-end it keeps the realtime tree's nodes the app reads: each account's
 * drivers/<id> (off duty until the app changes it) and each order's node; and it reads the
 * drivers' positions and states that their apps write there.
 */
public class DriverBackend {

	public static final String WRONG_PASSWORD = "密码错误，请重新输入";

	private static final String WILDDOG = "https://YOUR_APP_ID.wilddogio.com/";

	private static final String[] SOURCES = {"客服", "安卓", "苹果", "微信", "司机生成"};
	private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
			"/drivers/login", "/drivers/getUserData", "/drivers/logout", "/drivers/assign_sim",
			"/drivers/getVersion/2", "/annoucements/list_all_mobile", "/orders/my_not_start_orders",
			"/orders/my_undone_orders", "/orders/accept", "/orders/refused", "/orders/start_on_site_waiting",
			"/orders/start_order", "/orders/endOrder", "/orders/fresh_undone_order", "/orders/submitOrder",
			"/orders/upload_trace_file", "/orders/driver_cancel_order", "/orders/driver_create",
			"/orders/myOrder", "/orders/my_canceled_orders", "/orders/my_rejected_orders",
			"/drivers/my_commissions", "/drivers/my_recharges", "/drivers/my_income", "/drivers/get_my_crown",
			"/drivers/use_my_crown", "/drivers/my_comments", "/drivers/feedback", "/drivers/complain",
			"/drivers/my_feedbacks",
			"/drivers/verify_coupon", "/drivers/append_order", "/drivers/cancel_appended_order",
			"/drivers/my_friends_list", "/drivers/add_friend", "/drivers/remove_friend",
			"/drivers/go_home_with_friends", "/drivers/regulations", "/unionpays/driver_charge"));

	private final JSONObject db;
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	/** drivers/ of the realtime tree as last heard, or null. */
	private volatile Map<?, ?> live;

	public DriverBackend(JSONObject seed) {
		db = seed;
		for (JSONObject a : table("accounts")) {
			Map<String, Object> offDuty = new HashMap<String, Object>();
			offDuty.put("is_offline", "3");
			offDuty.put("status", "3");
			new Wilddog(WILDDOG + "drivers/" + a.getString("driver_id")).updateChildren(offDuty);
		}
		for (JSONObject o : table("orders")) {
			publish(o);
		}
		new Wilddog(WILDDOG + "drivers").addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				live = (Map<?, ?>) snapshot.getValue();
			}

			@Override
			public void onCancelled(WilddogError error) {
			}
		});
	}

	public boolean knows(String path) {
		return PATHS.contains(path);
	}

	/** The answer of the endpoint at path, after the change it makes to the state. */
	public synchronized JSONObject answer(String path, Map<String, String> form, Map<String, byte[]> files) {
		if (path.equals("/drivers/login")) {
			return login(form);
		}
		if (path.equals("/drivers/getVersion/2")) {
			JSONObject version = db.getJSONObject("version");
			JSONObject r = reply("1");
			r.put("version_number", version.getString("version_number"));
			r.put("url", version.getString("url"));
			return r;
		}
		if (path.equals("/drivers/regulations")) {
			JSONObject r = reply("1");
			r.put("msg", db.getString("regulations_url"));
			return r;
		}
		if (path.equals("/orders/fresh_undone_order")) {
			return freshUndoneOrder(form.get("order_id"));
		}
		if (path.equals("/orders/upload_trace_file")) {
			return uploadTraceFile(files);
		}
		JSONObject driver = account(form.get("driver_id"));
		if (driver == null) {
			return fail("司机不存在，请重新登录");
		}
		String id = driver.getString("driver_id");
		if (path.equals("/drivers/getUserData")) {
			return record(driver);
		} else if (path.equals("/drivers/logout")) {
			driver.put("status", 3);
			return done("已下线");
		} else if (path.equals("/drivers/assign_sim")) {
			driver.put("sim", form.get("sim"));
			return done("绑定成功");
		} else if (path.equals("/annoucements/list_all_mobile")) {
			return announcements(form.get("page_number"));
		} else if (path.equals("/orders/my_not_start_orders")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders(id, "accepted", "waiting", "driving")) {
				rows.add(receiving(o));
			}
			return page("orders", rows, form.get("page_number"));
		} else if (path.equals("/orders/my_undone_orders")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders(id, "ended", "appended")) {
				rows.add(unreported(o));
			}
			return page("orders", rows, form.get("page_number"));
		} else if (path.equals("/orders/accept")) {
			return accept(id, form);
		} else if (path.equals("/orders/refused")) {
			return refuse(id, form);
		} else if (path.equals("/orders/start_on_site_waiting")) {
			return startWaiting(id, form.get("order_id"));
		} else if (path.equals("/orders/start_order")) {
			return startOrder(id, form.get("order_id"));
		} else if (path.equals("/orders/endOrder")) {
			return endOrder(id, form);
		} else if (path.equals("/orders/submitOrder")) {
			return submitOrder(driver, form);
		} else if (path.equals("/orders/driver_cancel_order")) {
			return cancelOrder(id, form);
		} else if (path.equals("/orders/driver_create")) {
			return createOrder(id, form.get("mobile"));
		} else if (path.equals("/orders/myOrder")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders(id, "done")) {
				rows.add(myOrder(o));
			}
			return page("orders", rows, form.get("page_number"));
		} else if (path.equals("/orders/my_canceled_orders")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders(id, "cancelled")) {
				rows.add(row(o, "id", "created_at", "reason"));
			}
			return page("orders", rows, form.get("page_number"));
		} else if (path.equals("/orders/my_rejected_orders")) {
			return page("orders", refusals(id), form.get("page_number"));
		} else if (path.equals("/drivers/my_commissions")) {
			return page("commissions", bills("commissions", id, "order_id", "created_at", "reason", "expense", "credit"), form.get("offset"));
		} else if (path.equals("/drivers/my_recharges")) {
			return page("recharges", bills("recharges", id, "order_id", "created_at", "reason", "recharge", "credit"), form.get("offset"));
		} else if (path.equals("/drivers/my_income")) {
			return income(id);
		} else if (path.equals("/drivers/get_my_crown")) {
			return crowns(driver);
		} else if (path.equals("/drivers/use_my_crown")) {
			return useCrown(driver, form.get("crown_id"));
		} else if (path.equals("/drivers/my_comments")) {
			return page("comments", bills("comments", id, "content", "stars", "created_at"), form.get("page_number"));
		} else if (path.equals("/drivers/feedback")) {
			return feedback(id, form.get("content"));
		} else if (path.equals("/drivers/my_feedbacks")) {
			return page("feedbacks", bills("feedbacks", id, "content", "created_at", "comment"), form.get("page_number"));
		} else if (path.equals("/drivers/complain")) {
			return complain(id, form);
		} else if (path.equals("/drivers/verify_coupon")) {
			return verifyCoupon(form);
		} else if (path.equals("/drivers/append_order")) {
			return appendOrder(id, form);
		} else if (path.equals("/drivers/cancel_appended_order")) {
			return cancelAppendedOrder(id, form.get("order_id"));
		} else if (path.equals("/drivers/my_friends_list")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject friend : friends(id)) {
				rows.add(friendRow(where(driver), friend));
			}
			return page("friends", rows, form.get("page_number"));
		} else if (path.equals("/drivers/add_friend")) {
			return addFriend(id, form.get("account"));
		} else if (path.equals("/drivers/remove_friend")) {
			return removeFriend(id, form.get("account"));
		} else if (path.equals("/drivers/go_home_with_friends")) {
			return goHome(where(driver));
		} else if (path.equals("/unionpays/driver_charge")) {
			return charge(id, form);
		}
		return null;
	}

	// ---------------------------------------------------------------- account

	private JSONObject login(Map<String, String> form) {
		String account = form.get("account");
		for (JSONObject a : table("accounts")) {
			if (a.getString("account").equals(account)) {
				if (!a.getString("password").equals(form.get("password"))) {
					return fail(WRONG_PASSWORD);
				}
				a.put("status", 0);
				return record(a);
			}
		}
		return fail("工号不存在");
	}

	/** The account as login and getUserData answer it, with its counters worked out from the orders. */
	private JSONObject record(JSONObject a) {
		String id = a.getString("driver_id");
		JSONObject r = copy(a);
		r.remove("password");
		r.put("result", "1");
		r.put("service_phone", db.getString("service_phone"));
		List<JSONObject> current = orders(id, "accepted", "waiting", "driving");
		r.put("onsite_waiting_order_id", current.isEmpty() ? "0" : current.get(0).getString("id"));
		r.put("total_undone_orders_number", orders(id, "ended", "appended").size());
		int done = orders(id, "done").size();
		int cancelled = orders(id, "cancelled").size();
		int refused = refusals(id).size();
		int total = orders(id, "accepted", "waiting", "driving", "ended", "appended", "done", "cancelled").size();
		r.put("completed_orders_number", String.valueOf(done));
		r.put("total_orders_number", total);
		r.put("total_driver_cancelled_orders_number", cancelled);
		r.put("total_rejected_orders_number", refused);
		r.put("my_cancal_rate", rate(cancelled, total));
		r.put("my_reject_rate", rate(refused, total + refused));
		String today = today();
		r.put("orders_count_today", count(id, today));
		r.put("incomes_count_today", income(id, today));
		StringBuilder ids = new StringBuilder();
		for (JSONObject n : table("announcements")) {
			ids.append(ids.length() == 0 ? "" : ",").append(n.getString("id"));
		}
		r.put("all_announcements_ids", ids.toString());
		int online = 0;
		int busy = 0;
		for (JSONObject d : table("drivers")) {
			online += "0".equals(d.getString("status")) ? 1 : 0;
			busy += "1".equals(d.getString("status")) ? 1 : 0;
		}
		r.put("total_online", online);
		r.put("total_busy", busy);
		r.put("is_crown", crownInUse(a) == null ? 0 : 1);
		return r;
	}

	private JSONObject announcements(String pageNumber) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : table("announcements")) {
			rows.add(row(n, "id", "title", "content", "created_at"));
		}
		return page("annoucements", newestFirst(rows, "created_at"), pageNumber);
	}

	private JSONObject income(String id) {
		JSONObject r = reply("1");
		String month = today().substring(0, 7);
		int all = income(id, "");
		int ofMonth = income(id, month);
		int ofToday = income(id, today());
		r.put("total_orders_all", String.valueOf(count(id, "")));
		r.put("total_orders_month", count(id, month));
		r.put("total_orders_today", count(id, today()));
		r.put("total_commissions_all", all);
		r.put("total_commissions_month", ofMonth);
		r.put("total_commissions_today", ofToday);
		int indexAll = 1;
		int indexMonth = 1;
		int indexToday = 1;
		for (JSONObject peer : table("ranking")) {
			indexAll += peer.getIntValue("income_all") > all ? 1 : 0;
			indexMonth += peer.getIntValue("income_month") > ofMonth ? 1 : 0;
			indexToday += peer.getIntValue("income_today") > ofToday ? 1 : 0;
		}
		r.put("index_all", indexAll);
		r.put("index_month", indexMonth);
		r.put("index_today", indexToday);
		return r;
	}

	/** Orders done by the driver on days starting with the prefix ("" for all). */
	private int count(String id, String prefix) {
		int n = 0;
		for (JSONObject o : orders(id, "done")) {
			n += o.getString("updated_at").startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	/** What the driver kept of those orders: the fare less the commission. */
	private int income(String id, String prefix) {
		int sum = 0;
		for (JSONObject o : orders(id, "done")) {
			if (o.getString("updated_at").startsWith(prefix)) {
				sum += toInt(o.getString("subtotal")) - toInt(o.getString("commission_fee"));
			}
		}
		return sum;
	}

	// ---------------------------------------------------------------- orders

	private JSONObject accept(String id, Map<String, String> form) {
		JSONObject o = order(form.get("order_id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"new".equals(o.getString("state")) || !id.equals(o.getString("driver_id"))) {
			return fail("订单已被其他司机接走");
		}
		o.put("state", "accepted");
		o.put("accepted_at", now());
		o.put("as_team_leader", form.get("as_team_leader"));
		if (form.get("member_driver_ids") != null) {
			o.put("member_driver_ids", form.get("member_driver_ids"));
		}
		return done("接单成功");
	}

	private JSONObject refuse(String id, Map<String, String> form) {
		JSONObject o = order(form.get("order_id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"new".equals(o.getString("state")) || !id.equals(o.getString("driver_id"))) {
			return fail("订单状态已改变");
		}
		JSONObject refusal = new JSONObject();
		refusal.put("driver_id", id);
		refusal.put("created_at", now());
		refusal.put("reason", form.get("reason_of_refuse"));
		if (o.getJSONArray("refusals") == null) {
			o.put("refusals", new JSONArray());
		}
		o.getJSONArray("refusals").add(refusal);
		String next = form.get("next_driver_id");
		o.put("driver_id", next == null ? "" : next);
		return done("已拒单");
	}

	private JSONObject startWaiting(String id, String orderId) {
		JSONObject o = driversOrder(id, orderId);
		if (o == null || !isOneOf(o, "accepted", "waiting")) {
			return fail("订单状态不正确，无法开始等待");
		}
		if (o.getString("waiting_started_at") == null) {
			o.put("waiting_started_at", now());
		}
		o.put("state", "waiting");
		return done("开始等待");
	}

	private JSONObject startOrder(String id, String orderId) {
		JSONObject o = driversOrder(id, orderId);
		if (o == null || !isOneOf(o, "accepted", "waiting")) {
			return fail("订单状态不正确，无法开始服务");
		}
		o.put("state", "driving");
		o.put("started_at", now());
		JSONObject r = done("开始服务");
		r.put("price", price(o));
		return r;
	}

	private JSONObject endOrder(String id, Map<String, String> form) {
		JSONObject o = driversOrder(id, form.get("order_id"));
		if (o == null || !isOneOf(o, "driving")) {
			return fail("订单状态不正确，无法结束服务");
		}
		o.put("state", "ended");
		o.put("end_address", form.get("end_address"));
		o.put("distance", km(form.get("distance")));
		o.put("subtotal", String.valueOf(toInt(form.get("subtotal"))));
		o.put("driving_charge", String.valueOf(toInt(form.get("driving_charge"))));
		o.put("waiting_time", String.valueOf(seconds(form.get("waiting_time"))));
		o.put("waiting_charge", String.valueOf(toInt(form.get("waiting_charge"))));
		o.put("updated_at", now());
		Map<String, Object> fare = new HashMap<String, Object>();
		fare.put("subtotal", o.getString("subtotal"));
		fare.put("status", status(o));
		new Wilddog(WILDDOG + "orders/" + o.getString("id")).updateChildren(fare);
		JSONObject r = done("服务已结束");
		r.put("vouchers", vouchers(o));
		return r;
	}

	private JSONObject freshUndoneOrder(String orderId) {
		JSONObject o = order(orderId);
		if (o == null || !isOneOf(o, "ended", "appended")) {
			JSONObject r = reply("error");
			r.put("subtotal", "");
			r.put("msg", "订单不存在或已上报");
			return r;
		}
		JSONObject r = reply("pass");
		r.put("subtotal", o.getString("subtotal"));
		r.put("vouchers", vouchers(o));
		r.put("msg", "订单金额已刷新，暂无可用代金券");
		return r;
	}

	private JSONObject submitOrder(JSONObject driver, Map<String, String> form) {
		JSONObject o = driversOrder(driver.getString("driver_id"), form.get("order_id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!isOneOf(o, "ended", "appended")) {
			return fail("该订单已上报");
		}
		for (String key : new String[] {"start_address", "end_address", "start_lat", "start_lng", "end_lat",
				"end_lng", "pay_style", "balance_pay", "remark", "registration_number", "created_at"}) {
			if (form.get(key) != null) {
				o.put(key, form.get(key));
			}
		}
		if (form.get("distance") != null) {
			o.put("distance", km(form.get("distance")));
		}
		if (form.get("waiting_time") != null) {
			o.put("waiting_time", String.valueOf(seconds(form.get("waiting_time"))));
		}
		if (form.get("waiting_charge") != null) {
			o.put("waiting_charge", String.valueOf(toInt(form.get("waiting_charge"))));
		}
		int subtotal = toInt(form.get("subtotal"));
		o.put("subtotal", String.valueOf(subtotal));
		if ("appended".equals(o.getString("state"))) {
			o.put("driving_charge", String.valueOf(subtotal - toInt(o.getString("waiting_charge"))));
		}
		o.put("updated_at", form.get("updated_at") != null ? form.get("updated_at") : now());
		int saving = 0;
		String coupons = form.get("coupons");
		if (coupons != null) {
			for (String code : coupons.split(",")) {
				JSONObject coupon = find("coupons", "code", code.trim());
				if (coupon != null && !coupon.getBooleanValue("used")) {
					coupon.put("used", true);
					coupon.put("order_id", o.getString("id"));
					saving += toInt(coupon.getString("credits"));
				}
			}
		}
		JSONObject voucher = find("vouchers", "id", form.get("voucher_id"));
		if (voucher != null && !voucher.getBooleanValue("used")) {
			voucher.put("used", true);
			voucher.put("order_id", o.getString("id"));
			saving += toInt(voucher.getString("credit"));
		}
		o.put("saving", String.valueOf(saving));
		int fee = (int) Math.round(subtotal * Double.parseDouble(db.getString("commission_rate")));
		o.put("commission_fee", String.valueOf(fee));
		o.put("state", "done");
		int balance = toInt(driver.getString("saving")) - fee;
		driver.put("saving", String.valueOf(balance));
		JSONObject bill = new JSONObject();
		bill.put("id", nextId("commissions"));
		bill.put("driver_id", driver.getString("driver_id"));
		bill.put("order_id", o.getString("id"));
		bill.put("created_at", now());
		bill.put("reason", "订单佣金");
		bill.put("expense", String.valueOf(fee));
		bill.put("credit", String.valueOf(balance));
		db.getJSONArray("commissions").add(bill);
		return done("报单成功");
	}

	private JSONObject uploadTraceFile(Map<String, byte[]> files) {
		if (files.isEmpty()) {
			JSONObject r = reply("error");
			r.put("msg", "没有收到文件");
			return r;
		}
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			JSONObject kept = new JSONObject();
			kept.put("name", file.getKey());
			kept.put("size", file.getValue().length);
			kept.put("created_at", now());
			db.getJSONArray("trace_files").add(kept);
		}
		JSONObject r = reply("pass");
		r.put("msg", "提交订单成功。");
		return r;
	}

	private JSONObject cancelOrder(String id, Map<String, String> form) {
		JSONObject o = driversOrder(id, form.get("order_id"));
		if (o == null || !isOneOf(o, "accepted", "waiting")) {
			return fail("订单状态已改变，无法取消");
		}
		o.put("state", "cancelled");
		o.put("reason", form.get("reason_of_canel"));
		o.put("updated_at", now());
		return done("订单取消成功");
	}

	private JSONObject createOrder(String id, String mobile) {
		JSONObject o = newOrder(id, "accepted", "1", 4, mobile, now());
		o.put("start_address", "待定");
		o.put("end_address", "待定");
		db.getJSONArray("orders").add(o);
		publish(o);
		JSONObject r = done("订单已生成");
		r.put("order_id", o.getString("id"));
		return r;
	}

	private JSONObject appendOrder(String id, Map<String, String> form) {
		JSONObject o = newOrder(id, "appended", "0", toInt(form.get("source")), form.get("phone"), form.get("created_at"));
		o.put("start_address", "");
		o.put("end_address", "");
		o.put("distance", "0");
		o.put("driving_charge", "0");
		o.put("waiting_time", "0");
		o.put("waiting_charge", "0");
		o.put("subtotal", "0");
		db.getJSONArray("orders").add(o);
		publish(o);
		JSONObject r = reply("1");
		r.put("msg", o.getString("id"));
		r.put("price", price(o));
		return r;
	}

	private JSONObject cancelAppendedOrder(String id, String orderId) {
		JSONObject o = driversOrder(id, orderId);
		if (o == null || !isOneOf(o, "appended")) {
			return fail("补单不存在或已上报");
		}
		db.getJSONArray("orders").remove(o);
		return done("取消报单成功");
	}

	private JSONObject newOrder(String id, String state, String normal, int source, String phone, String createdAt) {
		JSONObject o = new JSONObject();
		o.put("id", nextId("orders"));
		o.put("driver_id", id);
		o.put("state", state);
		o.put("is_normal", normal);
		o.put("source", source);
		o.put("customer_phone", phone);
		o.put("comments", "");
		o.put("how_many_drivers", 1);
		o.put("created_at", createdAt);
		o.put("updated_at", now());
		o.put("customer_credits", "0");
		o.put("customer_coupon_value", "0");
		return o;
	}

	/** Writes the order's node in the realtime tree with what the app reads of it (NewOrderInfo, OrderInfo). */
	private void publish(JSONObject o) {
		Map<String, Object> node = new HashMap<String, Object>();
		node.put("id", toInt(o.getString("id")));
		node.put("status", status(o));
		node.put("customer_phone", o.getString("customer_phone"));
		node.put("source", o.getIntValue("source"));
		node.put("order_type", o.getIntValue("how_many_drivers") > 1 ? "group" : "normal");
		node.put("comments", o.getString("comments"));
		node.put("how_many_drivers", o.getIntValue("how_many_drivers"));
		node.put("address_label", o.getString("start_address"));
		node.put("customer_latitude", o.getDouble("start_lat"));
		node.put("customer_longitude", o.getDouble("start_lng"));
		node.put("balance_pay", toInt(o.getString("customer_credits")));
		node.put("coupon_discount", toInt(o.getString("customer_coupon_value")));
		if (o.getString("subtotal") != null) {
			node.put("distance", o.getString("distance"));
			node.put("driver_charge", o.getString("driving_charge"));
			node.put("waiting_charge", o.getString("waiting_charge"));
			node.put("waiting_time", toInt(o.getString("waiting_time")) / 60);
			node.put("subtotal", o.getString("subtotal"));
		}
		new Wilddog(WILDDOG + "orders/" + o.getString("id")).setValue(node);
	}

	/**
	 * The order's status code in the realtime tree: 1 offered, 2 accepted, 3 in service, 5 waiting
	 * on site (the app writes it too), 6 ended and 7 ended and paid online, both not yet reported;
	 * the customer's cancelling writes 4. Done and cancelled orders have none that the app reads.
	 */
	private static String status(JSONObject o) {
		if (isOneOf(o, "ended", "appended")) {
			return o.getIntValue("online_pay_status") == 1 ? "7" : "6";
		}
		String state = o.getString("state");
		return state.equals("new") ? "1" : state.equals("accepted") ? "2" : state.equals("driving") ? "3"
				: state.equals("waiting") ? "5" : null;
	}

	/** An order as my_not_start_orders lists it (the app's OrderReceiving). */
	private JSONObject receiving(JSONObject o) {
		JSONObject r = new JSONObject();
		r.put("order_id", o.getString("id"));
		r.put("customer_contact_phone", o.getString("customer_phone"));
		r.put("comments", o.getString("comments"));
		r.put("how_many_drivers", o.getString("how_many_drivers"));
		if (o.getString("start_lat") != null) {
			r.put("latitude", o.getString("start_lat"));
			r.put("langitude", o.getString("start_lng"));
		}
		r.put("start_address", o.getString("start_address"));
		r.put("end_address", o.getString("end_address"));
		r.put("source", source(o));
		r.put("customer_credits", o.getString("customer_credits"));
		r.put("customer_coupon_value", o.getString("customer_coupon_value"));
		return r;
	}

	/** An order as my_undone_orders lists it (the app's UnReportOrder and MyUnOrder). */
	private JSONObject unreported(JSONObject o) {
		JSONObject r = row(o, "id", "created_at", "updated_at", "start_address", "start_lat", "start_lng",
				"end_address", "end_lat", "end_lng", "waiting_time", "waiting_charge", "distance", "driving_charge",
				"subtotal", "customer_phone", "is_normal", "pay_style", "customer_credits", "customer_coupon_value");
		r.put("source", source(o));
		r.put("vouchers", vouchers(o));
		r.put("price", price(o));
		return r;
	}

	/** An order as myOrder lists it (the app's MyOrder). */
	private JSONObject myOrder(JSONObject o) {
		JSONObject r = row(o, "start_address", "end_address", "vehicle_type", "created_at", "waiting_time",
				"saving", "driving_charge", "distance", "waiting_charge", "registration_number", "commission_fee",
				"subtotal", "pay_style");
		r.put("order_id", o.getString("id"));
		r.put("customer_contact_phone", o.getString("customer_phone"));
		r.put("source", source(o));
		return r;
	}

	private List<JSONObject> refusals(String id) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : table("orders")) {
			JSONArray refusals = o.getJSONArray("refusals");
			for (int i = 0; refusals != null && i < refusals.size(); i++) {
				JSONObject refusal = refusals.getJSONObject(i);
				if (id.equals(refusal.getString("driver_id"))) {
					JSONObject r = new JSONObject();
					r.put("id", o.getString("id"));
					r.put("created_at", refusal.getString("created_at"));
					r.put("reason", "nil".equals(refusal.getString("reason")) ? "" : refusal.getString("reason"));
					rows.add(r);
				}
			}
		}
		return newestFirst(rows, "created_at");
	}

	/** The tariff, dated by the order. */
	private JSONObject price(JSONObject o) {
		JSONObject p = copy(db.getJSONObject("tariff"));
		p.put("order_created_at", o.getString("created_at"));
		return p;
	}

	/** The unused vouchers of the order's customer. */
	private JSONArray vouchers(JSONObject o) {
		JSONArray list = new JSONArray();
		for (JSONObject v : table("vouchers")) {
			if (!v.getBooleanValue("used") && v.getString("customer_phone").equals(o.getString("customer_phone"))) {
				list.add(row(v, "id", "credit"));
			}
		}
		return list;
	}

	private String source(JSONObject o) {
		int source = o.getIntValue("source");
		if ("0".equals(o.getString("is_normal"))) {
			return source == 5 ? "客户呼叫" : "客服中心";
		}
		return source >= 0 && source < SOURCES.length ? SOURCES[source] : "";
	}

	// ---------------------------------------------------------------- crowns, coupons, notes

	private JSONObject crowns(JSONObject driver) {
		JSONObject msg = new JSONObject();
		JSONObject using = crownInUse(driver);
		if (using != null) {
			JSONObject c = new JSONObject();
			c.put("id", using.getString("id"));
			c.put("created_at", using.getString("used_at"));
			c.put("expired_at", using.getString("expired_at"));
			msg.put("driver_crown_in_using", c);
		}
		JSONArray unused = new JSONArray();
		for (JSONObject c : table("crowns")) {
			if (c.getString("driver_id").equals(driver.getString("driver_id")) && "unused".equals(c.getString("state"))) {
				unused.add(row(c, "id", "credits", "from", "to", "created_at"));
			}
		}
		msg.put("driver_crown", unused);
		if (using == null && unused.isEmpty()) {
			return fail("当前无皇冠活动");
		}
		JSONObject r = reply("1");
		r.put("msg", msg);
		return r;
	}

	private JSONObject useCrown(JSONObject driver, String crownId) {
		JSONObject crown = find("crowns", "id", crownId);
		if (crown == null || !crown.getString("driver_id").equals(driver.getString("driver_id"))
				|| !"unused".equals(crown.getString("state"))) {
			return fail("该皇冠不可用");
		}
		if (crownInUse(driver) != null) {
			return fail("您已有正在使用的皇冠");
		}
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, toInt(crown.getString("credits")));
		crown.put("state", "using");
		crown.put("used_at", now());
		crown.put("expired_at", format(end.getTime()));
		driver.put("is_crown", 1);
		return done("皇冠已启用，有效期至" + crown.getString("expired_at").substring(0, 10));
	}

	/** The driver's crown in use, or null; a crown past its end is used up. */
	private JSONObject crownInUse(JSONObject driver) {
		for (JSONObject c : table("crowns")) {
			if (c.getString("driver_id").equals(driver.getString("driver_id")) && "using".equals(c.getString("state"))) {
				if (c.getString("expired_at").compareTo(now()) > 0) {
					return c;
				}
				c.put("state", "expired");
				driver.put("is_crown", 0);
			}
		}
		return null;
	}

	private JSONObject verifyCoupon(Map<String, String> form) {
		JSONObject coupon = find("coupons", "code", form.get("coupon_code"));
		if (coupon == null || !coupon.getString("secret").equals(form.get("coupon_secret"))) {
			return fail("卡号或密码错误");
		}
		if (coupon.getBooleanValue("used")) {
			return fail("该代金卡已被使用");
		}
		JSONObject r = done("校验成功");
		r.put("credits", coupon.getString("credits"));
		return r;
	}

	private JSONObject feedback(String id, String content) {
		if (content == null || content.trim().isEmpty()) {
			return fail("反馈内容不能为空");
		}
		JSONObject note = new JSONObject();
		note.put("driver_id", id);
		note.put("content", content);
		note.put("created_at", now());
		db.getJSONArray("feedbacks").add(note);
		return done("反馈已提交");
	}

	private JSONObject complain(String id, Map<String, String> form) {
		if (form.get("customer_mobile") == null || form.get("reason") == null || form.get("reason").trim().isEmpty()) {
			return fail("投诉内容不能为空");
		}
		JSONObject note = new JSONObject();
		note.put("driver_id", id);
		note.put("customer_mobile", form.get("customer_mobile"));
		note.put("reason", form.get("reason"));
		note.put("created_at", now());
		db.getJSONArray("complaints").add(note);
		return done("投诉已提交");
	}

	// ---------------------------------------------------------------- friends

	private List<JSONObject> friends(String id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : table("friends")) {
			if (f.getString("driver_id").equals(id)) {
				JSONObject d = find("drivers", "driver_id", f.getString("friend_id"));
				if (d != null) {
					list.add(where(d));
				}
			}
		}
		return list;
	}

	/** The driver's record with the position and status his app last wrote under drivers/<id>. */
	private JSONObject where(JSONObject d) {
		JSONObject r = copy(d);
		Map<?, ?> drivers = live;
		Object node = drivers == null ? null : drivers.get(d.getString("driver_id"));
		for (String key : new String[] {"latitude", "longitude", "status"}) {
			if (node instanceof Map && ((Map<?, ?>) node).get(key) != null) {
				r.put(key, String.valueOf(((Map<?, ?>) node).get(key)));
			}
		}
		return r;
	}

	private JSONObject friendRow(JSONObject me, JSONObject d) {
		JSONObject r = row(d, "account", "name", "mobile", "mobile_working", "driver_portrait_url", "stars", "status",
				"latitude", "longitude");
		r.put("id", d.getString("driver_id"));
		r.put("distance", distance(me, d));
		return r;
	}

	private JSONObject addFriend(String id, String account) {
		JSONObject d = find("drivers", "account", account == null ? null : account.trim());
		if (d == null) {
			return fail("没有这个工号的司机");
		}
		for (JSONObject f : table("friends")) {
			if (f.getString("driver_id").equals(id) && f.getString("friend_id").equals(d.getString("driver_id"))) {
				return fail("对方已经是您的好友");
			}
		}
		JSONObject f = new JSONObject();
		f.put("driver_id", id);
		f.put("friend_id", d.getString("driver_id"));
		db.getJSONArray("friends").add(f);
		return done("添加成功");
	}

	private JSONObject removeFriend(String id, String account) {
		JSONObject d = find("drivers", "account", account);
		for (JSONObject f : table("friends")) {
			if (d != null && f.getString("driver_id").equals(id) && f.getString("friend_id").equals(d.getString("driver_id"))) {
				db.getJSONArray("friends").remove(f);
				return done("删除成功");
			}
		}
		return fail("对方不是您的好友");
	}

	/** Friends on their way home (status "10"), with where they are heading. */
	private JSONObject goHome(JSONObject me) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : friends(me.getString("driver_id"))) {
			if ("10".equals(d.getString("status"))) {
				JSONObject r = row(d, "name", "mobile", "latitude", "longitude", "destination");
				r.put("avatar", d.getString("driver_portrait_url"));
				r.put("distance", distance(me, d));
				rows.add(r);
			}
		}
		if (rows.isEmpty()) {
			return fail("附近暂无结伴回家的好友");
		}
		JSONObject r = reply("1");
		r.put("friends", rows);
		return r;
	}

	/** Great-circle distance in km between two records' latitude/longitude, one decimal. */
	private static String distance(JSONObject a, JSONObject b) {
		double lat1 = Math.toRadians(Double.parseDouble(a.getString("latitude")));
		double lat2 = Math.toRadians(Double.parseDouble(b.getString("latitude")));
		double dLng = Math.toRadians(Double.parseDouble(b.getString("longitude")) - Double.parseDouble(a.getString("longitude")));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return String.format(Locale.US, "%.1f", 2 * 6371.0 * Math.asin(Math.sqrt(h)));
	}

	// ---------------------------------------------------------------- top-up

	/** A top-up: the answer is the charge (channel and amount) that PayActivity hands the payment service. */
	private JSONObject charge(String id, Map<String, String> form) {
		int amount = toInt(form.get("amount"));
		if (amount <= 0) {
			return fail("充值金额不正确");
		}
		JSONObject charge = new JSONObject();
		charge.put("channel", form.get("channel"));
		charge.put("amount", amount);
		return charge;
	}

	// ---------------------------------------------------------------- helpers

	private List<JSONObject> table(String name) {
		JSONArray array = db.getJSONArray(name);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.size(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject o : table(table)) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	private JSONObject account(String driverId) {
		return find("accounts", "driver_id", driverId);
	}

	private JSONObject order(String id) {
		return find("orders", "id", id);
	}

	private JSONObject driversOrder(String driverId, String orderId) {
		JSONObject o = order(orderId);
		return o != null && driverId.equals(o.getString("driver_id")) ? o : null;
	}

	/** The driver's orders in the given states, newest first. */
	private List<JSONObject> orders(String driverId, String... states) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : table("orders")) {
			if (driverId.equals(o.getString("driver_id")) && isOneOf(o, states)) {
				list.add(o);
			}
		}
		return newestFirst(list, "created_at");
	}

	private static boolean isOneOf(JSONObject o, String... states) {
		return Arrays.asList(states).contains(o.getString("state"));
	}

	/** The driver's rows of a table, newest first, with only the given keys. */
	private List<JSONObject> bills(String table, String driverId, String... keys) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : newestFirst(table(table), "created_at")) {
			if (driverId.equals(o.getString("driver_id"))) {
				rows.add(row(o, keys));
			}
		}
		return rows;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(key)).compareTo(String.valueOf(a.getString(key)));
			}
		});
		return list;
	}

	/**
	 * One page of rows when the request names a page (pages of page_size, counted from 0), all of
	 * them when it names none. No rows is result "0", which the screens take as "nothing to show".
	 */
	private JSONObject page(String key, List<JSONObject> rows, String pageNumber) {
		List<JSONObject> part = rows;
		if (pageNumber != null) {
			int size = db.getIntValue("page_size");
			int from = Math.min(rows.size(), Math.max(0, toInt(pageNumber)) * size);
			part = rows.subList(from, Math.min(rows.size(), from + size));
		}
		JSONObject r = part.isEmpty() ? fail("暂无数据") : reply("1");
		r.put(key, new JSONArray(new ArrayList<Object>(part)));
		return r;
	}

	private static JSONObject row(JSONObject o, String... keys) {
		JSONObject r = new JSONObject();
		for (String key : keys) {
			if (o.containsKey(key)) {
				r.put(key, o.get(key));
			}
		}
		return r;
	}

	private static JSONObject copy(JSONObject o) {
		return new JSONObject(new LinkedHashMap<String, Object>(o));
	}

	/** An id above every one the table holds or has held: ids of removed rows are not given again. */
	private String nextId(String table) {
		int max = lastIds.containsKey(table) ? lastIds.get(table) : 0;
		for (JSONObject o : table(table)) {
			max = Math.max(max, toInt(o.getString("id")));
		}
		lastIds.put(table, max + 1);
		return String.valueOf(max + 1);
	}

	private static JSONObject reply(String result) {
		JSONObject r = new JSONObject();
		r.put("result", result);
		return r;
	}

	private static JSONObject done(String msg) {
		JSONObject r = reply("1");
		r.put("msg", msg);
		return r;
	}

	private static JSONObject fail(String msg) {
		JSONObject r = reply("0");
		r.put("msg", msg);
		r.put("message", msg);
		return r;
	}

	private static String rate(int part, int whole) {
		return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
	}

	/** A whole number from the form's text ("59", "59.0"); 0 when there is none. */
	private static int toInt(String s) {
		try {
			return (int) Math.round(Double.parseDouble(s.trim()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String km(String s) {
		try {
			return String.format(Locale.US, "%.1f", Double.parseDouble(s.trim()));
		} catch (RuntimeException e) {
			return "0";
		}
	}

	/** Seconds from "HH:MM:SS" (the meter's text) or from a number of seconds. */
	private static int seconds(String s) {
		if (s == null || !s.contains(":")) {
			return s == null ? 0 : toInt(s);
		}
		int total = 0;
		for (String part : s.trim().split(":")) {
			total = total * 60 + toInt(part);
		}
		return total;
	}

	private static String now() {
		return format(new Date());
	}

	private static String today() {
		return now().substring(0, 10);
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
