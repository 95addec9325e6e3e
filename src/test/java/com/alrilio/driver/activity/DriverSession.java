package com.alrilio.driver.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.server.BackendServer;
import com.alrilio.driver.service.LoginService;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The driver of the meter and settlement tests (the seed's account 6501, whose orders no other
 * area's tests list): logged in as the login screen leaves him, and the back-end asked the way the
 * app asks it (a form POST), for set-up and follow-up lists.
 */
public final class DriverSession {

	public static final String DRIVER_ID = "6501";

	private DriverSession() {
	}

	public static JSONObject account() throws Exception {
		JSONArray accounts = BackendServer.readSeed(new File("stubs/server")).getJSONArray("accounts");
		for (int i = 0; i < accounts.size(); i++) {
			if (DRIVER_ID.equals(accounts.getJSONObject(i).getString("driver_id"))) {
				return accounts.getJSONObject(i);
			}
		}
		throw new IllegalStateException("no account " + DRIVER_ID + " in the seed");
	}

	/** Logs in at the back-end and keeps its answer where the login screen keeps it. */
	public static void logIn() throws Exception {
		JSONObject account = account();
		JSONObject reply = ask("/drivers/login", "account", account.getString("account"), "password",
				account.getString("password"));
		LoginService.saveUserInfoToPF(RuntimeEnvironment.getApplication(), account.getString("account"),
				account.getString("password"), reply.toJSONString());
	}

	/** The back-end's answer to a form POST of the given key, value pairs. */
	public static JSONObject ask(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return JSON.parseObject(bytes.toString("UTF-8"));
	}

	/** The row of the driver's list at path (all pages) whose idKey is id, or null. */
	public static JSONObject row(String path, String listKey, String idKey, String id) throws Exception {
		JSONArray rows = ask(path, "driver_id", DRIVER_ID).getJSONArray(listKey);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			if (id.equals(rows.getJSONObject(i).getString(idKey))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
