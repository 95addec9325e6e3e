/*
 * Shows the driver FAQ page in a CustomWebView under a header titled with the page name. onCreate
 * loads a fixed page address directly. InitialData is a second route: it asks the server for the
 * address and loads the "msg" field when result is "1". The back key first steps back through the
 * web view's history and closes the activity only when there is nothing to go back to.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.view.CustomWebView;

import org.json.JSONObject;

public class QuestionActivity extends HeaderActivity{
    private CustomWebView webView;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View conView = LayoutInflater.from(this).inflate(R.layout.activity_regulations, null);
        setContentView(conView);
        initialHeader("常见问题");
        webView = new CustomWebView(this,conView);
        webView.InitiaoWebView();
        // A caching queue, which only InitialData uses.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.CACHE);
        webView.loadUrl("http://web.example/faq_questions/driver_view");
    }

    public void InitialData(){
        MyPostRequest postRequest = new MyPostRequest(this, "http://api.example/drivers/regulations", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("规章支付："+jsonObject.toString());
                try {
                    if(jsonObject.getString("result").equals("1")){
                        // The server sends the page address in "msg"; a missing key lands in the
                        // catch as a server-error toast.
                        String url = jsonObject.getString("msg");
                        webView.loadUrl(url);
                    }
                }catch (Exception e){
                    Toast.makeText(QuestionActivity.this,"服务器错误,请重试...",2000).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(QuestionActivity.this,"请求失败,请检查网络...",2000).show();
            }
        });
        requestQueue.add(postRequest);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not repeats from a held key. If goBack() reports a
        // page was popped, the event is consumed; otherwise the activity finishes. Repeats go to
        // the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)){
            if (webView.goBack())
                return true;
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both references are dropped on destroy, so nothing here may use them after onDestroy.
        webView = null;
        requestQueue = null;
    }
}
