// Stand-in for the Baidu trace SDK's Trace (com.baidu.trace): the service and the entity (the tracked thing) a trace is for.
package com.baidu.trace;

import android.content.Context;

public class Trace {

	/** 轨迹服务ID */
	final long serviceId;
	/** 实体名称 */
	final String entityName;

	/**
	 * Ignores traceType, which the SDK's Trace keeps.
	 */
	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.serviceId = serviceId;
		this.entityName = entityName;
	}

	public Trace(Context context, long serviceId, String entityName) {
		this(context, serviceId, entityName, 2);
	}
}
