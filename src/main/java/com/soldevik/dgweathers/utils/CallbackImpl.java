/*
 * Shows AsyncImageLoader results in one ImageView. Plain loads are scaled through
 * ScreenCapUtils.zoomIn with the caller's default image id, and framed loads are shown with the
 * report_frame drawable layered over the image.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.soldevik.dgweathers.R;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {

	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, int defalutImageId) {
		// The cast matches the BitmapDrawable that loadImageFromUrl always returns; a failed load
		// passes a null bitmap on to zoomIn.
		imageView.setImageBitmap(ScreenCapUtils.zoomIn(imageView.getContext(),
				((BitmapDrawable) imageDrawable).getBitmap(), defalutImageId));
	}

	@Override
	public void imageLoadedWithFramer(Context context, Drawable imageDrawable) {
		// LayerDrawable draws in array order, so the frame sits on top of the image.
		Drawable [ ] drawable = {imageDrawable, context.getResources().getDrawable(R.drawable.report_frame)};
	    LayerDrawable layerDrawable = new LayerDrawable(drawable);
		imageView.setImageDrawable(layerDrawable);
		
	}

}
