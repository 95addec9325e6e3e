/*
 * Result of an upload, where a result of "pass" means success and msg holds the server's message.
 */
package com.alrilio.driver.entity;

/**
 * 上传轨迹文件的结果
 */
public class PhotoPass {
	private String result;//pass 成功
	private String msg;//信息

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
