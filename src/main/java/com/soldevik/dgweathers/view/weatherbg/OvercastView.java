package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * Drifting clouds or fog: the image slides right from (x, y).
 */
public class OvercastView extends MovingImageView {

	public OvercastView(Context context, int resId, int x, int y, int speed) {
		super(context, resId, x, y, speed / 100f, 0);
	}
}
