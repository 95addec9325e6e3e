/*
 * One-shot worker thread for the trace SDK's HTTP calls. The caller sets the type, request id,
 * URL, method and parameter string, then calls start(). run() picks HTTPS or HTTP from a.c, builds
 * the URL, configures the connection and reads the body. The text is decoded by type and passed
 * with the request id to e, d or k; a failure passes 0 and an error message instead.
 */
package com.baidu.trace.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 
 * 发送HTTP请求线程
 * 
 */
final class e extends Thread {

	/** 请求类型 */
	String a_4;
	/** 请求地址 */
	String c;
	/** 请求方法 */
	String d_2;
	/** 请求参数 */
	String e_2;
	/** 请求编号 */
	int b;

	/**
	 * 构建URL
	 * 
	 * @return 如果URL创建成功，返回URL对象; 失败则返回null
	 */
	private URL a() {

		URL urlObj = null;

		try {
			// GET puts the parameters in the query string; POST sends them as the body; any other
			// method leaves urlObj null, so no request is made and failure is reported.
			if ("GET".equals(d_2)) {
				urlObj = new URL(c + "?" + e_2);
			} else if ("POST".equals(d_2)) {
				urlObj = new URL(c);
			}
		} catch (MalformedURLException e) {
			com.baidu.trace.d.a("creates a new URL instance failed");
		}

		return urlObj;
	}

	/**
	 * 
	 * 初始化HttpURLConnection
	 * 
	 * @param http
	 *            HTTP连接对象
	 * @return 是否初始化成功
	 */
	private boolean a(HttpURLConnection http) {

		boolean initSuccess = true;

		try {
			// An unsupported method makes setRequestMethod throw, turning this into false.
			http.setRequestMethod(d_2);
			http.setConnectTimeout(10000);
			http.setReadTimeout(15000);
		} catch (IOException e) {
			initSuccess = false;
			com.baidu.trace.d.a("init HttpURLConnection  failed");
		}

		return initSuccess;
	}

	/**
	 * 
	 * 读取响应
	 * 
	 * @param http
	 *            HTTP连接对象
	 * @return 读取到的返回信息; 未取得输入流时为空字符串; 出错时为null
	 */
	private String b(final HttpURLConnection http) {

		String result = null;
		InputStream in = null;

		try {

			if (http instanceof HttpURLConnection) {
				if ("GET".equals(d_2)) {

					// A non-200 GET leaves in null, so a.b returns "" and run() treats the empty
					// text as a successful reply rather than a failure.
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = http.getInputStream();
					}

				} else if ("POST".equals(d_2)) {
					// Output must be enabled before getOutputStream; the body uses the platform
					// default charset.
					http.setDoOutput(true);

					OutputStream os = http.getOutputStream();
					os.write(e_2.getBytes());
					os.flush();
					os.close();
					in = http.getInputStream();
				}
			} else if (http instanceof HttpsURLConnection) {

				if ("POST".equals(d_2)) {
					byte[] postData = e_2.getBytes();
					http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					http.setRequestProperty("Content-Length", String.valueOf(postData.length));
					http.setRequestMethod(d_2);
					http.setDoOutput(true);
					http.setDoInput(true);	
					OutputStream os = http.getOutputStream();
					os.write(postData);
					os.flush();
					os.close();
					in = http.getInputStream();
				} else if ("GET".equals(d_2)) {	
					http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					http.setRequestMethod(d_2);
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = http.getInputStream();
					}
				}
			}

			// If any call above throws, as getInputStream does for an error status, result stays
			// null.
			result = a.b(in);
		} catch (Exception e) {
			com.baidu.trace.d.a("parse https or http response failed");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}

	@Override
	public final void run() {
		SSLContext sc;
		HttpsURLConnection https;
		HttpURLConnection http;
		URL urlObj;
		String result = null;
		try {
			if (a.b == a.c) {
				sc = SSLContext.getInstance("TLS");
				// Null key and trust managers mean the platform defaults are used.
				sc.init(null, null, new SecureRandom());
				// Also changes the default factory for every later HttpsURLConnection in the
				// process.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				int count = a.b;
				urlObj = a();
				if (urlObj != null) {
					https = (HttpsURLConnection) urlObj.openConnection();
					https.setSSLSocketFactory(sc.getSocketFactory());
					if (a(https)) {
						result = b(https);
					}
				}
				
			} else if (a.c == 0){
				urlObj = a();
				if (urlObj != null) {
					http = (HttpURLConnection) urlObj.openConnection();
					if (a(http)) {
						result = b(http);
					}
				}
			}
			
		} catch (Exception e) {
			com.baidu.trace.d.a("open https or http connection failed");
		}
		
		// Failure callbacks get 0 instead of the request id; an unknown type gets no callback.
		if (result == null) {
			if ("geofence".equals(a_4)) {
				com.baidu.trace.e.a(0, "请求失败");
			} else if ("entity".equals(a_4)) {
				com.baidu.trace.d.a(0, "请求失败");
			} else if ("track".equals(a_4)) {
				com.baidu.trace.k.a(0, "请求失败");
			}
		} else {
			if ("geofence".equals(a_4)) {
				try {
					// Geofence replies are URL-decoded; entity and track replies have Unicode
					// escapes resolved by a.a.
					result = URLDecoder.decode(result, "UTF-8");
					com.baidu.trace.e.a(b, result);
				} catch (Exception ex) {
					com.baidu.trace.e.a(0, "请求响应解析失败");
				}
			} else if ("entity".equals(a_4)) {
				try {
					result = a.a(result);
					com.baidu.trace.d.a(b, result);
				} catch (Exception ex) {
					com.baidu.trace.d.a(0, "请求响应解析失败");
				}

			} else if ("track".equals(a_4)) {
				try {
					result = a.a(result);
					com.baidu.trace.k.a(b, result);
				} catch (Exception ex) {
					com.baidu.trace.k.a(0, "请求响应解析失败");
				}
			}
		}
	}
}
