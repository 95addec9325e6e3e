// Stand-in for the Baidu trace SDK's track response handler (com.baidu.trace.k): keeps the listener of each track request and hands it the answer on the main looper.
package com.baidu.trace;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class k {

	/** 请求编号 -> 监听器 */
	private static final Map<Integer, OnTrackListener> b = new HashMap<Integer, OnTrackListener>();
	/** 上一个请求编号（从 1 开始，0 表示失败） */
	private static int c = 0;

	/** 登记一个请求的监听器，返回请求编号 */
	static synchronized int a(OnTrackListener listener) {
		c++;
		b.put(c, listener);
		return c;
	}

	/**
	 * track 请求的响应：编号 0 为失败，不知是哪个请求，等待中的监听器都收到失败
	 */
	public static void a(final int requestId, final String body) {
		final List<OnTrackListener> listeners = new ArrayList<OnTrackListener>();
		synchronized (k.class) {
			if (requestId == 0) {
				listeners.addAll(b.values());
				b.clear();
			} else if (b.containsKey(requestId)) {
				listeners.add(b.remove(requestId));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (OnTrackListener listener : listeners) {
					if (requestId == 0) {
						listener.onRequestFailedCallback(body);
					} else {
						listener.onQueryDistanceCallback(body);
					}
				}
			}
		});
	}
}
