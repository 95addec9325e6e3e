/*
 * Builds the driver's side menu. It fills the driver summary from SystemData, shows a badge with
 * the unread-announcement count, and opens the feature screens from the menu icons. Creation
 * starts two async requests: an announcement fetch, whose listener stores the list, updates the
 * badge and may prompt the driver, and a LoginService refresh, whose callback redraws the summary.
 * The shared list feeds the badge, the prompt and the count passed to the announcement screen. The
 * exit button clears stored login data and marks the driver offline remotely before finishing the
 * activity.
 */
package com.alrilio.driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.view.slidingmenu.SlidingMenu;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.activity.ComplaintsActivity;
import com.alrilio.driver.activity.FeedBackActivity;
import com.alrilio.driver.activity.MyAnnouncementActivity;
import com.alrilio.driver.activity.MyAwardActivity;
import com.alrilio.driver.activity.MyBillActivity;
import com.alrilio.driver.activity.MyEvaluationActivity;
import com.alrilio.driver.activity.MyFeedBackActivity;
import com.alrilio.driver.activity.MyIncomeActivity;
import com.alrilio.driver.activity.MyOrderActivity;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyAnnouncement;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.AnnouncementService;
import com.alrilio.driver.service.LoginService;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.util.PollingUtils;
import com.alrilio.driver.util.SPUtils;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.Wilddog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MenuFragment extends AbFragment implements View.OnClickListener {

	private LoginService loginService = null;
	private RequestQueue requestQueue;
	private Activity activity = null;
	private TextView tv_announcementNum;
	private FrameLayout frameLayout1;
	/**
	 * Announcements from the last successful fetch. It starts empty, so the badge, the prompt and
	 * the click handlers see a size of 0 before any response arrives. Each successful response
	 * replaces it wholesale rather than merging.
	 */
	private List<MyAnnouncement> list = new ArrayList<MyAnnouncement>();
	/**
	 * Sliding menu hosting this fragment. Only the return button uses it, and only the
	 * one-argument constructor sets it.
	 */
	private SlidingMenu menu;

	public MenuFragment() {
		super();
	}

	/**
	 * Keeps the sliding menu so the return button can close it and show the content.
	 */
	public MenuFragment(SlidingMenu menu) {
		this.menu = menu;
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
		// Stored in a field because the network listeners and the announcement helpers use it for
		// toasts, dialogs and reading the stored read IDs.
		activity = getActivity();
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.CACHE);
		View view = inflater.inflate(R.layout.activity_menu1, null);
		tv_announcementNum = (TextView) view.findViewById(R.id.tv_orderNum);
		frameLayout1 = (FrameLayout) view.findViewById(R.id.frameLayout1);
		System.out.println("开始装载菜单数据...");
		// Asynchronous: it only queues the request, so the log line below means the request was
		// sent, not that data has arrived.
		getAnnouncementNumber();
		System.out.println("菜单数据装载完毕。");
		// When the base fragment fires its load event, it switches from the loading indicator to
		// the content view.
		this.setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				showContentView();
			}
		});
		view.findViewById(R.id.iv_returnIndex).setOnClickListener(this);
		view.findViewById(R.id.message_ico).setOnClickListener(this);
		view.findViewById(R.id.message_txt).setOnClickListener(this);
		view.findViewById(R.id.income_ico).setOnClickListener(this);
		view.findViewById(R.id.comments_ico).setOnClickListener(this);
		view.findViewById(R.id.award_ico).setOnClickListener(this);
		view.findViewById(R.id.my_order_ico).setOnClickListener(this);
		view.findViewById(R.id.advice_ico).setOnClickListener(this);
		view.findViewById(R.id.myfeedback_ico).setOnClickListener(this);
		view.findViewById(R.id.complain_ico).setOnClickListener(this);
		view.findViewById(R.id.mybill_ico).setOnClickListener(this);
		view.findViewById(R.id.btn_finish).setOnClickListener(this);

		// Subclass callback: once refreshUserInfo succeeds, the summary is redrawn on the same
		// view from the refreshed SystemData.
		loginService = new LoginService(getActivity(), requestQueue) {
			@Override
			public void refreshSuccessful() {
				Log.d("ZHR", "DDDaaaaa");
				Log.d("ZHR11",SystemData.getUserInfo(MenuFragment.this.getActivity()).getCompleted_orders_number());
				readUserData(view);
			}
		};
		// 刷新用户信息
		loginService.refreshUserInfo();
		// Draws the summary at once from whatever SystemData already holds, so the fields are
		// filled before the refresh completes. The callback above draws them again with the new
		// values.
		readUserData(view);
		return view;
	}

	@Override
	public void setResource() {
		// Drawables and messages the base fragment shows in its loading state and in its
		// retry-after-error state.
		this.setLoadDrawable(R.drawable.ic_load);
		this.setLoadMessage("正在加载,请稍候");
		this.setRefreshDrawable(R.drawable.ic_refresh);
		this.setRefreshMessage("请求出错，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_returnIndex:
			menu.showContent();
			break;
		case R.id.message_ico:
		case R.id.message_txt:
			// Passes the current announcement count to the list screen with request code 11. The
			// badge is recomputed in onResume when the driver comes back.
			startActivityForResult(new Intent(getActivity(), MyAnnouncementActivity.class).putExtra("number", list.size()), 11);
			break;
		case R.id.income_ico:
			startActivity(new Intent(getActivity(), MyIncomeActivity.class));
			break;
		case R.id.comments_ico:
			startActivity(new Intent(getActivity(), MyEvaluationActivity.class));
			break;
		case R.id.award_ico:
			startActivity(new Intent(getActivity(), MyAwardActivity.class));
			break;
		case R.id.complain_ico:
			startActivity(new Intent(getActivity(), ComplaintsActivity.class));
			break;
		case R.id.my_order_ico:
			startActivity(new Intent(getActivity(), MyOrderActivity.class));
			break;
		case R.id.mybill_ico:
			startActivity(new Intent(getActivity(), MyBillActivity.class));
			break;
		case R.id.advice_ico:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.myfeedback_ico:
			startActivity(new Intent(getActivity(), MyFeedBackActivity.class));
			break;
		case R.id.btn_finish:
			// Exit needs confirmation; nothing is cleared unless OK is pressed, and cancel does
			// nothing.
			CustomDialog dialog = new CustomDialog(getActivity(), "温馨提示", "确定要退出吗？", "确定", "取消");
			dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
				@Override
				public void onClickOK(View v) {
					//清空本地用户信息
					SPUtils.RemovePrivateValue(getActivity(), "pwd");
					SPUtils.RemovePrivateValue(getActivity(), "username");
					SPUtils.RemovePrivateValue(getActivity(), "sim");
					LoginService.saveUserInfoToPF(getActivity(), null, null, null);
					// Stops the order service and clears the static polling flag, so no more order
					// polling runs after logout.
					getActivity().stopService(new Intent(getActivity(), OrderService.class));
					PollingUtils.isPolling = false;
					// Sets status 2 on the cached user info before the remote records are changed.
					SystemData.getUserInfo(getActivity()).setStatus(2);
					// Removes this driver's child, keyed by driver_id, from the online-drivers
					// node.
					Wilddog ref = new Wilddog("https://sync.driver-app.example/drivers_online_alrilio/");
					ref.child(SystemData.getUserInfo(getActivity()).getDriver_id()).removeValue();
					// Updates only status and is_offline under this driver's record, both as the
					// string "3"; updateChildren leaves the record's other fields as they are.
					Wilddog alrilio1 = new Wilddog("https://sync.driver-app.example/drivers/");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", "3");
					map.put("is_offline", "3");
					alrilio1.child(SystemData.getUserInfo(getActivity()).getDriver_id()).updateChildren(map);
					// Finishes the hosting activity. The remote writes above are asynchronous and
					// are not awaited.
					getActivity().finish();
				}

				@Override
				public void onClickCannel(View v) {
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取公告条数
	 */
	private void getAnnouncementNumber() {
		// Posts driver_id, appname and company. On a result of "1" it replaces the list with the
		// parsed announcements, updates the badge and may then prompt; any other result is ignored
		// without a message.
		MyPostRequest request = new MyPostRequest("http://admin.driver-app.example/annoucements/list_all_mobile", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("-=-=-未读=-=-=" + response.toString());
				try {
					Log.d("ZHRgggg", response.toString());
					// getString throws if "result" or "annoucements" is missing, which reaches the
					// catch and shows the server-error toast.
					if (response != null && response.getString("result").equals("1")) {
						list = JSON.parseArray(response.getString("annoucements"), MyAnnouncement.class);
						// The badge is updated first, then the prompt; both read the new list.
						refreshAnnouncementsNumber();
						tipReaderAnnouncement();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "服务器错误！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(activity, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		});
		request.put("driver_id", SystemData.getUserInfo(getActivity()).getDriver_id());
		request.put("appname", SystemData.app_name);
		request.put("company", SystemData.company);
		requestQueue.add(request);
	}

	/**
	 * 提醒未读公告
	 */
	private void tipReaderAnnouncement() {
		// With no announcements, no prompt is shown.
		if (list.size() >= 1) {
			try {
				// ***_***_***_***_***显示未读公告***_***_***_***_***
				String[] announcementIds = AnnouncementService.getAnnouncementInfoToPF(activity).split(",");
				if (announcementIds != null) {
					if (list.size() - announcementIds.length > 0) {
						CustomDialog dialog = new CustomDialog(activity, "温馨提示", "您有未读的公告请查看！", "查看");
						dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
							@Override
							public void onClickOK(View v) {
								startActivityForResult(new Intent(getActivity(), MyAnnouncementActivity.class).putExtra("number", list.size()), 11);
							}
							@Override
							public void onClickCannel(View v) {
							}
						});
						dialog.show();
					}
				}
			} catch (Exception e) {
				// ***_***_***_***_***显示未读公告***_***_***_***_***
				CustomDialog dialog = new CustomDialog(activity, "温馨提示", "您有未读的公告请查看！", "查看");
				// If reading the stored IDs fails, the driver is prompted anyway, as if every
				// announcement were unread.
				dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
					@Override
					public void onClickOK(View v) {
						startActivityForResult(new Intent(getActivity(), MyAnnouncementActivity.class).putExtra("number", list.size()), 11);
					}

					@Override
					public void onClickCannel(View v) {
					}
				});
				dialog.show();
			}
		}

	}

	/**
	 * The badge count is the list size minus the number of stored read IDs, clamped at 0, and the
	 * badge frame is hidden at 0. For example, 2 announcements and 4 stored IDs give -2, so 0 is
	 * shown and the frame is hidden.
	 */
	private void refreshAnnouncementsNumber() {
		try {
			System.out.println("刷新公告条数。");
			// ***_***_***_***_***显示未读公告***_***_***_***_***
			String[] announcementIds = AnnouncementService.getAnnouncementInfoToPF(activity).split(",");
			if (announcementIds != null) {
				int num = list.size() - announcementIds.length >= 0 ? list.size() - announcementIds.length : 0;
				tv_announcementNum.setText(num + "");
				if (num == 0) {
					frameLayout1.setVisibility(View.GONE);
				} else {
					frameLayout1.setVisibility(View.VISIBLE);
				}
			} else {
				tv_announcementNum.setText(list.size() + "");
				if (list.size() == 0) {
					frameLayout1.setVisibility(View.GONE);
				} else {
					frameLayout1.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// On failure, the text shows the total count but the badge frame is hidden.
			tv_announcementNum.setText(list.size() + "");
			frameLayout1.setVisibility(View.GONE);
			System.out.println("刷新公告条数出现异常。");
		}

	}

	/**
	 * Runs on every return to the foreground, including from the announcement screen. It uses the
	 * list already fetched and does not fetch again; before the first response it shows 0 and
	 * hides the badge.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshAnnouncementsNumber();
	}

	/**
	 * Reads every field from SystemData's current user info. It runs both before and after the
	 * refresh, so it only sets values. The portrait is set only when a bitmap exists, and the
	 * crown is only ever made visible here, never hidden again.
	 */
	private void readUserData(View view) {
		((TextView) view.findViewById(R.id.tv_name)).setText(SystemData.getUserInfo(activity).getName());
		((TextView) view.findViewById(R.id.tv_count)).setText(SystemData.getUserInfo(getActivity()).getCompleted_orders_number() + "");
		((TextView) view.findViewById(R.id.tv_score)).setText(SystemData.getUserInfo(getActivity()).getScore() + "");
		((TextView) view.findViewById(R.id.tv_todayOrder)).setText(SystemData.getUserInfo(getActivity()).getOrders_count_today() + "");
		((TextView) view.findViewById(R.id.tv_recomeMoney)).setText(SystemData.getUserInfo(getActivity()).getIncomes_count_today() + "");
		ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
		if (SystemData.getUserInfo(getActivity()).getDriver_portrait_bitmap() != null) {
			System.out.println("头像不为空，加载头像");
			// 将图片显示到ImageView中
			iv_header.setImageBitmap(SystemData.getUserInfo(getActivity()).getDriver_portrait_bitmap());
		}
		ImageView iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
		if (SystemData.getUserInfo(getActivity()).getIs_crown() != 0)
			iv_crown.setVisibility(View.VISIBLE);
		// 显示星级
		getXingji((ImageView) view.findViewById(R.id.iv_level), Integer.valueOf(SystemData.getUserInfo(getActivity()).getStars()));
	}

	// 显示星级
	public static void getXingji(ImageView iv, int xingji) {
		// Star counts 1 to 5 map to mymark_2 through mymark_6; any other value leaves the image
		// unchanged.
		switch (xingji) {
		case 1:
			iv.setImageResource(R.drawable.mymark_2);
			break;
		case 2:
			iv.setImageResource(R.drawable.mymark_3);
			break;
		case 3:
			iv.setImageResource(R.drawable.mymark_4);
			break;
		case 4:
			iv.setImageResource(R.drawable.mymark_5);
			break;
		case 5:
			iv.setImageResource(R.drawable.mymark_6);
			break;
		}
	}
}
