/*
 * Stand-in for the Baidu map SDK (not served by any registry here): thrown when the Baidu map app
 * that navigates is not installed.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String msg) {
		super(msg);
	}
}
