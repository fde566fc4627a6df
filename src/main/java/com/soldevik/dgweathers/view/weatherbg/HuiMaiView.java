package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Haze: a grey veil over the whole view whose thickness ebbs and flows.
 */
public class HuiMaiView extends MovingImageView {
	private int alpha = 60;
	private int step = 2;

	public HuiMaiView(Context context) {
		super(context, 0, 0, 0, 0, 0);
	}

	@Override
	protected void step() {
		alpha += step;
		if (alpha > 140 || alpha < 60) step = -step;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(alpha, 160, 160, 150));
	}
}
