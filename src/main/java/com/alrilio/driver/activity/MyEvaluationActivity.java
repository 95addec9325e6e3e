/*
 * Shows the driver's customer comments in a pull-to-refresh list built by
 * MyPullToRefreshViewAdapter, with this activity supplying the row binding, the request parameters
 * and the response handling. A header refresh resets the page to 0, replaces the list and updates
 * the total label. A footer load advances the page and appends the comments it gets. The refresh
 * icon rebuilds the whole adapter through loadUIAndData and plays a one-second rotation.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbAnimationUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyPullToRefreshViewAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyEvaluation;
import com.alrilio.driver.fragment.MenuFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评价
 */
public class MyEvaluationActivity extends HeaderActivity {

	/**
	 * The counter lives in the activity rather than in the adapter, so it is shared across each
	 * new adapter that loadUIAndData creates.
	 */
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initialHeader("我的评价");
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUIAndData();
				AbAnimationUtil.playRotateAnimation(v, 1000L, 0, 0);
			}
		});

		loadUIAndData();
	}

	public void loadUIAndData() {
		// Each call creates a new adapter bound to the comments endpoint, and
		// loadPullToRefreshViewData starts it.
		MyPullToRefreshViewAdapter<MyEvaluation> myPullToRefreshView = new MyPullToRefreshViewAdapter<MyEvaluation>(this, R.layout.listview_cell_myeavluation,
				"http://adminv3.example/drivers/my_comments") {

			@Override
			public void loadListViewData(int position, View converView, ViewGroup parent) {
				RelativeLayout relativeLayout = (RelativeLayout) converView;
				MyEvaluation myEvaluation = getItem(position);
				// Row numbers are padded to two digits: position 0 shows "01" and position 9 shows
				// "10".
				if (position < 9) {
					((TextView) relativeLayout.findViewById(R.id.tv_Number)).setText("0" + (position + 1));
				} else {
					((TextView) relativeLayout.findViewById(R.id.tv_Number)).setText((position + 1) + "");
				}
				((TextView) relativeLayout.findViewById(R.id.tv_content)).setText(myEvaluation.getContent());
				// stars must be whole-number text, because Integer.parseInt throws
				// NumberFormatException otherwise and nothing here catches it.
				MenuFragment.getXingji((ImageView) relativeLayout.findViewById(R.id.iv_Level), Integer.parseInt(myEvaluation.getStars()));
				((TextView) relativeLayout.findViewById(R.id.tv_dateTime)).setText(myEvaluation.getCreated_at());
			}

			@Override
			public void onLoadSuccessful(JSONObject jsonObject) {
				// The test on the raw string's length treats "[]" (length 2) as an empty page, so
				// only a non-empty array is parsed and appended.
				try {
					// 下一页的评价加到列表后面；空页提示暂无评价
					if (jsonObject.getString("result").equals("1") && jsonObject.getString("comments").length() > 2) {
						getAdapter().getList().addAll(JSON.parseArray(jsonObject.getString("comments"), MyEvaluation.class));
						getAdapter().notifyDataSetChanged();
					} else {
						Toast.makeText(MyEvaluationActivity.this, "暂无评价！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyEvaluationActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				MyEvaluationActivity.this.curPage = 0;
				Map<String, String> map = new HashMap<String, String>();
				map.put("driver_id", SystemData.getUserInfo(MyEvaluationActivity.this).getDriver_id());
				// Page 0 is requested together with the driver id, app name and company.
				map.put("page_number", MyEvaluationActivity.this.curPage + "");
				map.put("appname", SystemData.app_name);
				map.put("company", SystemData.company);
				onHeaderRefresh(map);
			}

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				MyEvaluationActivity.this.curPage++;
				Map<String, String> map = new HashMap<String, String>();
				// The footer request map carries only driver_id and the advanced page_number.
				map.put("driver_id", SystemData.getUserInfo(MyEvaluationActivity.this.getApplicationContext()).getDriver_id());
				map.put("page_number", MyEvaluationActivity.this.curPage + "");
				onFooterLoad(map);
			}

			@Override
			public void onRefreshSuccessful(JSONObject jsonObject) {
				try {
					if (jsonObject.getString("result").equals("1")) {
						// The same length test applies here: "[]" means no comments, and a toast
						// is shown instead of touching the list.
						if (jsonObject.getString("comments").length() > 2) {
							List<MyEvaluation> list = JSON.parseArray(jsonObject.getString("comments"), MyEvaluation.class);
							((TextView) MyEvaluationActivity.this.findViewById(R.id.tv_totalPinJia))
									.setText("总评价 / " + (list == null ? 0 : list.size()));
							// The total label counts only the comments parsed from this response,
							// and shows 0 if parsing yields null.
							if (list != null && list.size() > 0) {
								getAdapter().setList(list);
								getAdapter().notifyDataSetChanged();
							}
						} else {
							Toast.makeText(MyEvaluationActivity.this, "暂无评价！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyEvaluationActivity.this, "暂无评价！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyEvaluationActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}

		};
		myPullToRefreshView.loadPullToRefreshViewData();
	}
}
