/*
 * Stand-in for the Baidu map SDK (not served by any registry here): an outline's width (pixels)
 * and colour.
 */
package com.baidu.mapapi.map;

public class Stroke {
	final int strokeWidth;
	final int color;

	public Stroke(int width, int color) {
		this.strokeWidth = width;
		this.color = color;
	}
}
