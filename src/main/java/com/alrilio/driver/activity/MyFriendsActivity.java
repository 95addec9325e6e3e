/*
 * Shows the signed-in driver's friend list with pull-to-refresh and fetches every friend's avatar
 * before the list is shown; from it the user can call a friend, open a map screen for one friend
 * or for all online friends, delete a friend by long press, or open the add-friend screen.
 * onFreshData posts the driver id and page to the server, parses the "friends" array with fastjson
 * into list, then starts one image request per friend. Each image callback, success or failure,
 * increments count and calls refreshUiData, which collects friends that are not offline into
 * list_online and hands list to the adapter only when count equals list.size(). The map screen
 * receives its friends through the static MyFriendsLocationActivity.list_friends field, set just
 * before startActivity. onDestroy sets list to null, and the response callbacks check for that to
 * drop replies that arrive after the screen has closed.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyFriends;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.util.ImageLoader;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友
 */
public class MyFriendsActivity extends HeaderActivity implements
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
        AdapterView.OnItemLongClickListener {

    private AbPullToRefreshView mPullToRefreshView;
    private ListView lv;
    private MyBaseAdapter<MyFriends> adapter;
    private RequestQueue requestQueue;
    /**
     * Friends shown in the list. Each refresh replaces it with a newly parsed list. It is set to
     * null in onDestroy, and that null is the "screen closed" marker every callback tests.
     */
    private List<MyFriends> list = new ArrayList<MyFriends>();
    /**
     * Friends whose status is not "3" (offline). It is rebuilt on each refresh response and passed
     * to the map screen by the "all friends" button.
     */
    private List<MyFriends> list_online = new ArrayList<MyFriends>();
    /**
     * curPage is sent as page_number: refresh resets it to 0 and onLoadData increments it. count
     * is the number of avatar requests that have finished, success or error, and refreshUiData
     * compares it with list.size().
     */
    private int curPage = 0, count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfriends);

        initialHeader("我的好友", R.drawable.myfriends_2);

        mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        mPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));

        findViewById(R.id.tv_allFriends).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyFriendsActivity.this, MyFriendsLocationActivity.class);
                // The map screen reads its friends from this static field, so it must be assigned
                // before startActivity. It receives the list_online object current at click time;
                // a later refresh assigns a new list to list_online and does not change this one.
                MyFriendsLocationActivity.list_friends = list_online;
                System.out.println("查看所有在线好友位置：");

                startActivity(i);
            }
        });

        lv = (ListView) findViewById(R.id.lv);

        // Binds one row per friend. The row's root view is cast to RelativeLayout, so
        // listview_cell_myfriends must have a RelativeLayout at its root.
        adapter = new MyBaseAdapter<MyFriends>(this, R.layout.listview_cell_myfriends) {

            protected void initialData(int position, View converView, ViewGroup parent) {
                final RelativeLayout layout = (RelativeLayout) converView;

                final MyFriends myFriends = getItem(position);

                ImageView iv_header = (ImageView) layout.findViewById(R.id.iv_header);// 头像
                // A null bitmap shows no avatar, as a new row does, not the one a recycled row held.
                if (myFriends.getDriver_portrait_bitmap() != null) {
                    iv_header.setImageBitmap(myFriends.getDriver_portrait_bitmap());
                } else {
                    iv_header.setImageDrawable(null);
                }

                ((TextView) layout.findViewById(R.id.tv_name)).setText(myFriends.getName());// 昵称(用户名)

                TextView tv_status = (TextView) layout.findViewById(R.id.tv_status);// 状态
                // Status codes map to labels: "0" idle, "1" busy, "2" resting (all online), "3"
                // offline, "10" heading home. Any other code sets no text.
                if (myFriends.getStatus().equals("0")) {
                    tv_status.setText("[在线]空闲");
                } else if (myFriends.getStatus().equals("1")) {
                    tv_status.setText("[在线]忙碌");
                } else if (myFriends.getStatus().equals("2")) {
                    tv_status.setText("[在线]休息");
                } else if (myFriends.getStatus().equals("3")) {
                    tv_status.setText("[下线]");
                } else if (myFriends.getStatus().equals("10")) {
                    tv_status.setText("我要回家");
                }

                FrameLayout fraPhone = (FrameLayout) layout.findViewById(R.id.fraLyout_Phone);
                fraPhone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of only opening the dialer,
                        // so the app needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + myFriends.getMobile_working()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                FrameLayout fraLocation = (FrameLayout) layout
                        .findViewById(R.id.fraLayout_Location);
                // Offline friends ("3") get no location button. INVISIBLE rather than GONE keeps
                // its space, so every row keeps the same layout.
                if (myFriends.getStatus().equals("3")) {
                    fraLocation.setVisibility(View.INVISIBLE);
                } else {
                    fraLocation.setVisibility(View.VISIBLE);
                }

                fraLocation.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            System.out.println("点击了，查看位置");

                            // A one-element list makes the map screen show only this friend. This
                            // local list hides the field of the same name.
                            List<MyFriends> list = new ArrayList<MyFriends>();
                            list.add(getItem(position));

                            System.out.println("好友名称："
                                    + getItem(position).getName()
                                    + ",好友纬度:"
                                    + getItem(position).getLatitude()
                                    + ",经度:"
                                    + getItem(position)
                                            .getLongitude());

                            Intent i = new Intent(MyFriendsActivity.this,
                                    MyFriendsLocationActivity.class);
                            MyFriendsLocationActivity.list_friends = list;

                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            };
        };

        lv.setOnItemLongClickListener(this);
        lv.setAdapter(adapter);

        // Uses the request queue that MyRequestQueue provides under the NOCACHE key.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);

        // Loads the first page as soon as the screen is created, without waiting for a pull.
        onFreshData();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        onFreshData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Pulling up only closes the footer spinner; no further page is requested from here.
        mPullToRefreshView.onFooterLoadFinish();
    }

    public void onFreshData() {
        curPage = 0;

        MyPostRequest postRequest = new MyPostRequest(MyFriendsActivity.this,
                "http://admin.example/drivers/my_friends_list", new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {// 成功获取数据
                        // list is null only after onDestroy. Returning here stops the callback
                        // from touching views that have been released.
                        if (list == null) return;// 页面已关闭
                        // Recreated before the new friends are processed, so online friends from
                        // the previous refresh are not listed twice. refreshUiData adds into this
                        // new list.
                        list_online = new ArrayList<MyFriends>();// 初始化在线好友集合
                        try {
                            System.out.println("Json:" + jsonObject.toString());

                            if (jsonObject.getString("result").equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("friends");

                                // Replaces list with a new object. The adapter keeps showing the
                                // old one until refreshUiData calls setList after the last avatar
                                // callback.
                                list = JSON.parseArray(array.toString(), MyFriends.class);
                                if (null != list && list.size() > 0) {
                                    // Restarts the completion count for this round. For example,
                                    // with 3 friends the callbacks raise count to 1, 2 and 3, and
                                    // only at 3 == list.size() are the spinner stopped and the
                                    // rows shown.
                                    count = 0;

                                    // 获取好友头像
                                    for (final MyFriends myFriends : list) {

                                        // One request is made per friend, whatever the URL. A
                                        // failed avatar still counts in the error callback, so the
                                        // list appears even when images fail.
                                        MyImageRequest request = new MyImageRequest(myFriends
                                                .getDriver_portrait_url(), requestQueue) {

                                            @Override
                                            public void onMyResponse(Bitmap response) {
                                                count++;
                                                myFriends.setDriver_portrait_bitmap(ImageLoader
                                                        .getHeaderBitmap(response));
                                                refreshUiData(myFriends);
                                            }

                                            @Override
                                            public void onMyErrorResponse(VolleyError error) {
                                                count++;
                                                refreshUiData(myFriends);
                                            }
                                        };

                                        request.getImage();

                                    }
                                } else {
                                    // An empty "friends" array only stops the spinner and shows a
                                    // toast. The adapter is not updated here.
                                    mPullToRefreshView.onHeaderRefreshFinish();
                                    Toast.makeText(MyFriendsActivity.this, "暂无好友",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mPullToRefreshView.onHeaderRefreshFinish();
                                Toast.makeText(MyFriendsActivity.this, "暂无好友", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception e) {
                            // Catches missing "result" or "friends" keys and fastjson parse
                            // failures as well as errors in the loop.
                            Toast.makeText(MyFriendsActivity.this, "服务器错误。", Toast.LENGTH_LONG)
                                    .show();
                            mPullToRefreshView.onHeaderRefreshFinish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (list == null) return;// 页面已关闭
                        mPullToRefreshView.onHeaderRefreshFinish();
                        Toast.makeText(MyFriendsActivity.this, "网络请求失败。", Toast.LENGTH_LONG)
                                .show();
                    }
                });

        // The server selects the friends by driver_id and page_number; appname and company go with
        // every request in this file.
        postRequest.put("driver_id",
                SystemData.getUserInfo(this).getDriver_id());
        postRequest.put("page_number", curPage + "");

        postRequest.put("appname", SystemData.app_name);
        postRequest.put("company", SystemData.company);//公司简称

        requestQueue.add(postRequest);
    }

    /**
     * Requests page curPage + 1 and appends each new friend to list only inside its avatar
     * callback, so friends are added in the order their images arrive. count is not reset here, so
     * it continues from the refresh total. For example, after a refresh of 3, count and size are
     * both 3; one new friend's callback makes both 4, and the adapter updates.
     */
    public void onLoadData() {
        curPage++;

        MyPostRequest postRequest = new MyPostRequest(MyFriendsActivity.this,
                "http://admin.example/drivers/my_friends_list", new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {// 成功获取数据
                        try {
                            System.out.println("Json:" + jsonObject.toString());

                            if (jsonObject.getString("result").equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("friends");

                                List<MyFriends> newList = JSON.parseArray(array.toString(),
                                        MyFriends.class);

                                if (null != newList && newList.size() > 0) {

                                    // 获取好友头像
                                    for (final MyFriends myFriends : newList) {
                                        // Friends with an empty portrait URL get no image request
                                        // and so are never added to list.
                                        if (!myFriends.getDriver_portrait_url().equals("")) {
                                            MyImageRequest request = new MyImageRequest(myFriends
                                                    .getDriver_portrait_url(), requestQueue) {

                                                @Override
                                                public void onMyResponse(Bitmap response) {
                                                    count++;
                                                    myFriends.setDriver_portrait_bitmap(ImageLoader
                                                            .getHeaderBitmap(response));
                                                    // The friend is added before refreshUiData so the
                                                    // count == list.size() check already includes it.
                                                    list.add(myFriends);
                                                    refreshUiData(myFriends);
                                                }

                                                @Override
                                                public void onMyErrorResponse(VolleyError error) {
                                                    count++;
                                                    list.add(myFriends);
                                                    refreshUiData(myFriends);
                                                }
                                            };

                                            request.getImage();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(MyFriendsActivity.this, "暂无好友", Toast.LENGTH_LONG)
                                        .show();
                                mPullToRefreshView.onFooterLoadFinish();
                            }
                        } catch (Exception e) {// 数据格式出错
                            Toast.makeText(MyFriendsActivity.this, "服务器错误。", Toast.LENGTH_LONG)
                                    .show();
                            mPullToRefreshView.onFooterLoadFinish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {//网络错误
                        mPullToRefreshView.onFooterLoadFinish();
                        Toast.makeText(MyFriendsActivity.this, "网络请求失败。", Toast.LENGTH_LONG)
                                .show();
                    }
                });

        postRequest.put("driver_id",
                SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        postRequest.put("page_number", curPage + "");
        postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);//公司简称

        requestQueue.add(postRequest);
    }

    /** 刷新UI，传入一个对象 */
    private void refreshUiData(MyFriends myFriends) {
        // Image callbacks can arrive after onDestroy; a null list means the screen has closed.
        if (list == null) return;// 页面已关闭
        if (!myFriends.getStatus().equals("3")) {// 在线好友
            list_online.add(myFriends);
        }

        // Before every pending avatar has reported back, the header and footer spinners keep
        // running and the adapter keeps its old rows.
        if (count == list.size()) {
            mPullToRefreshView.onHeaderRefreshFinish();
            mPullToRefreshView.onFooterLoadFinish();

            // Gives the adapter the current list object. Later removals in onItemLongClick act on
            // that same object.
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation, then posts remove_friend with the account of the row at position. On
     * result "1" it removes that index from list and redraws. Returning false reports the long
     * click as not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        CustomDialog dialog = new CustomDialog(this, "温馨提示", "确定要删除吗？", "确定", "取消");

        dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

            @Override
            public void onClickOK(View v) {
                System.out.println("确定");

                MyPostRequest postRequest = new MyPostRequest(MyFriendsActivity.this,
                        "http://admin.example/drivers/remove_friend", new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    if (jsonObject.getString("result").equals("1")) {
                                        Toast.makeText(MyFriendsActivity.this, "删除成功", 3000).show();

                                        // Removal is by index, so position must still match list.
                                        // That holds while the adapter shows this same list
                                        // object.
                                        if (position != -1 && MyFriendsActivity.this.list != null) {
                                            MyFriendsActivity.this.list.remove(position);
                                            if (!MyFriendsActivity.this.adapter.isEmpty())
                                                MyFriendsActivity.this.adapter
                                                        .notifyDataSetChanged();
                                        }
                                    } else if (jsonObject.getString("result").equals("0")) {
                                        // Result "0" means the server refused; its own "message"
                                        // text is shown to the user.
                                        Toast.makeText(MyFriendsActivity.this,
                                                jsonObject.getString("message"), 3000).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(MyFriendsActivity.this, "删除失败。", 3000).show();
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(MyFriendsActivity.this, "网络请求失败。", 2000).show();
                            }
                        });

                postRequest.put("driver_id",
                        SystemData.getUserInfo(getApplicationContext()).getDriver_id());
                // The account is read when OK is pressed, from the adapter item at the
                // long-pressed position.
                postRequest.put("account", MyFriendsActivity.this.adapter.getItem(position)
                        .getAccount());
                postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);//公司简称

                MyFriendsActivity.this.requestQueue.add(postRequest);
            }

            @Override
            public void onClickCannel(View v) {
                System.out.println("取消");
            }
        });
        dialog.show();

        return false;
    }

    @Override
    protected void onRightResouceClick(View v) {
        super.onRightResouceClick(v);
        // Request code 0. The add screen calls setResult(0) after a successful add.
        startActivityForResult(new Intent(MyFriendsActivity.this, MyFriendsAddActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the value the add screen returns on success. Activity.RESULT_CANCELED is also 0, so
        // leaving that screen with Back also refreshes.
        if (resultCode == 0) {
            onFreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPullToRefreshView = null;
        requestQueue = null;
        // Friends whose avatar failed have no bitmap, so only non-null bitmaps are recycled.
        for (MyFriends myFriends : list) {
            // 头像加载失败的好友没有位图
            if (myFriends.getDriver_portrait_bitmap() != null) {
                myFriends.getDriver_portrait_bitmap().recycle();
            }
        }
        // From here on, every pending callback sees null and returns early.
        list = null;

        for (MyFriends myFriends : list_online) {
            if (myFriends.getDriver_portrait_bitmap() != null) {
                myFriends.getDriver_portrait_bitmap().recycle();
            }
        }
        list_online = null;

        lv = null;
        adapter = null;

        // Only asks the VM to collect garbage; the call does not force a collection.
        System.gc();
    }
}
