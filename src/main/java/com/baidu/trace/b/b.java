/*
 * Opens a keep-alive socket to the trace gateway in the static a.a, then calls a() when a.c()
 * holds and b() otherwise.
 */
package com.baidu.trace.b;

import java.net.InetSocketAddress;
import java.net.Socket;

public class b {

	final f a_4;
	
	b(f baseTraceClient) {
		a_4 = baseTraceClient;
	}
	
	protected static void a(b connector) {
		
		try {
			a.a = new Socket();
			InetSocketAddress socketAddr = new InetSocketAddress("gateway.yingyan.baidu.com", 8300);
			// Gives up after 8000 ms; any exception also goes to b(), which retries while a_4.c >
			// 0.
			a.a.connect(socketAddr, 8000);
			a.a.setKeepAlive(true);
			if (a.c()) {
				connector.a();
			} else {
				connector.b();
			}
		} catch (Exception e) {
			com.baidu.trace.d.a("socket connect failed");
			connector.b();
		} 
	}
	
	// 连接成功，通知处理器
	public void a() {
		a_4.a(false);
		a_4.a_4.obtainMessage(1).sendToTarget();
	}
	
	// 还有重试次数则重连，否则通知网络错误
	public void b() {
		if (a_4.c > 0) {
			a_4.b();
		} else {
			a_4.a(false);
			a_4.a_4.obtainMessage(19).sendToTarget();
		}
	}
}
