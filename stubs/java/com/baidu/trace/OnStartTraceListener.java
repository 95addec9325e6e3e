// Stand-in for the Baidu trace SDK's OnStartTraceListener (com.baidu.trace): hears whether a trace started.
package com.baidu.trace;

public interface OnStartTraceListener {

	/** 开启轨迹服务结果：0 成功，19 网络错误 */
	void onTraceCallback(int code, String msg);

	/** 服务端推送 */
	void onTracePushCallback(byte type, String msg);
}
