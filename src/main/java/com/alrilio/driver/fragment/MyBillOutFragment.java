/*
 * Shows the driver's expense records in a pull-to-refresh list, fetched a page at a time from a
 * server endpoint. Pulling the header calls onRefreshData, which resets the page offset to 0 and
 * replaces the rows. Pulling the footer calls onLoadData, which advances the offset and appends
 * the new page. Both send a POST with driver id, offset, app name and company, tagged with this
 * fragment so that onDestroy can cancel whatever is still pending. Each callback first ends its
 * own refresh animation, then parses the "commissions" array into MyBill objects with fastjson.
 */
package com.alrilio.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyBill;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBillOutFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private ListView lv;
    private MyBaseAdapter<MyBill> adapter;
    /**
     * Rows currently shown. A refresh replaces this list and a load appends to it. It can still be
     * null if no page has arrived yet.
     */
    private List<MyBill> list;
    private AbPullToRefreshView mPullToRefreshView;
    private RequestQueue requestQueue;
    private Activity activity;
    /**
     * Value sent as "offset". A header refresh sets it to 0 and each footer load adds one, so
     * after two footer loads the request carries offset 2.
     */
    private int curPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.pull_to_refresh_view, null);
        mPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        lv = (ListView) view.findViewById(R.id.lv);
        // Each row shows the order number, the creation time, the reason, the expense amount with
        // a "元" suffix, and the balance after it.
        adapter = new MyBaseAdapter<MyBill>(activity, R.layout.listview_cell_mybill) {
            @Override
            protected void initialData(int position, View converView, ViewGroup parent) {
                RelativeLayout relativeLayout = (RelativeLayout) converView;
                MyBill myBill = getItem(position);
                ((TextView) relativeLayout.findViewById(R.id.dingdanhao)).setText("订单号：" + myBill.getOrder_id());
                ((TextView) relativeLayout.findViewById(R.id.shijian)).setText("" + myBill.getCreated_at());
                ((TextView) relativeLayout.findViewById(R.id.yuanyin)).setText("" + myBill.getReason());
                ((TextView) relativeLayout.findViewById(R.id.expends)).setText(myBill.getExpense() + "元");
                ((TextView) relativeLayout.findViewById(R.id.yue)).setText("余额：" + myBill.getCredit() + "元");
            }
        };
        lv.setAdapter(adapter);
        // Kept in a field so that onDestroy can cancel this fragment's tagged requests before
        // dropping the queue.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        // The first page is requested at once, so the list fills without the user having to pull.
        onRefreshData();
        return view;
    }

    public void onRefreshData() {
        // Resetting the offset makes the server return the first page again.
        curPage = 0;
        MyPostRequest postRequest = new MyPostRequest(activity, "http://adminv3.driver-service.example/drivers/my_commissions", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The header animation stops before parsing starts, so it also ends when parsing
                // throws and the catch branch runs.
                mPullToRefreshView.onHeaderRefreshFinish();
                try {
                    // Only a "result" of "1" counts as success; any other value shows the
                    // no-expenses toast. A missing "result" or "commissions" key throws
                    // JSONException, which shows the server-error toast instead.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("commissions");
                        System.out.println("支出：" + jsonArray.toString());
                        list = JSON.parseArray(jsonArray.toString(), MyBill.class);
                        // A null or empty page leaves the adapter as it was, so rows from an
                        // earlier load stay on screen.
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(activity, "暂无支出", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "服务器错误。", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPullToRefreshView.onHeaderRefreshFinish();
                Toast.makeText(activity, "请求数据失败。", Toast.LENGTH_SHORT).show();
            }
        });

        postRequest.put("driver_id", SystemData.getUserInfo(activity).getDriver_id());
        postRequest.put("offset", "" + curPage);
        postRequest.put("appname", SystemData.app_name);
        postRequest.put("company", SystemData.company);
        // The tag is the fragment itself, which is the key onDestroy passes to cancelAll.
        postRequest.setTag(this);
        requestQueue.add(postRequest);
    }

    public void onLoadData() {
        // The offset advances before the request is built, for example from 0 to 1 on the first
        // footer pull.
        ++curPage;
        MyPostRequest postRequest = new MyPostRequest("http://adminv3.driver-service.example/drivers/my_commissions", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mPullToRefreshView.onFooterLoadFinish();
                try {
                    if (jsonObject.getString("result").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("commissions");
                        System.out.println("支出：" + jsonArray.toString());
                        List<MyBill> newList = JSON.parseArray(jsonArray.toString(), MyBill.class);
                        if (newList != null && newList.size() > 0) {
                            // the first page may have failed or been empty
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // The new page is added after the rows already shown, and the whole
                            // list is handed to the adapter again.
                            list.addAll(newList);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(activity, "暂无支出", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "服务器错误。", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPullToRefreshView.onFooterLoadFinish();
                Toast.makeText(activity, "请求数据失败。", Toast.LENGTH_SHORT).show();
            }
        });

        postRequest.put("driver_id", SystemData.getUserInfo(getActivity()).getDriver_id());
        postRequest.put("offset", "" + curPage);
        postRequest.put("appname", SystemData.app_name);
        postRequest.put("company", SystemData.company);

        postRequest.setTag(this);
        requestQueue.add(postRequest);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        onLoadData();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        onRefreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPullToRefreshView = null;
        // Pending requests are cancelled by tag here, while the queue reference is still set,
        // because it is nulled on the next line.
        requestQueue.cancelAll(this);
        requestQueue = null;
        list = null;
        lv = null;
        activity = null;
        adapter = null;
    }
}
