/*
 * Bitmap helpers that fit images to placeholders, save them to disk and decode large files with
 * less memory. decodeResource reads only the image dimensions first and then decodes at a
 * power-of-two sample. savePic may shrink the image by width before compressing it.
 */
package com.soldevik.dgweathers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的解码、缩放与保存。
 */
public class ScreenCapUtils {

	/**
	 * 把图片裁剪缩放到默认图片（defaultResId，即控件的占位图）的大小；bitmap 为 null 时返回默认图片。
	 */
	public static Bitmap zoomIn(Context context, Bitmap bitmap, int defaultResId) {
		// The placeholder is decoded on every call, only to learn its size.
		Bitmap def = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		if (bitmap == null || def == null) {
			// If only the placeholder fails to decode, the input bitmap is returned unscaled.
			return bitmap == null ? def : bitmap;
		}
		// extractThumbnail scales the image to cover the target and crops the centre, so the
		// aspect ratio is kept but the edges may be cut off.
		return ThumbnailUtils.extractThumbnail(bitmap, def.getWidth(), def.getHeight());
	}

	/**
	 * 保存图片到 fullPath（不存在的上级目录会建立），.png 存为 PNG，其余存为 JPEG。
	 * width 大于 0 且图片更宽时，先等比缩小到该宽度；0 按原大小保存。
	 */
	public static boolean savePic(Bitmap bitmap, int width, String fullPath) {
		if (bitmap == null || fullPath == null) {
			return false;
		}
		File file = new File(fullPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap out = bitmap;
		if (width > 0 && bitmap.getWidth() > width) {
			// The height keeps the ratio using integer division. For example, 1000x750 scaled to
			// width 400 gives 750 * 400 / 1000 = 300.
			out = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The quality value 100 only affects JPEG; PNG is lossless.
			return out.compress(fullPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按目标大小抽样（2 的幂）解码图片文件，比目标大的图片解码后仍不小于 dstWidth x dstHeight；解码失败返回 null。
	 */
	public static Bitmap decodeResource(String path, int dstWidth, int dstHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The bounds pass fills outWidth and outHeight without allocating pixels. A size of zero
		// or less means the file is missing or is not an image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while the next halving still meets both targets. For 4000x3000 with a
		// 800x600 target, 2 gives 2000x1500 and 4 gives 1000x750; 8 would give 500x375, so the
		// sample stops at 4.
		while (opts.outWidth / (sample * 2) >= dstWidth && opts.outHeight / (sample * 2) >= dstHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 等比缩小到 dstWidth x dstHeight 之内，小图不放大。
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
		// The smaller ratio makes both sides fit, and capping it at 1 prevents enlarging. For
		// example, 1000x500 fitted into 200x200 gives a scale of 0.2 and a result of 200x100.
		float scale = Math.min(1f, Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight()));
		// max(1, …) keeps a very thin image from rounding to a zero dimension, which
		// createScaledBitmap rejects.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
