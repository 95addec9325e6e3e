/*
 * Shows the team members as a list of avatar, name and mobile number, and offers to phone a member
 * when a row is tapped. Member data comes from the static getTeamInfos, which parses the JSON
 * string stored under "map" by TeamInfoService into the shared static teamInfos list; the adapter
 * is built on that list. An avatar with no bitmap on its TeamInfo is fetched through the caching
 * request queue and stored back on the member, so later binds reuse it. The orderId is read from
 * the launching intent, or from saved state after recreation, and is saved again in
 * onSaveInstanceState.
 */
package com.alrilio.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.entity.TeamInfo;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.TeamInfoService;
import com.alrilio.driver.util.ImageLoader;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 组员资料展示
 */

public class TeamInfoActivity extends HeaderActivity {

    /**
     * Static, so it is shared by every instance and by callers of getTeamInfos; the adapter keeps
     * the list object that was current when onCreate ran.
     */
    public static List<TeamInfo> teamInfos = new ArrayList<TeamInfo>();
    private ListView lv;
    private MyBaseAdapter<TeamInfo> adapter;
    private RequestQueue requestQueue;
    public String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaminfo);

        initialHeader("组员资料");//初始化标头
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.CACHE);

        // A null bundle means a fresh launch, so the id comes from the intent; otherwise it is the
        // value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            orderId = this.getIntent().getStringExtra("orderId");
        } else {
            orderId = savedInstanceState.getString("orderId");
        }
        System.out.println("点击推送，Order_Id值为：" + orderId);

        // getTeamInfos leaves the field unchanged when nothing is stored, and assigns the parse
        // result otherwise; this check keeps the adapter from being given a null list.
        if (getTeamInfos(this) == null)
            teamInfos = new ArrayList<TeamInfo>();
        lv = (ListView) this.findViewById(R.id.lv);
        adapter = new MyBaseAdapter<TeamInfo>(this, R.layout.listview_cell_teaminfo, teamInfos) {

            @Override
            protected void initialData(int position, View converView,
                                       ViewGroup parent) {
                final TeamInfo teamInfo = getItem(position);
                final ImageView iv = (ImageView) converView.findViewById(R.id.iv_header);
                // The tag records which member this recycled row shows now; the image callback
                // compares against it before drawing.
                iv.setTag(teamInfo);// 这一行现在显示的组员
                TextView tv_name = (TextView) converView.findViewById(R.id.tv_name);
                TextView tv_phone = (TextView) converView.findViewById(R.id.tv_phone);

                // A bitmap already kept on the member is shown at once; otherwise the view is
                // cleared so a recycled row does not keep the previous member's picture while the
                // request runs.
                if (teamInfo.getAvatar_bitmap() != null) {
                    iv.setImageBitmap(ImageLoader.getRoundedCornerBitmap(teamInfo.getAvatar_bitmap()));// 加载头像
                } else {
                    iv.setImageDrawable(null);

                    new MyImageRequest(teamInfo.getAvatar(), requestQueue) {

                        @Override
                        public void onMyResponse(Bitmap bitmap) {
                            // Stored even when the row has moved on, so the next bind of this
                            // member takes the cached branch instead of requesting again.
                            teamInfo.setAvatar_bitmap(bitmap);
                            if (iv.getTag() == teamInfo)// 行已被复用给别的组员时不再设置
                                iv.setImageBitmap(ImageLoader.getHeaderBitmap(bitmap));// 加载头像
                        }

                        @Override
                        public void onMyErrorResponse(VolleyError volleyError) {

                        }
                    }.getImage();

                }

                tv_name.setText("姓名：" + teamInfo.getName());//姓名
                tv_phone.setText("手机号码：" + teamInfo.getMobile_working());//手机号码

            }
        };
        lv.setAdapter(adapter);

        /**ListView点击事件**/
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the static list directly, the same list object the adapter
                // was built on.
                final TeamInfo t = teamInfos.get(position);
                // ACTION_CALL places the call straight away, so this dialog is the step where the
                // user confirms the number.
                CustomDialog dialog = new CustomDialog(TeamInfoActivity.this, "温馨提示", "是否拨打：" + t.getMobile_working(), "确定", "取消");
                dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                    @Override
                    public void onClickOK(View v) {
                        //使用用户的设备拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + t.getMobile_working()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TeamInfoActivity.this.startActivity(intent);

                    }

                    @Override
                    public void onClickCannel(View v) {

                    }
                }).show();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putString("orderId", orderId);
    }

    /**
     * 销毁回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lv = null;
        adapter = null;
        requestQueue = null;
    }

    /**
     * 获取组员资料信息
     */
    public static List<TeamInfo> getTeamInfos(Context context) {
        Map<String, String> map = TeamInfoService.getValuationData(context);//得到组员数据
        // With no stored data the previous list is returned unchanged.
        if (map != null) {
            teamInfos = JSON.parseArray(map.get("map"), TeamInfo.class);
        }
        return teamInfos;
    }

}
