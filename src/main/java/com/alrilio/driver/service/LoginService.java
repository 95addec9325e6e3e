/*
 * Keeps a driver's login data on the device and refreshes the driver's profile from the server.
 * Static helpers read and write one private SharedPreferences file holding the account, the
 * password, the login JSON and a first-launch flag. Another pair of helpers keeps the account and
 * password in a plain info.txt under the app's files directory. An instance holds a Context and a
 * Volley RequestQueue. Its refreshUserInfo posts the driver id, copies the reply into the shared
 * SystemData user object, makes sure a portrait bitmap is present and then calls the overridable
 * refreshSuccessful hook.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.util.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {

	public static String IS_FIRST="is_first";
	public static final String USERLOGININFO = "alrilio_login";// 保存登录帐号 密码
	public static final String USERINFO = "json";// 保存用户的登陆成功的信息
	public static final String USERNAME = "account";
	public static final String PASSWORD = "password";
	public static final String IMSI = "imsi";
	private RequestQueue requestQueue;
	private Context context;
	public LoginService(Context c, RequestQueue r) {
		this.context = c;
		requestQueue = r;
	}

	/**
	 * Every preference helper goes through here, so credentials, login JSON and the first-launch
	 * flag all share the one file named by USERLOGININFO. MODE_MULTI_PROCESS lets writes made by
	 * other processes of the app be picked up when the file is opened again.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(USERLOGININFO,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Overwrites all three keys together. commit() writes synchronously on the calling thread, so
	 * the values are on disk when this returns. Passing a null username removes that key, which
	 * makes checkLoginStatus report logged out.
	 */
	public static void saveUserInfoToPF(Context context, String username,
			String password, String Json) {
		SharedPreferences SP = getSharedPreferences(context);
		SharedPreferences.Editor ed = SP.edit();
		ed.putString(USERNAME, username);
		ed.putString(PASSWORD, password);
		ed.putString(USERINFO, Json);
		ed.commit();
	}
	public static void saveConfigureInfoToPF(Context context, String is_first) {
		SharedPreferences SP = getSharedPreferences(context);
		SharedPreferences.Editor ed = SP.edit();
		ed.putString(IS_FIRST, is_first);
		ed.commit();
	}
	/**
	 * Always returns a map with all three keys; a key that was never saved maps to null rather
	 * than being left out.
	 */
	public static Map<String, String> getUserInfoToPF(Context context) {
		SharedPreferences SP = getSharedPreferences(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put(USERNAME, SP.getString(USERNAME, null));
		map.put(PASSWORD, SP.getString(PASSWORD, null));
		map.put(USERINFO, SP.getString(USERINFO, null));
		return map;
	}

	/**
	 * Treats the user as logged in exactly when an account has been saved through
	 * saveUserInfoToPF; the password and the JSON are not checked.
	 */
	public static boolean checkLoginStatus(Context context) {
			SharedPreferences SP = getSharedPreferences(context);
			String username = SP.getString(USERNAME, null);
		
			if (username == null)
				return false;
			else
				return true;
	}
	public static boolean checkIsFirstStatus(Context context) {
		// 3 表示不是第一次启动
			SharedPreferences SP = getSharedPreferences(context);
			// With nothing saved, the default "0" is compared, so a fresh install reports true.
			// After saveConfigureInfoToPF(context, "3") it reports false, and any other stored
			// value, such as "1", gives true again.
			return !SP.getString(IS_FIRST, "0").equals("3");
	}

	/**
	 * Stores the account and password as one line, "account##password", in info.txt inside the
	 * app's internal files directory, replacing any earlier contents. The write is tried only when
	 * external storage reports MEDIA_MOUNTED; otherwise a toast is shown and false is returned.
	 * Any IOException also yields false.
	 */
	public static boolean saveUserInfo(Context context, String account,
			String password) {
		boolean state = false;
		String sd_state = Environment.MEDIA_MOUNTED;
		String sd_load_state = Environment.getExternalStorageState();
		if (sd_load_state.equals(sd_state)) {
			File SavinginSD = context.getFilesDir();
			File save = new File(SavinginSD, "info.txt");
			try {
				FileOutputStream fos = new FileOutputStream(save);
				fos.write((account + "##" + password).getBytes());
				fos.close();
				state = true;
			} catch (FileNotFoundException e) {
				// 文件没有找到 存储不成功
			} catch (IOException e) {
				// 输入输出流出错
			}
		} else {
			Toast.makeText(context, "SD卡未挂载", Toast.LENGTH_SHORT).show();
		}
		return state;
	}

	/**
	 * Reads the first line of info.txt and splits it on "##": "abc##pw" gives account abc and
	 * password pw, while "a##b##c" gives password b. A missing file, an empty file (readLine
	 * returns null) or a line without "##" (no args[1]) is caught and returns null. An unmounted
	 * external storage state also returns null and shows a toast.
	 */
	public static Map<String, String> getUserInfo(Context context) {
		String sd_state = Environment.MEDIA_MOUNTED;
		Map<String, String> map = null;
		String sd_load_state = Environment.getExternalStorageState();
		if (sd_load_state.equals(sd_state)) {
			File SavinginSD = context.getFilesDir();
			File get = new File(SavinginSD, "info.txt");
			try {
				FileInputStream inputStream = new FileInputStream(get);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				String[] args = br.readLine().split("##");
				map = new HashMap<String, String>();
				map.put("account", args[0]);
				map.put("password", args[1]);
			} catch (Exception e) {

				map = null;
			}
		} else {

			Toast.makeText(context, "SD卡未挂载", Toast.LENGTH_SHORT).show();
		}
		return map;
	}
	public static void getSDCardSize(Context context){
		// Total and free bytes are block count times block size, computed in long. For example,
		// 1000 blocks of 4096 bytes give 4,096,000 bytes before formatting.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blocksize = stat.getBlockSize();
		long blockcount = stat.getBlockCount();
		long availableblockcount = stat.getAvailableBlocks();
		long sdsize = blockcount*blocksize;
		long avail_sdsize = availableblockcount*blocksize;
		String total = Formatter.formatFileSize(context, sdsize);
		String avail = Formatter.formatFileSize(context, avail_sdsize);
		Toast.makeText(context, "总共"+total+"MB,可用"+avail+"MB", Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the driver id, app name and company. A reply whose "result" is "1" updates the
	 * SystemData user object; any other result shows the server's "message". Network errors and
	 * JSON errors only show a toast, so refreshSuccessful is called only after a successful reply.
	 */
	public void refreshUserInfo(){
		MyPostRequest postRequest=new MyPostRequest("http://api.driver.example/drivers/getUserData", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					
					if(response.getString("result").equals("1")){
						Log.d("ZHRssss", response.toString());
						SystemData.getUserInfo(context).getStatus();
						// The portrait already held is read before any setter runs. When it is
						// present, it is kept and the image download is skipped.
						Bitmap bitmap=SystemData.getUserInfo(context).getDriver_portrait_bitmap();
						response.getString("completed_orders_number");
						SystemData.getUserInfo(context).setTotal_undone_orders_number(Integer.parseInt(response.getString("total_undone_orders_number")));
						SystemData.getUserInfo(context).setOnsite_waiting_order_id(response.getString("onsite_waiting_order_id"));
						SystemData.getUserInfo(context).setSaving(response.getString("saving"));
						SystemData.getUserInfo(context).setMini_saving(response.getString("mini_saving"));
						SystemData.getUserInfo(context).setCompleted_orders_number(response.getString("completed_orders_number"));
						SystemData.getUserInfo(context).setScore(response.getString("score"));
						// These two fields are read with getInt, the others as strings. A missing
						// or non-numeric field throws JSONException and stops the remaining
						// updates, leaving the setters that already ran applied.
						SystemData.getUserInfo(context).setOrders_count_today(response.getInt("orders_count_today"));
						SystemData.getUserInfo(context).setIncomes_count_today(response.getInt("incomes_count_today"));
						Log.d("ZHR5", SystemData.getUserInfo(context).getCompleted_orders_number());
						Log.d("ZHR7", SystemData.getUserInfo(context).getOrders_count_today()+"");
						Log.d("ZHR8", SystemData.getUserInfo(context).getCompleted_orders_number());
						if(bitmap!=null){
							SystemData.getUserInfo(context).setDriver_portrait_bitmap(bitmap);
							refreshSuccessful();
							
						}else{
							// Without a cached portrait, the image at the stored URL is fetched
							// through the same queue and passed through
							// ImageLoader.getHeaderBitmap before it is stored. refreshSuccessful
							// runs on failure too, so callers are notified even though no portrait
							// was set.
							new MyImageRequest(SystemData.getUserInfo(context).getDriver_portrait_url(), requestQueue) {
								
								@Override
								public void onMyResponse(Bitmap response) {
									Bitmap mbitmap=ImageLoader.getHeaderBitmap(response);
									SystemData.getUserInfo(context).setDriver_portrait_bitmap(mbitmap);
									refreshSuccessful();
								}
								
								@Override
								public void onMyErrorResponse(VolleyError error) {
									refreshSuccessful();								}
							}.getImage();
						}
						
					}else {
						Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "用户数据解析出错,请联系管理员或卸载重装软件...",Toast.LENGTH_SHORT).show();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "请求服务器失败,请检查网络连接...",Toast.LENGTH_SHORT).show();
			}
		});
		// Parameters are put before the request is added to the queue, because the queue may send
		// it as soon as it is added.
		postRequest.put("driver_id", SystemData.getUserInfo(context).getDriver_id());
		postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);
		requestQueue.add(postRequest);
	}
	/**
	 * Empty hook for subclasses to react once the user data and portrait have been refreshed.
	 */
	public void refreshSuccessful(){};
}
