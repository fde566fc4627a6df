package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * The sun: the image rises from (x, y) towards the top of the screen and swings across its width.
 */
public class SunshineView extends MovingImageView {
	private int width;

	public SunshineView(Context context, int resId, int x, int y, int speed, int width) {
		super(context, resId, x, y, speed / 100f, speed / 100f);
		this.width = width;
	}

	@Override
	protected void step() {
		if (y < 0) y += dy;
		x += dx;
		if (x > width - imageWidth() || x < 0) dx = -dx;
	}
}
