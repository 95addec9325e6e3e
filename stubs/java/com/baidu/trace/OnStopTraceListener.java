// Stand-in for the Baidu trace SDK's OnStopTraceListener (com.baidu.trace): hears whether a trace stopped.
package com.baidu.trace;

public interface OnStopTraceListener {

	void onStopTraceSuccess();

	void onStopTraceFailed(int code, String msg);
}
