package com.baidu.location;

/**
 * Stand-in for Baidu location's LocationClientOption; LocationClient reads its scan span and
 * address flag.
 */
public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/** Milliseconds between fixes; below 1000 the client reports once per start or request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setProdName(String prodName) {
	}

	public void setTimeOut(int timeOut) {
	}
}
