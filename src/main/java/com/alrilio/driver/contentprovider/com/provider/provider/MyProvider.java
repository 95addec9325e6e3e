package com.alrilio.driver.contentprovider.com.provider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the logged-in driver's id for ShareData: content://com.driver.provider.myprovider/person,
 * table person(_id, driver_id). Row 1 exists from the start with driver_id "0", so UpdateDriverId
 * has a row to change and QueryDriverId reads "0" until a login.
 */
public class MyProvider extends ContentProvider {

	public static final String AUTHORITY = "com.driver.provider.myprovider";
	private static final String TABLE = "person";

	private static final int PERSONS = 1;
	private static final int PERSON = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "person", PERSONS);
		MATCHER.addURI(AUTHORITY, "person/#", PERSON);
	}

	private DBOpenHelper dbOpenHelper;

	@Override
	public boolean onCreate() {
		dbOpenHelper = new DBOpenHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case PERSONS:
			return "vnd.android.cursor.dir/person";
		case PERSON:
			return "vnd.android.cursor.item/person";
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case PERSONS:
			return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		case PERSON:
			return db.query(TABLE, projection, whereId(selection), whereIdArgs(uri, selectionArgs), null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
		case PERSONS:
			long rowid = db.insert(TABLE, "driver_id", values);
			Uri insertUri = ContentUris.withAppendedId(uri, rowid);
			getContext().getContentResolver().notifyChange(uri, null);
			return insertUri;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
		case PERSONS:
			count = db.update(TABLE, values, selection, selectionArgs);
			break;
		case PERSON:
			count = db.update(TABLE, values, whereId(selection), whereIdArgs(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
		case PERSONS:
			count = db.delete(TABLE, selection, selectionArgs);
			break;
		case PERSON:
			count = db.delete(TABLE, whereId(selection), whereIdArgs(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * person/# 只作用于该 _id 的行
	 */
	private String whereId(String selection) {
		String where = "_id=?";
		if (selection != null && !"".equals(selection.trim())) {
			where += " and (" + selection + ")";
		}
		return where;
	}

	private String[] whereIdArgs(Uri uri, String[] selectionArgs) {
		int size = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[size + 1];
		args[0] = String.valueOf(ContentUris.parseId(uri));
		for (int i = 0; i < size; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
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
