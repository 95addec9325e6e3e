/*
 * Lists the driver's unreported orders in a pull-to-refresh list and opens SubmitOrderActivity for
 * a tapped order, passing it as a Serializable extra. refreshTask resets curPage to 0 and replaces
 * the shown orders, while loadTask advances curPage and appends the next page; both post to the
 * same endpoint. Each response and error callback ends the header or footer spinner it belongs to.
 * A refresh runs in onCreate, in onResume and on pull-down, so a fresh start sends two refresh
 * requests. Requests are tagged with the activity and cancelled in clear when it is destroyed.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyUnOrder;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnavengedOrderActivity extends HeaderActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener,
        View.OnClickListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView lv;
    private MyBaseAdapter<MyUnOrder> adapter;
    /**
     * Data source handed to the adapter; refreshTask can replace this reference with a newly
     * parsed list and then passes it on with setList.
     */
    private List<MyUnOrder> list = new ArrayList<MyUnOrder>();
    private RequestQueue requestQueue;
    /**
     * Zero-based page index sent as page_number: refresh sends "0", each footer load sends the
     * next number.
     */
    private int curPage = 0;
    /**
     * Holds the order most recently bound by the adapter; the click handler reads its own item
     * from the adapter instead.
     */
    private MyUnOrder myUnOrder;
    private String credit = "";
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unavenged);

        initialHeader("未报订单");
        requestQueue = MyRequestQueue
                .getRequestQueue(MyRequestQueue.NOCACHE);

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        lv = (ListView) this.findViewById(R.id.lv);

        // The activity itself implements both listeners, so pull-down goes to onHeaderRefresh and
        // pull-up to onFooterLoad.
        mAbPullToRefreshView.setOnHeaderRefreshListener(UnavengedOrderActivity.this);
        mAbPullToRefreshView.setOnFooterLoadListener(UnavengedOrderActivity.this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));


        adapter = new MyBaseAdapter<MyUnOrder>(this, R.layout.listview_cell_myunorder, list) {

            @Override
            protected void initialData(int position, View converView,
                                       ViewGroup parent) {

                // Any exception while binding is caught and ignored, and the row keeps whatever
                // text its views already had.
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) converView;
                    final TextView tvStart = (TextView) relativeLayout.findViewById(R.id.tv_start);
                    final TextView tvEnd = (TextView) relativeLayout.findViewById(R.id.tv_end);
                    final TextView tvMoney = (TextView) relativeLayout.findViewById(R.id.tv_money);
                    final TextView tvOrderNum = (TextView) relativeLayout.findViewById(R.id.tv_orderNum);

                    // getList returns the adapter's current list, which after setList is the list
                    // last given to it.
                    myUnOrder = getList().get(position);
                    tvStart.setText(myUnOrder.getStart_address());
                    tvEnd.setText(myUnOrder.getEnd_address());

                    // 序号不足两位时补零
                    if (position < 9) {
                        tvOrderNum.setText("0" + (position + 1));
                    } else {
                        tvOrderNum.setText("" + (position + 1));
                    }

                    tvMoney.setText(myUnOrder.getSubtotal() + "元");
                } catch (Exception e) {

                }

            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(UnavengedOrderActivity.this, SubmitOrderActivity.class);
                Bundle bundle = new Bundle();
                // Reads the item from the adapter's list, so it matches the row that was tapped
                // even after the field has been replaced.
                MyUnOrder myUnOrder = adapter.getItem(position);
                bundle.putSerializable("myUnOrder", (Serializable) myUnOrder);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        refreshTask();

    }

    private void refreshTask() {
        // Resetting to the first page makes the next footer load ask for page 1.
        curPage = 0;
        AbLogUtil.prepareLog(UnavengedOrderActivity.class); // 初始化AbLogUtil

        /************************* 获取数据开始 *************************/
        MyPostRequest request = new MyPostRequest(this, "http://admin.example/orders/my_undone_orders", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("订单数据：" + jsonObject.toString());
                Log.d("ZHR未报11", jsonObject.toString());
                if (jsonObject != null) {
                    try {

                        if (jsonObject.getString("result").equals("1")) {
                            // An empty array as text is "[]", two characters, so a length above 2
                            // means the server sent at least one order.
                            if (jsonObject.getString("orders").length() > 2) {
                                JSONArray jsonArray = jsonObject.getJSONArray("orders");
                                // The field is replaced by the parse result. The adapter only
                                // receives it when it is non-empty; no orders at all ("[]" or a
                                // non-"1" result) empties the shown list below.
                                list = JSON.parseArray(jsonArray.toString(), MyUnOrder.class);//解析JSON
                                if (list != null && list.size() > 0) {
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Clearing in place empties the shown rows only while the adapter
                                // holds this same list object, as it does after construction and
                                // after each setList(list).
                                list.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(UnavengedOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(UnavengedOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        // A missing key or an unparseable reply ends up here; the header spinner
                        // is still stopped below.
                        Toast.makeText(UnavengedOrderActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs after every non-error response, whatever branch was taken, so the pull-down
                // spinner always finishes.
                mAbPullToRefreshView.onHeaderRefreshFinish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path must also stop the spinner, or the header would stay in its
                // loading state.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                Toast.makeText(UnavengedOrderActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();

            }
        });

        // Every value is sent as a string; the first page goes out as "0". appname and company
        // come from SystemData.
        request.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        request.put("page_number", "" + curPage);
        request.put("appname", SystemData.app_name);
        request.put("company", SystemData.company);
        request.setTag(this);
        // The tag lets clear cancel this request with cancelAll(this).
        requestQueue.add(request);

        /************************* 获取数据结束 *************************/

    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so every click reaches the default case and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadTask();
    }

    private void loadTask() {
        // The page is advanced before the request and is not rolled back on error or an empty
        // reply, so each pull-up asks for the next number; after a refresh the first pull-up sends
        // "1".
        curPage++;
        AbLogUtil.prepareLog(UnavengedOrderActivity.class); // 初始化AbLogUtil

        /************************* 获取数据开始 *************************/
        MyPostRequest request = new MyPostRequest(this, "http://admin.example/orders/my_undone_orders", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("订单数据：" + jsonObject.toString());
                if (jsonObject != null) {
                    try {

                        if (jsonObject.getString("result").equals("1")) {
                            // Same "[]" length test as in refreshTask; an empty page leaves the
                            // list as it is and only shows a toast.
                            if (jsonObject.getString("orders").length() > 2) {
                                JSONArray jsonArray = jsonObject.getJSONArray("orders");
                                List<MyUnOrder> newList = new ArrayList<MyUnOrder>();//新的List
                                newList = JSON.parseArray(jsonArray.toString(), MyUnOrder.class);//解析JSON
                                System.out.println("newList共" + newList.size() + "项。");
                                if (newList != null && newList.size() > 0) {
                                    // New orders go to the end of the field's list, and setList
                                    // makes sure the adapter holds that list.
                                    list.addAll(newList);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(UnavengedOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(UnavengedOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(UnavengedOrderActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                // Called for every response so the pull-up spinner finishes even when nothing was
                // added.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mAbPullToRefreshView.onFooterLoadFinish();
                Toast.makeText(UnavengedOrderActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

        // Unlike refreshTask, this request sends no appname or company values.
        request.put("page_number", "" + curPage);
        request.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        request.setTag(this);
        requestQueue.add(request);

        /************************* 获取数据结束 *************************/



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also reloads page 0 on return from SubmitOrderActivity, which replaces any pages
        // appended by footer loads.
        refreshTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    /**
     * cancelAll(this) runs before the queue reference is dropped, so pending requests tagged with
     * this activity are cancelled and Volley does not deliver their callbacks.
     */
    public void clear() {
        lv = null;
        mAbPullToRefreshView = null;
        adapter = null;//适配器
        list = null;//数据源
        requestQueue.cancelAll(this);
        requestQueue = null;
    }
}
