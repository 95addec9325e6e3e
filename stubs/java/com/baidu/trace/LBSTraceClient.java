// Stand-in for the Baidu trace SDK's LBSTraceClient (com.baidu.trace): connects to the trace gateway, gathers the phone's location every gather interval, sends the points every pack interval, runs LBSTraceService meanwhile, and asks the trace server for an entity's distance.
package com.baidu.trace;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.trace.b.f;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LBSTraceClient {

	/** 里程查询地址（路径） */
	private static final String DISTANCE_URL = "://yingyan.example/api/trackdistance";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 连接网关的基础客户端 */
	private final f mBaseClient;
	/** 发送轨迹点的线程 */
	private ExecutorService mSender;

	private int mGatherInterval = 5;
	private int mPackInterval = 30;
	private LocationMode mLocationMode = LocationMode.High_Accuracy;

	/** 正在开启或已开启的轨迹 */
	private volatile Trace mTrace;
	private volatile OnStartTraceListener mStartListener;
	/** 已连上网关，正在采集 */
	private boolean mStarted;
	/** 待打包回传的轨迹点 */
	private final List<String> mPoints = new ArrayList<String>();

	public LBSTraceClient(Context context) {
		mContext = context.getApplicationContext();
		mBaseClient = new f(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					onConnected();
				} else if (msg.what == 19) {
					onConnectFailed();
				}
				return true;
			}
		});
	}

	/** 设置采集周期和打包回传周期（秒） */
	public void setInterval(int gatherInterval, int packInterval) {
		mGatherInterval = gatherInterval;
		mPackInterval = packInterval;
	}

	/** 设置 http 请求协议类型：0 HTTP，1 HTTPS */
	public void setProtocolType(int type) {
		com.baidu.trace.c.a.c = type;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void startTrace(Trace trace) {
		startTrace(trace, null);
	}

	public void startTrace(Trace trace, OnStartTraceListener listener) {
		mTrace = trace;
		mStartListener = listener;
		mBaseClient.a();
	}

	private void onConnected() {
		if (mTrace == null) {
			// 连接期间已停止
			close(com.baidu.trace.b.a.a);
			return;
		}
		mStarted = true;
		mContext.startService(new Intent(mContext, LBSTraceService.class));
		mHandler.removeCallbacks(mGather);
		mHandler.removeCallbacks(mPack);
		mGather.run();
		mHandler.postDelayed(mPack, mPackInterval * 1000L);
		if (mStartListener != null) {
			mStartListener.onTraceCallback(0, "开启轨迹服务成功");
		}
	}

	private void onConnectFailed() {
		if (mTrace == null) {
			return;
		}
		mTrace = null;
		if (mStartListener != null) {
			mStartListener.onTraceCallback(19, "网络错误");
		}
	}

	/** 按采集周期读取定位 */
	private final Runnable mGather = new Runnable() {
		@Override
		public void run() {
			Trace trace = mTrace;
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// Reads only the last known fix and requests no location updates, so no point is
			// gathered until something else has located the phone; the SDK runs its own location
			// gathering.
			Location location = lm.getLastKnownLocation(mLocationMode.provider);
			if (trace != null && location != null) {
				mPoints.add("P " + trace.serviceId + " " + encode(trace.entityName) + " " + location.getLatitude() + " "
						+ location.getLongitude() + " " + System.currentTimeMillis() / 1000 + "\n");
			}
			mHandler.postDelayed(this, mGatherInterval * 1000L);
		}
	};

	/** 按打包周期回传轨迹点 */
	private final Runnable mPack = new Runnable() {
		@Override
		public void run() {
			final List<String> points = takePoints();
			sender().execute(new Runnable() {
				@Override
				public void run() {
					try {
						send(points, com.baidu.trace.b.a.a);
					} catch (IOException e) {
						d.a("send points failed");
					}
				}
			});
			mHandler.postDelayed(this, mPackInterval * 1000L);
		}
	};

	public void stopTrace(Trace trace, final OnStopTraceListener listener) {
		mHandler.removeCallbacks(mGather);
		mHandler.removeCallbacks(mPack);
		mTrace = null;
		if (!mStarted) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStopTraceFailed(1, "轨迹服务未开启");
				}
			});
			return;
		}
		mStarted = false;
		mContext.stopService(new Intent(mContext, LBSTraceService.class));
		final List<String> points = takePoints();
		final Socket socket = com.baidu.trace.b.a.a;
		sender().execute(new Runnable() {
			@Override
			public void run() {
				boolean sent = true;
				try {
					send(points, socket);
				} catch (IOException e) {
					sent = false;
				}
				close(socket);
				final boolean success = sent;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onStopTraceSuccess();
						} else {
							listener.onStopTraceFailed(19, "网络错误");
						}
					}
				});
			}
		});
	}

	public void onDestroy() {
		mHandler.removeCallbacks(mGather);
		mHandler.removeCallbacks(mPack);
		if (mSender != null) {
			mSender.shutdown();
		}
	}

	/**
	 * 查询里程（HTTP GET，按 setProtocolType 选 http 或 https），结果交给 listener
	 */
	public void queryDistance(long serviceId, String entityName, int isProcessed, String processOption,
			String supplementMode, int startTime, int endTime, OnTrackListener listener) {
		String params = "service_id=" + serviceId + "&entity_name=" + encode(entityName) + "&is_processed=" + isProcessed
				+ "&process_option=" + encode(processOption) + "&supplement_mode=" + encode(supplementMode)
				+ "&start_time=" + startTime + "&end_time=" + endTime;
		String scheme = com.baidu.trace.c.a.c == com.baidu.trace.c.a.a ? "http" : "https";
		int requestId = k.a(listener);
		com.baidu.trace.c.a.a(mContext, "track", scheme + DISTANCE_URL, "GET", requestId, params);
	}

	private List<String> takePoints() {
		List<String> points = new ArrayList<String>(mPoints);
		mPoints.clear();
		return points;
	}

	private synchronized ExecutorService sender() {
		if (mSender == null || mSender.isShutdown()) {
			mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "trace-pack");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return mSender;
	}

	private static void send(List<String> points, Socket socket) throws IOException {
		if (points.isEmpty()) {
			return;
		}
		if (socket == null) {
			throw new IOException("not connected");
		}
		StringBuilder sb = new StringBuilder();
		for (String point : points) {
			sb.append(point);
		}
		OutputStream os = socket.getOutputStream();
		os.write(sb.toString().getBytes("UTF-8"));
		os.flush();
	}

	private static void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
