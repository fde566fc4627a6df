/*
 * Stand-in for the Baidu location SDK (not served by any registry here): the options of a
 * LocationClient. The stand-in uses the scan span and whether an address and its description are
 * wanted; the other settings change nothing here (the position is taken as given, in any
 * coordinate type, with no GPS, cache or separate process).
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
