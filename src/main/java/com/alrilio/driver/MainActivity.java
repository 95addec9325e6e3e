/*
 * Main screen after login: it hosts IndexFragment and MenuFragment in a sliding menu, sets the
 * driver id as the JPush alias and starts order polling on each resume. Back closes the menu
 * first; two presses within a second send a logout request and, on any reply, clear the driver's
 * Wilddog entries and finish. Destroying the activity stops polling and location and ends the
 * process.
 */
package com.alrilio.driver;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.view.slidingmenu.SlidingMenu;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.application.MyApplication;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.fragment.IndexFragment;
import com.alrilio.driver.fragment.MenuFragment;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.listenner.MyJPushMessageReceiver;
import com.alrilio.driver.listenner.MyTagAliasCallBack;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.util.PollingUtils;
import com.wilddog.client.Wilddog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	/**
	 * Static so other code can tell whether this screen is in front; true between onResume and
	 * onPause.
	 */
	public static boolean isForeground = false;
	public static boolean firstApp = false;

	private RequestQueue requestQueue;
	private MyJPushMessageReceiver reciver;
	/**
	 * Time of the last back press that showed the exit toast; starts at 0, so the first press
	 * always toasts.
	 */
	private long lastBack = 0;

	private Timer timer;

	private SlidingMenu menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The setting.xml preferences file is deleted on every creation, so values in it do not
		// survive a restart of this screen.
		File file = new File("/data/data/" + this.getPackageName().toString() + "/shared_prefs", "setting.xml");
		if (file.exists()) {// 判断文件是否存在
			file.delete();
			System.out.println("删除成功");
		}

		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);

		menu = new SlidingMenu(this);
		menu.setMode(0);// 设置菜单为左侧或者右侧两个实例
		menu.setTouchModeAbove(0);// 设置菜单是否可以被滑动菜单属静态变量
		menu.setShadowWidthRes(R.dimen.shadow_width);// 设置内容与菜单之间的阴影宽度
		menu.setShadowDrawable(R.drawable.shadow);// 设置内容与菜单之间的阴影图片
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置屏幕的偏移宽度，关闭时看到的菜单的大小
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.sliding_menu); // 设置菜单SlidingMenu的布局
		// 两栏切换
		getFragmentManager().beginTransaction().replace(R.id.content_frame, new IndexFragment(menu)).replace(R.id.menu_frame, new MenuFragment(menu))
				.commit();

		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.white));
				// Shrinks the menu layer with the open fraction: 0 gives 0.75, 0.5 gives 0.875, 1
				// gives full size, scaled about the canvas centre over a white fill.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});

		InitialJpush();

		if (firstApp) {

		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * 启动百度定位
	 */
	public void InitialMapAndLocation() {
		// 启动定位服务
		MyApplication.locationClientService.start();
	}

	private void InitialJpush() {
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.setAlias(getApplicationContext(), SystemData.getUserInfo(this).getDriver_id(), new MyTagAliasCallBack());
		JPushInterface.init(getApplicationContext());
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			// Example: a toast press at 5000 ms then another at 5600 ms (600 < 1000) logs out; a
			// press at 6200 ms instead would only reset the timer and toast again.
			if ((System.currentTimeMillis() - lastBack) < 1000) {
				MyPostRequest request = new MyPostRequest("http://admin-api.example/drivers/logout", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Either outcome clears and finishes, so a failed logout still exits.
						clear();
						MainActivity.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						clear();
						MainActivity.this.finish();
					}
				});
				request.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
				request.put("appname", SystemData.app_name);
				request.put("company", SystemData.company);
				requestQueue.add(request);
			} else {
				lastBack = System.currentTimeMillis();
				Toast.makeText(this, "再按一次返回键退出程序并下线！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.menu.isMenuShowing()) {
			this.menu.showContent();
		} else {
			this.menu.showMenu();
		}
		// Returning false shows no options menu; the menu key only toggles the sliding menu.
		return false;
	}

	// 启动调度
	@Override
	protected void onResume() {// 开启定时服务
		super.onResume();
		isForeground = true;
		// Polling restarts on every resume, while onPause leaves it running until onDestroy.
		startPollingService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		PollingUtils.stopPollingService(OrderService.class, "com.alrilio.driver.service.OrderService"); // 结束定时服务
		MyApplication.locationClientService.stop();
		System.out.println("程序销毁退出...");
		super.onDestroy();
		// Ends the process, so static fields such as BaseActivity's listener and isForeground
		// start fresh on the next launch.
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Removes the driver's online entry and marks status and is_offline as "3"; no completion
	 * listener is attached to either write.
	 */
	public void clear() {
		Wilddog wd = new Wilddog("https://driver-sync.example/drivers_online_alrilio/");
		wd.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).removeValue();
		wd = new Wilddog("https://driver-sync.example/drivers/");
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("status", "3");
		userInfo.put("is_offline", "3");
		wd.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).updateChildren(userInfo);
	}
}
