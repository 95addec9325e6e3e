/*
 * Content provider over a one-table SQLite database that stores the driver id. Every query, update
 * and delete is limited to the row whose _id is the number at the end of the URI. After each
 * change, observers of that URI are notified. The database is created lazily on first access, and
 * row 1 is seeded with "0" when it is created.
 */
package com.alrilio.driver.contentprovider.com.provider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the logged-in driver's id for ShareData: content://com.driver.provider.myprovider/person/1,
 * table person(_id, driver_id); ShareData passes no selection. Row 1 exists from the start with
 * driver_id "0", so UpdateDriverId has a row to change and QueryDriverId reads "0" until a login.
 */
public class MyProvider extends ContentProvider {

	private static final String TABLE = "person";

	private DBOpenHelper dbOpenHelper;

	@Override
	public boolean onCreate() {
		dbOpenHelper = new DBOpenHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The caller's selection and arguments are replaced by the id from the URI, so person/1
		// reads only row 1.
		return dbOpenHelper.getReadableDatabase().query(TABLE, projection, "_id=?", whereIdArgs(uri), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Passing driver_id as the null-column hack lets an empty ContentValues still insert a
		// row, with driver_id null. The new row id is appended to the given URI.
		long rowid = dbOpenHelper.getWritableDatabase().insert(TABLE, "driver_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowid);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbOpenHelper.getWritableDatabase().update(TABLE, values, "_id=?", whereIdArgs(uri));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbOpenHelper.getWritableDatabase().delete(TABLE, "_id=?", whereIdArgs(uri));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * person/# 只作用于该 _id 的行
	 */
	private String[] whereIdArgs(Uri uri) {
		// parseId reads the last path segment as a number, so a URI not ending in a number throws
		// instead of matching rows.
		return new String[] { String.valueOf(ContentUris.parseId(uri)) };
	}

	/**
	 * 保存司机ID的数据库
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "driver.db";
		private static final int VERSION = 1;

		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE person(_id INTEGER PRIMARY KEY, driver_id TEXT)");
			// 第1行从一开始就存在，登录时更新它
			db.execSQL("INSERT INTO person(_id, driver_id) VALUES(?, ?)", new Object[] { 1, "0" });
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
