/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the description of an overlay
 * that BaiduMap.addOverlay turns into the overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
