// Stand-in for Pgyer's AppBean (com.pgyersdk.javabean): the version on offer and where to download it.
package com.pgyersdk.javabean;

public class AppBean {

	private String versionCode;
	private String downloadURL;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
