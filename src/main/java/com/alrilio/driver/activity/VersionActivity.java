/*
 * Shows the installed version from RandomUtil.getVersion and, when the check-update button is
 * pressed, hands the non-caching request queue to VersionService.getNetVersion, which carries out
 * the check. Only the button is registered with this listener, so onClick needs no view test.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.VersionService;
import com.alrilio.driver.util.RandomUtil;

/**
 * 版本更新（检查更新）页面
 */
public class VersionActivity extends HeaderActivity implements View.OnClickListener {

    private TextView tvVersion;//当前版本号
    private Button btnCheckUpdate;//检查更新按钮
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        initialHeader("版本更新");
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("当前版本：" + RandomUtil.getVersion(this));

        btnCheckUpdate = (Button) findViewById(R.id.btn_checkUpdate);
        btnCheckUpdate.setOnClickListener(this);

        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
    }

    @Override
    public void onClick(View v) {
        // Every click starts a new check through the non-caching queue, so repeated presses each
        // send a fresh request.
        VersionService.getNetVersion(this, requestQueue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views and the queue reference are dropped once the activity is destroyed.
        tvVersion = null;
        btnCheckUpdate = null;
        requestQueue = null;
    }
}
