package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * The splash logo: it sinks slowly from (x, y) while fading in.
 */
public class AppStartView extends MovingImageView {

	public AppStartView(Context context, int resId, int x, int y, int speed) {
		super(context, resId, x, y, 0, speed / 100f);
		paint.setAlpha(0);
	}

	@Override
	protected void step() {
		super.step();
		paint.setAlpha(Math.min(255, paint.getAlpha() + 10));
	}
}
