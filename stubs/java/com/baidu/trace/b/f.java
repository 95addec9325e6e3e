// Stand-in for the Baidu trace SDK's base trace client (com.baidu.trace.b.f): connects to the gateway through b on a worker thread, retries, and tells its Handler the outcome.
package com.baidu.trace.b;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class f {

	/** 连接结果处理器（主线程）：1 连接成功，19 网络错误 */
	final Handler a_4;
	/** 剩余重试次数 */
	volatile int c;
	/** 是否正在连接 */
	private boolean d_2;

	public f(Handler.Callback callback) {
		a_4 = new Handler(Looper.getMainLooper(), callback);
	}

	/**
	 * 连接网关（正在连接时不重复）；原有连接先关闭，失败时重试 3 次
	 */
	public synchronized void a() {
		if (d_2) {
			return;
		}
		d_2 = true;
		c = 3;
		if (a.a != null) {
			try {
				a.a.close();
			} catch (IOException e) {
			}
		}
		e(0);
	}

	synchronized void a(boolean connecting) {
		d_2 = connecting;
	}

	/** 重试：1 秒后重连 */
	void b() {
		c--;
		e(1000);
	}

	private void e(final long delay) {
		new Thread("trace-connect") {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) {
				}
				b.a(new b(f.this));
			}
		}.start();
	}
}
