/*
 * Shows one announcement, received as the Serializable extra "myannouncement", and stores its id
 * as read. When the announcement was still unread, a Timer ticks once per second into a Handler on
 * the main thread that counts the OK button's label down from 10. Back and the header's left
 * action are refused for 10 seconds after entry. At zero the button becomes a close button. An
 * announcement read earlier leaves comeInDateTime at 0, so leaving is never blocked.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.entity.MyAnnouncement;
import com.alrilio.driver.service.AnnouncementService;
import com.alrilio.driver.util.DateUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件描述：公告详细页面
 */
public class MyAnnouncementDetailActivity extends HeaderActivity {

    private Button btn_OK;
    /**
     * Stays 0 for announcements read earlier, which makes the elapsed time huge and lets the exit
     * checks pass at once.
     */
    private long comeInDateTime = 0;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);
        initialHeader("公告详情");
        Intent intent = getIntent();
        MyAnnouncement myAnnouncement = (MyAnnouncement) intent.getSerializableExtra("myannouncement");
        btn_OK = (Button) findViewById(R.id.btn_OK);
        // Must run before saveAnnouncementInfoToPF below, or every announcement would already
        // count as read and the countdown would never start.
        if(!AnnouncementService.checkReadedStatus(this,myAnnouncement.getId())){
            comeInDateTime = System.currentTimeMillis();
            StartTime();
        }
        ((TextView)findViewById(R.id.tv_announcementTitle)).setText(myAnnouncement.getTitle());
        ((TextView)findViewById(R.id.tv_datetime)).setText(DateUtil.converToStringForMyOrder(myAnnouncement.getCreated_at())+" "+DateUtil.converToStringTime(myAnnouncement.getCreated_at()));
        ((TextView)findViewById(R.id.tv_announcementContent)).setText("\t"+myAnnouncement.getContent());
        AnnouncementService.saveAnnouncementInfoToPF(this,myAnnouncement.getId());
    }

    @Override
    protected void onLeftResouceClick(View v) {
        // The 10000 ms window matches the ten one-second ticks of the countdown.
        if((System.currentTimeMillis()-comeInDateTime)<10000){
            Toast.makeText(this, "请仔细阅读相关公告。倒计时："+time+"秒", Toast.LENGTH_SHORT).show();
            ActivityLeftClose = false;
        }else{
            ActivityLeftClose = true;
        }
    }

    public void onBackPressed(){
        if((System.currentTimeMillis()-comeInDateTime)<10000){
            Toast.makeText(this, "请仔细阅读相关公告。倒计时："+time+"秒", Toast.LENGTH_SHORT).show();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Seconds left: the Timer thread reads it, and the Handler decrements it on the main thread.
     */
    private int time = 10;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // btn_OK is nulled in onDestroy, so messages arriving after that are dropped.
            if(btn_OK == null){
                return;
            }
            if(msg.what ==0){
                System.out.println("公告阅读倒计时:"+time);
                // Post-decrement shows the value first, so the label reads 10, then 9, and so on
                // down to 1.
                btn_OK.setText("我已阅读("+time--+")");
            }
            if(msg.what ==1){
                btn_OK.setText("我已阅读");
                btn_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    };

    private void StartTime(){
        btn_OK.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Fires at once and then every 1000 ms: ten ticks send message 0 for labels 10 to
                // 1, then the tick that sees 0 sends message 1 and cancels itself.
                if (time == 0) {
                    Message.obtain(handler, 1).sendToTarget();
                    cancel();
                }else{
                    Message.obtain(handler, 0).sendToTarget();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the announcement was already read and no countdown ran.
        if(timer != null){
            timer.cancel();
        }
        btn_OK = null;
    }
}
