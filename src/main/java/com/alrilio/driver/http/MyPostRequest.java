/*
 * A Volley POST request that sends a string map as form parameters and parses the reply body as a
 * JSON object. Volley calls getParams to build the body and parseNetworkResponse to decode the
 * reply, then deliverResponse or deliverError. Each of those last two passes the result to the
 * caller's listener and then closes the loading dialog, if one was opened. The constructors that
 * take a Context open that dialog at once, so it stays up from construction until delivery.
 */
package com.alrilio.driver.http;

import android.content.Context;
import android.util.Log;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.util.AbDialogUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.alrilio.driver.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostRequest extends Request<JSONObject>{

	/**
	 * Starts empty and gathers entries from put. The five-argument constructor replaces it with
	 * the caller's map, so later put calls write into that map.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Response.Listener<JSONObject> listener;
	private Response.ErrorListener errorListener;
	private AbLoadDialogFragment abLoadDialogFragment;
	
	public MyPostRequest(String url, Response.Listener<JSONObject> listener, 
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.errorListener = errorListener;
	}
	
	public MyPostRequest(Context context, String url, Response.Listener<JSONObject> listener, 
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.errorListener = errorListener;
		// The dialog is shown as soon as the object is built; only deliverResponse or deliverError
		// close it.
		abLoadDialogFragment = AbDialogUtil.showLoadDialog(context, R.drawable.ic_load, "加载中,请稍后...");
	}
	
	public MyPostRequest(Context context, String url, Response.Listener<JSONObject> listener, 
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		System.err.println("url: "+url);
		this.map = map;
		this.listener = listener;
		this.errorListener = errorListener;
		abLoadDialogFragment = AbDialogUtil.showLoadDialog(context, R.drawable.ic_load, "加载中,请稍后...");
	}
	
	public void put(String key, String value) {
		map.put(key, value);
	}
	
	@Override
	protected void deliverResponse(JSONObject jsonObject) {
		// The caller's listener runs first, then the dialog, if any, is closed.
		listener.onResponse(jsonObject);
		if (abLoadDialogFragment != null) {
			abLoadDialogFragment.loadFinish();
		}
	}
	
	@Override
	public void deliverError(VolleyError error) {
		// These branches only log a category. Every error, including a ParseError from
		// parseNetworkResponse, still reaches errorListener below.
		if (error instanceof TimeoutError) {
			Log.d("cc", "网路链接超时");
		} else if (error instanceof ServerError || error instanceof AuthFailureError) {
			Log.d("cc", "服务器错误");
		} else if (error instanceof NetworkError || error instanceof NoConnectionError) {
			Log.d("cc", "网络错误");
		}
		errorListener.onErrorResponse(error);
		if (abLoadDialogFragment != null) {
			abLoadDialogFragment.loadFinish();
		}
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> response1;
		
		try {
			// The charset is taken from the Content-Type header of the reply, UTF-8 when it names none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// A body that is not a JSON object, such as an empty body or a top-level array, raises
			// JSONException and turns into a ParseError. The reply's cache headers travel with the
			// result for queues that keep a cache.
			response1 = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			response1 = Response.error(new ParseError(e));
		} catch (JSONException je) {
			response1 = Response.error(new ParseError(je));
		}
		
		return response1;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes this map as the URL-encoded form body. Returning the field itself means
		// entries added with put before the request is sent are included.
		return map;
	}
}
