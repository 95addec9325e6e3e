// Stand-in for the Baidu trace SDK's geofence response handler (com.baidu.trace.e): the bodies of geofence requests.
package com.baidu.trace;

public final class e {

	/** geofence 请求的响应（编号 0 为失败）；客户端不发 geofence 请求，只记日志 */
	public static void a(int requestId, String body) {
		d.a("geofence " + requestId + ": " + body);
	}
}
