/*
 * Prepares trace SDK HTTP requests and turns replies into text: a(context, ...) appends common
 * device fields to the caller's parameters and starts an e thread. That thread reads mode c to
 * pick HTTPS or HTTP and uses b(InputStream) and a(String) on the reply.
 */
package com.baidu.trace.c;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public final class a {

	private static final Pattern d_2 = Pattern.compile("[0-9A-Fa-f]{4}");
	/**
	 * cuid cached after the first non-empty lookup and reused by all later requests.
	 */
	private static String e_2 = "";
	
	/** HTTP 模式 */
	public static int a = 0;

	/** HTTPS 模式 */
	public static int b = 1;
	/** 当前模式 */
	public static int c = b;

	/**
	 * 将字符串中的 Unicode 转义序列还原为字符
	 */
	static String a(String unicode) {
		if (TextUtils.isEmpty(unicode)) {
			return "";
		}
		StringBuilder sb = new StringBuilder("");
		int i = 0;
		int len = unicode.length();
		while (i < len) {
			char c = unicode.charAt(i);
			// Example: a backslash, u and the hex digits 0041 become A; a backslash followed by u
			// and a non-hex run, by fewer than four chars after the u, or by x is copied
			// unchanged.
			if ((c == '\\') && (i < len - 1)) {
				char nextC = unicode.charAt(++i);
				if ((nextC == 'u') && (i <= len - 5)) {
					String hex4 = unicode.substring(i + 1, i + 5);
					if (d_2.matcher(hex4).find()) {
						sb.append((char) Integer.parseInt(hex4, 16));
						i += 4;
					} else {
						sb.append(c).append(nextC);
					}
				} else {
					sb.append(c).append(nextC);
				}
			} else {
				sb.append(c);
			}
			i++;
		}
		return sb.toString();
	}

	/**
	 * 
	 * 发送http请求
	 * 
	 * @param context
	 * @param type
	 * @param url
	 * @param method
	 * @param requestId
	 * @param params
	 */
	public static void a(final Context context, final String type, final String url, final String method, final int requestId, String params) {

		// params must be non-null and is extended with & fields, e.g. "a=1" gives
		// "a=1&os=...&sdk_version=...&cuid=...&pcn=...".
		StringBuffer buffer = new StringBuffer(params);
		buffer.append("&os").append("=").append(g.b());
		buffer.append("&sdk_version").append("=").append(g.c());

		if (TextUtils.isEmpty(e_2)) {
			e_2 = g.c(context);
		}
		buffer.append("&cuid").append("=").append(e_2);
		buffer.append("&pcn").append("=").append(g.d(context));
		final String requestParams = buffer.toString();

		e requestThread = new e();
		requestThread.a_4 = type;
		requestThread.b = requestId;
		requestThread.c = url;
		requestThread.d_2 = method;
		requestThread.e_2 = requestParams;

		// Returns at once; the reply is handled on the new thread.
		requestThread.start();
	}

	/**
	 * 
	 * 将输入流转换为字符串
	 * 
	 * @param in 输入流对象
	 * @return 读取到的内容; 输入流为null时返回空字符串
	 */
	static String b(final InputStream in){
		if (in == null) {
			return "";
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String temp = "";
		String result = "";

		try {
			while ((temp = br.readLine()) != null) {
				// Lines are joined without separators, so "a" and "b" on two lines give "ab"; a
				// read error returns what was read so far.
				result += temp;
			}
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
		}

		return result;
	}
}
