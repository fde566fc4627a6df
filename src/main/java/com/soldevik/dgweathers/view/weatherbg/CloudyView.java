package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * Passing clouds: the image slides left from (x, y) and comes back in from the right edge.
 */
public class CloudyView extends MovingImageView {

	public CloudyView(Context context, int resId, int x, int y, int speed) {
		super(context, resId, x, y, -speed / 100f, 0);
	}

	@Override
	protected void step() {
		x += dx;
		if (getWidth() > 0 && x < -imageWidth()) x = getWidth();
	}
}
