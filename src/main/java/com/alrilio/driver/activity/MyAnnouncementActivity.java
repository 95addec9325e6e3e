/*
 * Shows a paged list of announcements fetched by POST, with pull-down to reload and pull-up to
 * load more. refreshTask resets to page 0 and replaces the rows, while loadTask requests the next
 * page and appends to the list. Tapping a row opens MyAnnouncementDetailActivity, which records
 * the announcement as read; onResume then redraws the rows so their unread marks match
 * AnnouncementService. Leaving the screen by back or the header's left action is refused while the
 * stored read ids number fewer than the unread count passed in. Every request is tagged with the
 * activity and cancelled in onDestroy.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyAnnouncement;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.AnnouncementService;
import com.alrilio.driver.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件描述：系统公告
 */
public class MyAnnouncementActivity extends HeaderActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private RequestQueue requestQueue;
    /**
     * Page counter: refreshTask sets it to 0 and loadTask increments it before sending, so the
     * first pull-up asks for page 1.
     */
    private int curPage = 0;    //当前页码
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView lv;
    /**
     * Field that refreshTask reassigns to each parsed first page and that loadTask appends to.
     */
    private List<MyAnnouncement> list = new ArrayList<MyAnnouncement>();
    private MyBaseAdapter<MyAnnouncement> adapter;
    /**
     * Unread count handed over by the caller in the "number" extra; with the default 0 the exit
     * checks never block.
     */
    private Integer unReaderNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        initialHeader("相关公告");
        unReaderNumber = getIntent().getIntExtra("number",0);
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        lv = (ListView)findViewById(R.id.lv);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // Binds one announcement per row: an unread mark, date and time split from created_at, a
        // two-digit row number, the title and the content.
        adapter = new MyBaseAdapter<MyAnnouncement>(this,R.layout.listview_cell_myannouncement,list) {
            @Override
            protected void initialData(int position, View converView, ViewGroup parent) {
                RelativeLayout relativeLayout = (RelativeLayout)converView;
                TextView tv_date = (TextView) relativeLayout.findViewById(R.id.tv_date);
                TextView tv_time = (TextView) relativeLayout.findViewById(R.id.tv_time);
                TextView tv_orderNum = (TextView) relativeLayout.findViewById(R.id.tv_orderNum);
                TextView tv_title = (TextView) relativeLayout.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) relativeLayout.findViewById(R.id.tv_content);
                TextView tv_mark = (TextView) relativeLayout.findViewById(R.id.tv_mark);

                MyAnnouncement message = getItem(position);
                // Read status is looked up on every bind, so any notifyDataSetChanged reflects ids
                // saved by the detail screen.
                if(AnnouncementService.checkReadedStatus(MyAnnouncementActivity.this,message.getId())){
                    tv_mark.setVisibility(View.INVISIBLE);
                }else{
                    tv_mark.setVisibility(View.VISIBLE);
                }
                String datetime = message.getCreated_at();
                tv_date.setText(DateUtil.converToStringForMyOrder(datetime));
                tv_time.setText(DateUtil.converToStringTime(datetime));
                // Pads to two digits: positions 0 to 8 show "01" to "09", and position 9 shows
                // "10".
                if (position<9) {
                    tv_orderNum.setText("0"+(position+1)+"");
                }else{
                    tv_orderNum.setText((position+1)+"");
                }
                tv_title.setText(message.getTitle());
                tv_content.setText(message.getContent());
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyAnnouncement myAnnouncement = adapter.getItem(position);
                //进入公告详细页面
                Intent i = new Intent(MyAnnouncementActivity.this, MyAnnouncementDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("myannouncement",myAnnouncement);
                i.putExtras(bundle);
                // The detail screen saves the id as read, and onResume repaints this list on
                // return, so the row's mark disappears.
                startActivityForResult(i,100);
            }
        });
        refreshTask();
    }

    private void refreshTask() {
        // A pull-down always restarts from the first page.
        curPage = 0;
        System.out.println("第" + curPage + "页。");
        Map<String,String> map = new HashMap<String,String>();
        map.put("driver_id",SystemData.getUserInfo(this).getDriver_id());
        map.put("page_number",curPage+"");
        map.put("appname",SystemData.app_name);
        map.put("company",SystemData.company);
        // Unlike loadTask, this request also sends the app name and company from SystemData.
        Request<JSONObject> request = new MyPostRequest(this,"http://admin.example/annoucements/list_all_mobile",new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only result "1" counts as success; the "annoucements" array is parsed into
                    // MyAnnouncement objects.
                    if (jsonObject != null && jsonObject.getString("result").equals("1")) {
                        list = JSON.parseArray(jsonObject.getString("annoucements"), MyAnnouncement.class);
                        // An empty or missing array leaves the adapter showing its earlier rows.
                        if (list != null && list.size() > 0) {
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing key or a malformed array, ends here and
                    // shows a toast.
                    Toast.makeText(MyAnnouncementActivity.this, "数据解析有误！", Toast.LENGTH_SHORT).show();
                }
                // Placed after the try so the header spinner stops on success, on failure and on
                // an empty page.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                Toast.makeText(MyAnnouncementActivity.this, "抱歉，网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        },map);
        request.setTag(this);
        requestQueue.add(request);
    }

    private void loadTask() {
        // The counter moves forward before the request, so a failed load still advances the page
        // the next pull-up asks for.
        curPage = curPage+1;
        //拉动更新时，需要返回查询下一页结果。
        System.out.println("第"+curPage+"页。");
        Map<String,String> map = new HashMap<String,String>();
        // Sends only the driver id and page number.
        map.put("driver_id",SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        map.put("page_number",curPage+"");
        Request<JSONObject> request = new MyPostRequest(this,"http://admin.example/annoucements/list_all_mobile",new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("NewApi")
            public void onResponse(JSONObject jsonObject) {
                System.out.println("订单数据：" + jsonObject.toString());
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getString("result").equals("1")) {
                            List<MyAnnouncement> newList = new ArrayList<MyAnnouncement>();
                            newList = JSON.parseArray(jsonObject.getString("annoucements"), MyAnnouncement.class);
                            System.out.println("newList共"+newList.size()+"项。");
                            // New rows are added after the existing ones, and the adapter is then
                            // told to redraw.
                            list.addAll(newList);
                            if (list != null && list.size() > 0) {
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // Any result other than "1" is treated as no more announcements.
                            Toast.makeText(MyAnnouncementActivity.this,"暂无公告",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MyAnnouncementActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops the footer spinner whether the page loaded, failed to parse or the
                // response was null.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyAnnouncementActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        },map);
        request.setTag(this);
        requestQueue.add(request);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding reruns checkReadedStatus, so rows read in the detail screen lose their mark.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports through ActivityLeftClose whether the header's left action may close the screen:
     * false while unread announcements remain, true otherwise.
     */
    @Override
    protected void onLeftResouceClick(View v) {
        try{
            // Read ids are kept as one comma-separated string, and null means none are stored yet.
            String announcement = AnnouncementService.getAnnouncementInfoToPF(this);
            if(announcement == null){
                Toast.makeText(this, "您还有未读公告...", 500).show();
                ActivityLeftClose = false;
                return;
            }
            String []announcementIds = announcement.split(",");
            // Example: unReaderNumber 3 with stored "12,15" gives 3-2=1 and blocks the exit, while
            // "12,15,20" gives 0 and allows it.
            if((unReaderNumber-announcementIds.length)>0){
                Toast.makeText(this, "您还有未读公告...", 500).show();
                ActivityLeftClose = false;
                return;
            }
        }catch(Exception e){

        }
        // An exception while reading the stored ids falls through to here and allows the close.
        ActivityLeftClose = true;
    }

    @Override
    public void onBackPressed(){
        try{
            // Applies the same unread check as onLeftResouceClick, but only skips
            // super.onBackPressed instead of setting the flag.
            String announcement = AnnouncementService.getAnnouncementInfoToPF(this);
            if(announcement == null){
                Toast.makeText(this, "您还有未读公告...", 500).show();
                return;
            }
            String []announcementIds = announcement.split(",");
            if((unReaderNumber-announcementIds.length)>0){
                Toast.makeText(this, "您还有未读公告...", 500).show();
                return;
            }
        }catch(Exception e){

        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so callbacks cannot reach the views
        // nulled below.
        requestQueue.cancelAll(this);
        requestQueue = null;
        lv = null;
        mAbPullToRefreshView = null;
        list = null;
        adapter = null;
    }
}
