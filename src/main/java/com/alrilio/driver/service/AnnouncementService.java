/*
 * Keeps the read announcement IDs as one comma-joined string under the key readed in a private
 * preferences file. saveAnnouncementInfoToPF asks checkReadedStatus first, so an ID is appended at
 * most once. checkReadedStatus splits the string and compares whole entries.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 已读公告：公告ID用逗号连接保存，不重复
 */
public class AnnouncementService {
	public static final String ANNOUNCEMENTINFO = "alrilio_announcement";
	public static final String READED = "readed";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(ANNOUNCEMENTINFO, Context.MODE_PRIVATE);
	}

	/**
	 * 已读公告的ID，逗号分隔；还没有读过时为null
	 */
	public static String getAnnouncementInfoToPF(Context context) {
		return getSharedPreferences(context).getString(READED, null);
	}

	/**
	 * 该公告是否已读
	 */
	public static boolean checkReadedStatus(Context context, String id) {
		String readed = getAnnouncementInfoToPF(context);
		if (readed == null) {
			return false;
		}
		// Entries are compared whole: with "3,12" saved, checking "1" gives false even though "12"
		// contains it. IDs are taken to hold no comma, since the list is split on commas.
		for (String s : readed.split(",")) {
			if (s.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 记为已读
	 */
	public static void saveAnnouncementInfoToPF(Context context, String id) {
		if (checkReadedStatus(context, id)) {
			return;
		}
		String readed = getAnnouncementInfoToPF(context);
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		// The first save stores the bare id and later saves append to it, so "3,7" plus "12"
		// becomes "3,7,12".
		editor.putString(READED, readed == null ? id : readed + "," + id);
		editor.commit();
	}
}
