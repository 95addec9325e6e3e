// Stand-in for the Baidu trace SDK's gateway socket holder (com.baidu.trace.b.a): the one socket to the gateway and the check that the gateway answers on it.
package com.baidu.trace.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public final class a {

	/** 与网关的连接 */
	public static Socket a;

	/**
	 * 握手：发送 HELLO，网关 8 秒内应答 OK 才算连接成功
	 */
	static boolean c() {
		try {
			a.setSoTimeout(8000);
			OutputStream os = a.getOutputStream();
			os.write("HELLO\n".getBytes("UTF-8"));
			os.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(a.getInputStream(), "UTF-8"));
			String answer = br.readLine();
			a.setSoTimeout(0);
			return "OK".equals(answer);
		} catch (IOException e) {
			return false;
		}
	}
}
