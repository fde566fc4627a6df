/*
 * Starts the camera or the gallery with startActivityForResult and turns a gallery Uri back into a
 * file path through the DATA column of the media store.
 */
package com.soldevik.dgweathers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与相册选图。结果回到调用界面的 onActivityResult：拍照请求码 1，相册请求码 2。
 */
public class AttachmentUtils {

	public static final int REQUEST_PHOTO = 1;
	public static final int REQUEST_CHOOSE = 2;

	/**
	 * 打开相机，照片写到 imagePath（上级目录不存在时先建立）。context 必须是 Activity。
	 */
	public static void photoMethod(Context context, String imagePath) {
		File file = new File(imagePath);
		File parent = file.getParentFile();
		// The directory is created so the camera app has somewhere to write; the result of mkdirs
		// is not checked.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the full image goes to this file, so the caller reads the file rather
		// than the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) context).startActivityForResult(intent, REQUEST_PHOTO);
	}

	/**
	 * 打开相册选一张图片。context 必须是 Activity。
	 */
	public static void choosePhoto(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, REQUEST_CHOOSE);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径。无法得到路径时抛出异常（调用处改用 Uri 文字）。
	 */
	public static String uriToString(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		try {
			// A null cursor, no row or a null DATA value all fall through to the exception below;
			// the finally closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					return path;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		throw new IllegalArgumentException("no file path for " + uri);
	}
}
