/*
 * Runs a recharge screen where the user picks a preset amount (50, 100 or 200) or types a custom
 * one, then taps a payment channel image. startCharge posts the driver id, app name, company,
 * channel and amount in hundredths to the charge endpoint. On a response it hands the JSON to the
 * app's WXPayEntryActivity, started for result. onActivityResult turns the returned pay_result
 * into a toast and closes the screen on success. The flag field carries the chosen channel from
 * startCharge to onActivityResult.
 */
package com.alrilio.driver;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends HeaderActivity implements OnClickListener {
    ImageView alipay;
    ImageView unionpay;
    CheckBox money_50;
    CheckBox money_100;
    CheckBox money_200;
    EditText money_custom;
    /**
     * Channel code of the latest startCharge call; onActivityResult reads it to decide whether to
     * call the UnionPay plugin installer.
     */
    private String flag="0";
    private int REQUEST_CODE_PAYMENT = 1;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ping);
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        ((ImageView) findViewById(R.id.btnReturn)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });
        // Obtained once here; startCharge adds each charge request to this queue.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        money_50= (CheckBox) findViewById(R.id.money_50);
        money_100= (CheckBox) findViewById(R.id.money_100);
        money_200= (CheckBox) findViewById(R.id.money_200);
        money_custom= (EditText) findViewById(R.id.money_custom);
        alipay= (ImageView) findViewById(R.id.alipay);
        unionpay= (ImageView) findViewById(R.id.unionpay);

        // Tapping the custom field unchecks all presets, so startCharge falls through to the typed
        // amount.
        money_custom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                money_50.setChecked(false);
                money_100.setChecked(false);
                money_200.setChecked(false);
            }
        });

        // Each preset listener keeps at most one preset checked and empties the custom field.
        // Unchecking the other boxes fires their own listeners with false, which turns their text
        // black; for example, checking 100 while 50 is checked leaves 50 black and 100 white.
        money_50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {
                if (ischecked) {
                    buttonView.setTextColor(Color.WHITE);
                    money_custom.setText("");
                    money_100.setChecked(false);
                    money_200.setChecked(false);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }

            }
        });
        money_100.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {
                if (ischecked) {
                    buttonView.setTextColor(Color.WHITE);
                    money_custom.setText("");
                    money_50.setChecked(false);
                    money_200.setChecked(false);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }

            }
        });
        money_200.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {
                if (ischecked) {
                    buttonView.setTextColor(Color.WHITE);
                    money_custom.setText("");
                    money_50.setChecked(false);
                    money_100.setChecked(false);
                } else {
                    buttonView.setTextColor(Color.BLACK);
                }

            }
        });

        // Alipay passes "1" and UnionPay passes "3"; these match the channel branches in
        // startCharge.
        alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCharge("1");
            }
           });
        unionpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCharge("3");
            }
        });

    }
    /**
     * Builds and queues one charge request, or shows a toast and sends nothing when no channel
     * image is enabled or no amount is chosen.
     */
    private void startCharge(String flage){
        flag = flage;
        // The success listener forwards the whole response JSON as the charge extra to the payment
        // activity, whose answer comes back in onActivityResult.
        MyPostRequest charge_request = new MyPostRequest(this, "https://api.example/unionpays/driver_charge",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        System.out.println("-=-=charge-=-=-"+json.toString());
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        // The class name is built from the running package name, so the target
                        // activity must be declared in this app under the wxapi subpackage.
                        ComponentName componentName = new ComponentName(packageName,
                                packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", json.toString());
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // These three fields are sent on every request, whatever the channel and amount.
        charge_request.put("driver_id",SystemData.getUserInfo(getApplicationContext()).getDriver_id());
        charge_request.put("appname",SystemData.app_name);
        charge_request.put("company",SystemData.company);
        // This passes if either image is enabled, not only the tapped one; the else branch is the
        // no-channel toast.
        if(alipay.isEnabled()||unionpay.isEnabled()){

        // An unknown code adds no channel parameter, but the request is still sent.
        if(flage.equals("1")){
            charge_request.put("channel","alipay");
        }
        else if(flage.equals("2")){
            charge_request.put("channel","wx");
        }
        else if(flage.equals("3")){
            charge_request.put("channel","upacp");
        }


        //充值金额除100为元
        if(money_50.isChecked()){
            charge_request.put("amount","5000");
        }
        else if(money_100.isChecked()){
            charge_request.put("amount","10000");
        }
        else if(money_200.isChecked()){
            charge_request.put("amount","20000");
        }
        else{
            // With no preset checked and the field empty, a toast is shown and the method returns
            // before queuing.
            if(money_custom.getText().toString().length()==0){
                Toast.makeText(PayActivity.this,
                        "请选择要充值的金额或填写自定义金额", 3000).show();
                return;
            }
            else{
                // A custom amount of 0 is sent as 10, i.e. 0.10 yuan. Any other value is
                // multiplied by 100, so 25 becomes "2500". BigDecimal takes any length and a
                // decimal point, so 12.5 becomes "1250".
                if(new BigDecimal(money_custom.getText().toString()).signum()==0){
                    charge_request.put("amount","10");
                }else {
                    charge_request.put("amount", new BigDecimal(money_custom.getText().toString()).movePointRight(2).toPlainString());

                }
            }


        }
        // Reached only once both channel and amount are set.
        requestQueue.add(charge_request);
        }else{
            Toast.makeText(PayActivity.this,
                    "请选择充值渠道！", 3000).show();
        }
    }
    @Override
    public void onClick(View v) {



    }



    /**
     * Maps each pay_result code to the message shown to the user. It is refilled on every
     * successful return.
     */
    public HashMap<String, String> result_map = new HashMap<>();

    /**
     * Handles the result of the payment activity started in startCharge. It acts only when
     * resultCode is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理支付控件返回的支付结果
         */
        if (resultCode == RESULT_OK) {
            // With RESULT_OK, data and its extras must be present, because both are dereferenced
            // without a check.
            String result = data.getExtras().getString("pay_result");
            System.out.println("-=-=result-=-=-"+result);
            result_map.put("success","充值成功！");
            result_map.put("fail","充值失败！");
            result_map.put("cancel","用户取消充值！");
            result_map.put("invalid","手机未安装需要的充值软件");

            String error_msg = data.getExtras().getString("error_msg");
            String msg = data.getExtras().getString("extra_msg");

            // An "invalid" result on channel "3" calls the UnionPay plugin installer; Alipay gets
            // only the toast.
            if(result.equals("invalid")&&(flag.equals("3"))){
                UPPayAssistEx.installUPPayPlugin(this);
            }

            // Java string concatenation turns a missing error_msg or extra_msg into the text
            // "null" appended to the message.
            Toast.makeText(PayActivity.this, result_map.get(result) + error_msg + msg, 3000)
                    .show();
            // The result must be one of the four map keys, since get returns null for any other
            // value and equals is called on it. Only the success message closes the screen.
            if (result_map.get(result).equals("充值成功！")) {
                finish();
            }
        }
    }


}
