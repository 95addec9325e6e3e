// Stand-in for the Baidu trace SDK's log and entity response handler (com.baidu.trace.d): writes the SDK's debug lines and the bodies of entity requests.
package com.baidu.trace;

import android.util.Log;

public final class d {

	/** 调试日志 */
	public static void a(String msg) {
		Log.d("BaiduTrace", msg);
	}

	/** entity 请求的响应（编号 0 为失败）；客户端不发 entity 请求，只记日志 */
	public static void a(int requestId, String body) {
		a("entity " + requestId + ": " + body);
	}
}
