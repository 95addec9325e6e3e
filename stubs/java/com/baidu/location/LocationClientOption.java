// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location): the settings a LocationClient works by.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS first, then the network position. */
		Hight_Accuracy
	}

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;

	/**
	 * Ignored here: whether GPS is tried depends on setOpenGps alone.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client locates once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setProdName(String prodName) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
