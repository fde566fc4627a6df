/*
 * Stand-in for the Baidu location SDK (not served by any registry here): one location fix. The
 * address and its description are there only when the client's option asks for them.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String locationDescribe;

	BDLocation(double latitude, double longitude, String addrStr, String locationDescribe) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.locationDescribe = locationDescribe;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The stand-in's fixes carry no accuracy estimate. */
	public float getRadius() {
		return 0f;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
