/*
 * Static helpers that keep one driver id in another app's content provider, under a fixed
 * authority and the "person" table. InsertDriverId adds a row holding "0". UpdateDriverId,
 * DeleteDriverId and QueryDriverId all address row 1. QueryDriverId returns "0" when that row is
 * absent.
 */
package com.alrilio.driver.contentprovider.com.provider.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ShareData {
	public static void InsertDriverId(Context context) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		// The insert URI has no row id, so the provider chooses the new row's id.
		Uri uri = Uri.parse("content://com.driver.provider.myprovider/person");
		ContentValues values = new ContentValues();
		values.put("driver_id","0");
		resolver.insert(uri, values);
	}

	public static void DeleteDriverId(Context context) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		// Delete targets row 1 by its path, so no selection arguments are passed.
		Uri uri = Uri.parse("content://com.driver.provider.myprovider/person/1");
		ContentValues values = new ContentValues();
		resolver.delete(uri, null, null);
	}

	public static void UpdateDriverId(Context context, String id)
			throws Exception {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.driver.provider.myprovider/person/1");
		ContentValues values = new ContentValues();
		values.put("driver_id", id);
		resolver.update(uri, values, null, null);
	}

	 public static String QueryDriverId(Context context) throws Exception{
	        ContentResolver resolver = context.getContentResolver();
	        Uri uri = Uri.parse("content://com.driver.provider.myprovider/person/1");
	        // The projection asks for _id and driver_id, sorted by _id.
	        Cursor cursor =resolver.query(uri, new String[]{"_id", "driver_id"}, null, null,"_id");
	        // The loop body returns on the first row, so at most one row is read, and the cursor
	        // is closed before returning.
	        while(cursor.moveToNext()){
	        		String id = cursor.getString(cursor.getColumnIndex("driver_id"));
	        		cursor.close();
	        		return id;
	        }
	        cursor.close();
	        // An empty result falls back to "0", the same value InsertDriverId writes.
	        return "0";
	  
	 }
}
