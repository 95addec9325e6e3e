/*
 * Top-up screen that gets a transaction number (tn) from the server and passes it to a subclass's
 * doStartUnionPayPlugin. The driver checks one preset box or types an amount, then taps pay. The
 * click shows a progress dialog and runs this activity as a Runnable on a new thread. run() queues
 * the charge request. The reply reaches handleMessage through mHandler: what 1 means no amount was
 * chosen, and any other message carries the tn in obj. After payment, onActivityResult turns the
 * "pay_result" extra into a result dialog.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import org.json.JSONObject;

public abstract class PayBaseActivity extends Activity implements Handler.Callback, Runnable{

    private static final String    TN_URL_01          = "http://203.0.113.10:8080/sim/gettn";

    public static final String  LOG_TAG             = "PayDemo";


    public static final int PLUGIN_VALID            = 0;
    public static final int PLUGIN_NOT_INSTALLED    = -1;
    public static final int PLUGIN_NEED_UPGRADE     = 2;

    private Context mContext                        = null;
    /**
     * Passed unchanged with every tn to doStartUnionPayPlugin.
     */
    private final String mMode                      = "00";

    private int mGoodsIdx                           = 0;

    /**
     * Built in onCreate on the main thread, so messages sent from run()'s thread or from the
     * response listener are handled on the main thread.
     */
    private Handler mHandler = null;
    /**
     * A new dialog is shown on each pay click; handleMessage dismisses it in both of its branches.
     */
    private ProgressDialog mLoadingDialog           = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mHandler = new Handler(this);

        setContentView(R.layout.activity_pay);

        Button pay_btn = (Button) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(mClickListener);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("充值");

        ImageView img = (ImageView) findViewById(R.id.btnReturn);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayBaseActivity.this.finish();
            }
        });

        money_100 = (CheckBox) findViewById(R.id.money_100);
        money_200 = (CheckBox) findViewById(R.id.money_200);
        money_500 = (CheckBox) findViewById(R.id.money_500);
        money_custom = (EditText) findViewById(R.id.money_custom);

        // Tapping the custom field clears every preset; run() checks the presets first, so the
        // typed amount counts only when none is checked.
        money_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                money_100.setChecked(false);
                money_200.setChecked(false);
                money_500.setChecked(false);
            }
        });

        // The three listeners keep the presets mutually exclusive. Unchecking the others fires
        // their listeners with false, which do nothing, so the calls do not recurse.
        money_100.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    money_200.setChecked(false);
                    money_500.setChecked(false);
                }
            }
        });

        money_200.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    money_100.setChecked(false);
                    money_500.setChecked(false);
                }
            }
        });

        money_500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    money_200.setChecked(false);
                    money_100.setChecked(false);
                }
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 comes only from run() when no preset is checked and the custom field is empty.
        if (msg.what == 1){
            if ( mLoadingDialog.isShowing() ){
                mLoadingDialog.dismiss();
            }
            Toast.makeText(this,"请选择要充值的金额或填写自定义金额",3000).show();
        } else {
            if ( mLoadingDialog.isShowing() ){
                mLoadingDialog.dismiss();
            }

            // A null or empty tn is shown as a connection failure; any other tn starts the plugin
            // with mMode.
            if ( msg.obj == null || ((String)msg.obj).length() == 0 ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("错误提示");
                builder.setMessage("网络连接失败,请重试!");
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                String tn = (String) msg.obj;
                doStartUnionPayPlugin(this, tn, mMode);
            }
        }

        // Returning false also lets the Handler's own handleMessage run, which the base Handler
        // leaves empty.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The dialog appears only when the plugin returns data. A "pay_result" other than success,
        // fail or cancel (case ignored) leaves msg empty, so the dialog has no text.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";

            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";

            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
    public RequestQueue requestQueue;
    @Override
    public void run() {
        // Runs on the thread started by the pay click, and a queue is fetched on every run.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        MyPostRequest postRequest = new MyPostRequest("http://api.example/unionpays/driver_charge",new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("测试",jsonObject.toString());
                try {
                    // Only a "success" result forwards the tn; obtainMessage leaves what at 0, so
                    // handleMessage takes the tn branch.
                    if(jsonObject.getString("result").equals("success")){
                        Message msg = mHandler.obtainMessage();
                        msg.obj = jsonObject.getString("tn");
                        mHandler.sendMessage(msg);
                    }else{
                        Toast.makeText(PayBaseActivity.this,"提交订单失败。",1000).show();
                    }
                }catch (Exception e){
                    Toast.makeText(PayBaseActivity.this,"服务器错误。",1000).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PayBaseActivity.this,"请求失败,请检查网络...",1000).show();
                Log.d("测试", volleyError.toString());
            }
        });
        postRequest.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        postRequest.put("appname", SystemData.app_name);
        postRequest.put("company", SystemData.company);
        // Amounts are sent multiplied by 100, so the 100 preset becomes "10000". Presets take
        // priority over the custom field in the order 100, 200, 500.
        if (money_100.isChecked()){
            postRequest.put("total_fee", "10000");
        }else if (money_200.isChecked()){
            postRequest.put("total_fee", "20000");
        }else if (money_500.isChecked()){
            postRequest.put("total_fee", "50000");
        }else if (money_custom.getText().toString().length() == 0){
            // With no preset and an empty field, no request is queued; what 1 makes handleMessage
            // close the dialog and ask for an amount.
            mHandler.sendEmptyMessage(1);
            return;
        }else {
            // The typed text is parsed as a whole number and scaled by 100, so "35" is sent as
            // "3500".
            postRequest.put("total_fee",String.valueOf(Integer.valueOf(money_custom.getText().toString())*100));
        }
        requestQueue.add(postRequest);
    }
    CheckBox money_100;
    CheckBox money_200;
    CheckBox money_500;
    EditText money_custom;

    int startpay(Activity act, String tn, int serverIdentifier){
        return 0;
    };

    /**
     * Kept in a field and attached to pay_btn in onCreate; each tap starts a separate thread.
     */
    private final View.OnClickListener mClickListener =
            new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    mLoadingDialog = ProgressDialog.show(mContext, // context
                            "", // title
                            "正在努力的获取tn中,请稍候...", // message
                            true); // 进度是否是不确定的，这只和创建进度条有关
                    // The activity itself is the Runnable, so run() reads the same checkbox and
                    // EditText fields that onCreate bound.
                    new Thread(PayBaseActivity.this).start();
                }
            };


    public abstract void updateTextView(TextView tv);
    /**
     * Subclasses implement the actual plugin launch; they receive the server's tn and the mode
     * "00".
     */
    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);


    /**
     * Enter hides the soft keyboard when the input method is active and is reported as handled, so
     * it is never delivered to the focused view; every other key goes through normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

}
