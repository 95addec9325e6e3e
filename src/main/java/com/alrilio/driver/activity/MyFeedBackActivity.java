/*
 * Lists the driver's feedback in pages through a pull-to-refresh helper. Pulling down resets
 * curPage to 0 and replaces the list. Pulling up raises curPage and appends the returned page.
 * Each request carries the driver id, the page number, the app name and the company. Tapping a row
 * passes that feedback object and its position to MyFeedBackDetailActivity.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyPullToRefreshViewAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyFeedBack;
import com.alrilio.driver.http.NetWorkAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的反馈：司机提交过的意见反馈，最新的在前，有回复的带标记
 */
public class MyFeedBackActivity extends HeaderActivity {

	/**
	 * The zero-based page index sent as page_number. A refresh followed by two footer loads asks
	 * for pages 0, 1 and 2.
	 */
	private int curPage = 0;
	private MyPullToRefreshViewAdapter<MyFeedBack> myPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfeedback);
		initialHeader("我的反馈");
		myPullToRefreshView = new MyPullToRefreshViewAdapter<MyFeedBack>(this, R.layout.listview_cell_myfeedback,
				NetWorkAddress.MyFeedBacks) {

			@Override
			public void loadListViewData(int position, View converView, ViewGroup parent) {
				MyFeedBack feedBack = getItem(position);
				// This pads the row number to two digits. Position 0 shows "01", position 8 shows
				// "09", and position 9 shows "10".
				if (position < 9) {
					((TextView) converView.findViewById(R.id.tv_num)).setText("0" + (position + 1));
				} else {
					((TextView) converView.findViewById(R.id.tv_num)).setText((position + 1) + "");
				}
				((TextView) converView.findViewById(R.id.tv_content)).setText(feedBack.getContent());
				((TextView) converView.findViewById(R.id.tv_datetime)).setText(feedBack.getCreated_at());
				// 有回复时标记
				ImageView iv_mark = (ImageView) converView.findViewById(R.id.iv_mark);
				// Both branches set the image, because a recycled row may still hold the mark from
				// an earlier answered item.
				if (feedBack.getComment() != null) {
					iv_mark.setImageResource(R.drawable.myfeedback_2);
				} else {
					iv_mark.setImageDrawable(null);
				}
			}

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The page is reset before the parameters are built, so getPostParams sends page
				// 0.
				curPage = 0;
				onHeaderRefresh(getPostParams());
			}

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is raised before the parameters are built, so the request asks for the
				// page after the last one loaded.
				curPage++;
				onFooterLoad(getPostParams());
			}

			@Override
			public void onRefreshSuccessful(JSONObject jsonObject) {
				List<MyFeedBack> list = getFeedBacks(jsonObject);
				if (list != null) {
					// A refresh replaces the whole list. Below, a load appends to it. A null
					// result leaves the current rows as they are.
					getAdapter().setList(list);
					getAdapter().notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadSuccessful(JSONObject jsonObject) {
				List<MyFeedBack> list = getFeedBacks(jsonObject);
				if (list != null) {
					getAdapter().getList().addAll(list);
					getAdapter().notifyDataSetChanged();
				}
			}
		};
		myPullToRefreshView.loadPullToRefreshViewData();

		((ListView) findViewById(R.id.lv)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入反馈详情
				Intent i = new Intent(MyFeedBackActivity.this, MyFeedBackDetailActivity.class);
				Bundle bundle = new Bundle();
				// MyFeedBack is Serializable, which is why it can travel through the Bundle.
				bundle.putSerializable("feedBack", myPullToRefreshView.getItem(position));
				bundle.putInt("position", position);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}

	private Map<String, String> getPostParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("driver_id", SystemData.getUserInfo(this).getDriver_id());
		map.put("page_number", curPage + "");
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);
		return map;
	}

	/**
	 * 一页反馈；没有时提示并返回null
	 */
	private List<MyFeedBack> getFeedBacks(JSONObject jsonObject) {
		try {
			// Feedback is parsed only when result is "1" and the feedbacks text is longer than two
			// characters, so an empty JSON array "[]" counts as no feedback. A missing key throws
			// JSONException, which shows the failure toast.
			if (jsonObject.getString("result").equals("1") && jsonObject.getString("feedbacks").length() > 2) {
				return JSON.parseArray(jsonObject.getString("feedbacks"), MyFeedBack.class);
			}
			Toast.makeText(this, "暂无反馈！", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
		}
		return null;
	}
}
