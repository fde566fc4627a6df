package com.soldevik.dgweathers.view.weatherbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

/**
 * An image that moves by (dx, dy) every frame from (x, y) once move() is called, wrapping back to
 * its start when it leaves the view. The weather backgrounds differ only in their image and motion.
 */
public class MovingImageView extends View {
	private static final int FRAME_MS = 40;
	protected Bitmap bitmap;
	protected Paint paint = new Paint();
	protected float startX, startY, x, y, dx, dy;
	private boolean moving;
	private Handler handler = new Handler();

	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!moving) return;
			step();
			invalidate();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	public MovingImageView(Context context, int resId, int x, int y, float dx, float dy) {
		super(context);
		if (resId != 0) bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		this.startX = this.x = x;
		this.startY = this.y = y;
		this.dx = dx;
		this.dy = dy;
	}

	public void move() {
		if (moving) return;
		moving = true;
		handler.postDelayed(frame, FRAME_MS);
	}

	protected void step() {
		x += dx;
		y += dy;
		int w = getWidth(), h = getHeight();
		if (w > 0 && (x > w || x < -imageWidth())) x = startX;
		if (h > 0 && (y > h || y < -imageHeight())) y = startY;
	}

	protected int imageWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	protected int imageHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) canvas.drawBitmap(bitmap, x, y, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		moving = false;
		handler.removeCallbacks(frame);
		super.onDetachedFromWindow();
	}
}
