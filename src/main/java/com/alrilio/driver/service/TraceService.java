/*
 * Wraps the LBS trace client to record movement under an order number and report the distance
 * travelled. startTraceService must run first, because it creates the client and Trace and sets
 * the entity name. stopTraceService and queryProcessedHistoryTrack then read these static fields,
 * so all callers share one active trace. The distance query answers asynchronously through
 * trackListener, which rounds the result and passes it to the OnQueryHistoryTrack given at start.
 */
package com.alrilio.driver.service;

import android.content.Context;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹服务
 * 
 */
public class TraceService {
	protected static Trace trace = null;// 轨迹服务

	protected static String entityName = null;// 被追踪的实体名称

	protected static long serviceId = 128100L; // 轨迹服务ID

	protected static LBSTraceClient client = null;// 轨迹服务客户端

	protected static OnEntityListener entityListener = null;// Entity监听器

	private Context mContext;

	private int traceType = 2; // 轨迹服务类型

	private int gatherInterval = 5; // 定位周期(单位:秒)

	private int packInterval = 11; // 打包回传周期(单位:秒)

	public static TraceService mTraceService = null;

	/**
	 * Returns one shared instance; the context passed on the first call is kept, and contexts
	 * passed later are ignored.
	 */
	public static TraceService getInstant(Context mContext) {
		if (mTraceService == null) {
			return mTraceService = new TraceService(mContext);
		} else {
			return mTraceService;
		}
	}

	public TraceService(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public interface OnQueryHistoryTrack {
		public void onRecieveTraceHistorySuccess(Double distance);
	}

	private OnQueryHistoryTrack mOnQueryHistoryTrack;

	/**
	 * 开启轨迹服务
	 */
	public void startTraceService(String order_id, OnQueryHistoryTrack ol) {
		mOnQueryHistoryTrack = ol;
		// Each start builds a new client and replaces the static one, so a later stop or query
		// acts only on the newest trace.
		client = new LBSTraceClient(mContext);
		// 设置实体名称
		entityName = order_id;// 用订单号作为实体名称

		// 设置轨迹服务类型
		traceType = 2;

		// 创建Trace
		trace = new Trace(mContext, serviceId, entityName, traceType);

		OnStartTraceListener startTraceListener = new OnStartTraceListener() {
			// 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
			@Override
			public void onTraceCallback(int arg0, String arg1) {
				System.out.println("开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]" + arg0);
			}

			// 轨迹服务推送接口（arg0 : 消息类型，arg1 : 消息内容）
			@Override
			public void onTracePushCallback(byte arg0, String arg1) {

			}
		};
		// 设置定位和打包周期
		client.setInterval(gatherInterval, packInterval);
		// 设置http请求协议类型
		client.setProtocolType(0);
		// 设置定位模式
		client.setLocationMode(LocationMode.High_Accuracy);
		// 启动轨迹服务

		client.startTrace(trace, startTraceListener);
	}

	/**
	 * 停止轨迹服务
	 */
	public void stopTraceService() {
		OnStopTraceListener stopTraceListener = new OnStopTraceListener() {
			// 轨迹服务停止成功
			@Override
			public void onStopTraceSuccess() {

			}

			// 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
			@Override
			public void onStopTraceFailed(int arg0, String arg1) {
			}
		};
		// 停止轨迹服务
		client.stopTrace(trace, stopTraceListener);
		// 销毁轨迹服务客户端
		client.onDestroy();

	}

	// OnTrackListener
	OnTrackListener trackListener = new OnTrackListener() {
		// 请求失败回调接口
		@Override
		public void onRequestFailedCallback(String arg0) {
			System.out.println("track请求失败回调接口消息 : " + arg0);
		}

		// 查询历史轨迹回调接口
		@Override
		public void onQueryHistoryTrackCallback(String arg0) {
			super.onQueryHistoryTrackCallback(arg0);
		}

		// 查询里程回调接口
		@Override
		public void onQueryDistanceCallback(String arg0) {
			try {
				JSONObject dataJson = new JSONObject(arg0);
				// Only status 0 counts as success; any other status or malformed JSON produces no
				// callback, so the listener is never told.
				if (dataJson != null && dataJson.has("status")
						&& dataJson.getInt("status") == 0) {
					double distance = dataJson.getDouble("distance");
					// Locale.US forces a dot separator so Double.valueOf can parse the text: 12.46
					// becomes "12.5" and 0.44 becomes ".4", which parse back as 12.5 and 0.4.
					DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
					mOnQueryHistoryTrack.onRecieveTraceHistorySuccess(Double
							.valueOf(df.format(distance)));
				}
			} catch (JSONException e) {
			}
		}

		// 设置轨迹属性回调接口
		@Override
		public Map<String, String> onTrackAttrCallback() {
			System.out.println("track attr callback");
			return null;
		}
	};

	// 查询当前轨迹里程
	public void queryProcessedHistoryTrack() {

		int startTime = 0;// 开始时间
		int endTime = 0;// 结束时间
		int isProcessed = 1;// 是否处理轨迹

		// 开始时间（若为0，则默认为当前时间减12小时）
		if (startTime == 0) {
			// Times are Unix seconds, so taking 43200 off now makes the query cover the last 12
			// hours.
			startTime = (int) (System.currentTimeMillis() / 1000 - 43200);
		}

		// 结束时间（若为0，则默认为此刻）
		if (endTime == 0) {
			endTime = (int) (System.currentTimeMillis() / 1000);
		}
		// Uses the serviceId and entityName set by the latest startTraceService, so the distance
		// belongs to the most recent order; the answer arrives in
		// trackListener.onQueryDistanceCallback.
		client.queryDistance(
				serviceId,
				entityName,
				isProcessed,
				"need_denoise=1,need_vacuate=1,need_mapmatch=1", // 去噪、抽稀、纠偏
				"no_supplement", // 里程补偿方式
				startTime, endTime, trackListener);

	}

}
