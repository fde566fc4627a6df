package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;

/**
 * A lightning flash: type 0 stands at (x, y), type 1 at the other side of a screen of the given
 * width. It does not move; its owner shows and hides it.
 */
public class WindLdView extends MovingImageView {

	public WindLdView(Context context, int resId, int x, int y, int type, int width) {
		super(context, resId, x, y, 0, 0);
		if (type == 1) this.x = this.startX = width - imageWidth() - x;
	}
}
