/*
 * Ties the meter and settlement tests to the seed account DRIVER_ID. account() reads the seed
 * through BackendServer.readSeed and returns that account's object for Start.logIn. row() posts a
 * list path for the same driver and returns the first row whose idKey matches.
 */
package com.alrilio.driver.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Start;
import com.alrilio.driver.server.BackendServer;

import java.io.File;

/**
 * The driver of the meter and settlement tests (the seed's account 6501, whose orders no other
 * tests list): his account, to log in with Start.logIn, and the rows the back-end lists for him.
 */
public final class DriverSession {

	public static final String DRIVER_ID = "6501";

	private DriverSession() {
	}

	public static JSONObject account() throws Exception {
		// The seed directory path is relative, so it resolves against the directory the tests run
		// in; a seed without DRIVER_ID fails at once with IllegalStateException.
		JSONArray accounts = BackendServer.readSeed(new File("stubs/server")).getJSONArray("accounts");
		for (int i = 0; i < accounts.size(); i++) {
			if (DRIVER_ID.equals(accounts.getJSONObject(i).getString("driver_id"))) {
				return accounts.getJSONObject(i);
			}
		}
		throw new IllegalStateException("no account " + DRIVER_ID + " in the seed");
	}

	/** The row of the driver's list at path (all pages) whose idKey is id, or null. */
	public static JSONObject row(String path, String listKey, String idKey, String id) throws Exception {
		JSONArray rows = Start.post(path, "driver_id", DRIVER_ID).getJSONArray(listKey);
		// A missing listKey leaves rows null and returns null, the same as no match;
		// CreateOrderActivityTest relies on this null to assert that an order was not made.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			if (id.equals(rows.getJSONObject(i).getString(idKey))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
