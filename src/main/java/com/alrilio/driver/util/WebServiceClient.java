/*
 * Sends a blocking form-encoded POST built from one packed string and returns the response body.
 * The string is split on semicolons. The first part is the path added to the base address, and
 * each later part is a key and a value joined by an apostrophe.
 */
package com.alrilio.driver.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebServiceClient {

	private static Object result = null;
	
	@SuppressWarnings("deprecation")
	public static String PostAccessWeb(String parameter) throws Exception {
		// For example, "login;phone'123;code'nil" posts phone=123 and an empty code to the base
		// address plus "login". A pair with nothing after its apostrophe throws
		// ArrayIndexOutOfBoundsException before any request is sent.
		String[] con = parameter.split(";");
		HttpPost httpPost = new HttpPost("http://service.example/" + con[0]);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 1; i < con.length; i++) {
			String[] con2 = con[i].split("'");
			if (con2[0].equals("nil")) {
				con2[0]="";
			}
			if (con2[1].equals("nil")) {
				con2[1]="";
			}
			Log.d("测试1", con[0]+"：con2[0]>>>"+con2[0]+",con2[1]>>>>"+con2[1]);
			params.add(new BasicNameValuePair(con2[0], con2[1]));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient(); // 开启一个客户端 HTTP
																// 请求
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15000);
			HttpResponse httpResponse = httpClient.execute(httpPost); // 调用客户端的
																		// execute
																		// 发
																		// Http
																		// 请
																		// 求

			Log.d("测试", "返回数据状态：" + httpResponse.getStatusLine().getStatusCode());
			// Only a 200 status returns the body, and any other status returns null. Protocol and
			// I/O errors, including a connect timeout, return the fixed timeout message, so
			// callers have three outcomes to tell apart.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 判断返回的状态码是否为200
				String result = EntityUtils.toString(httpResponse.getEntity()); // 取出返回字符串
				result = result.toString();
				return result;
			}else {
				return null;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "请求超时";
		} catch (IOException e) {
			e.printStackTrace();
			return "请求超时";
		}
	}
}
