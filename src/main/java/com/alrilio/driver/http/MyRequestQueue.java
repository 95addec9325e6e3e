/*
 * Holds two process-wide Volley queues, one with no response cache and one from
 * Volley.newRequestQueue with its default disk cache, and hands one out by a type constant.
 * initRequestQueue must run before getRequestQueue; until it does, both fields are null and that
 * is what callers get.
 */
package com.alrilio.driver.http;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

public abstract class MyRequestQueue {
	//不缓存
	public static final int NOCACHE = 0;
	//缓存
	public static final int CACHE = 1;
	
    private static RequestQueue requestQueue_cache = null;
    private static RequestQueue requestQueue_noCache = null;
    
    //初始化
    public static void initRequestQueue(Context context) {
    	// Once both queues exist, further calls do nothing, so init may be called more than once.
    	if (requestQueue_cache == null && requestQueue_noCache == null) {
			HttpStack httpStack;  
	        // API 9 and later use HttpURLConnection through HurlStack; older releases fall back to
	        // Apache HttpClient.
	        if (Build.VERSION.SDK_INT >= 9) {  
	            httpStack = new HurlStack();  
	        } else {  
	            httpStack = new HttpClientStack(  
	                    AndroidHttpClient.newInstance("volley/0"));  
	        }
	        Network network = new BasicNetwork(httpStack);
	        requestQueue_noCache = new RequestQueue(new NoCache(), network);  
	        requestQueue_noCache.start(); 
			
			requestQueue_cache = Volley.newRequestQueue(context);
		}
    }
    
    public static RequestQueue getRequestQueue(int requestType) {
    	// Any type other than NOCACHE or CACHE keeps this default and gets the cached queue.
    	RequestQueue requestQueue_temp = requestQueue_cache;
    	switch (requestType) {
		case NOCACHE:
			requestQueue_temp = requestQueue_noCache;
			break;
		case CACHE:
			requestQueue_temp = requestQueue_cache;
			break;
		}
    	return requestQueue_temp;
    }
}
