// Stand-in for the Baidu trace SDK's OnTrackListener (com.baidu.trace): hears the answers of track queries.
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {

	/** 请求失败 */
	public abstract void onRequestFailedCallback(String msg);

	/** 历史轨迹查询结果 */
	public void onQueryHistoryTrackCallback(String json) {
	}

	/** 里程查询结果 */
	public abstract void onQueryDistanceCallback(String json);

	/** 轨迹点的自定义属性 */
	public abstract Map<String, String> onTrackAttrCallback();
}
