package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * Falling rain: the image drops from (x, y); a larger speed is heavier rain.
 */
public class DRainView extends MovingImageView {

	public DRainView(Context context, int resId, int x, int y, int speed) {
		super(context, resId, x, y, 0, speed / 20f);
	}
}
