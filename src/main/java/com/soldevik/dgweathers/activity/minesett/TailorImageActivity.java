/*
 * Shows the picture at extra "imagePath". On the OK button, tailor() cuts the centred square,
 * scales it to 300x300, JPEG-encodes it and returns the bytes under "bitmap" with result code 3.
 * The back button finishes without setting a result.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪头像：shows the picture at extra "imagePath"; 确定 cuts its centre square, scales it to
 * HEAD_SIZE and returns result code 3 with the JPEG bytes in "bitmap" (SettingPersonInfoActivity).
 */
public class TailorImageActivity extends BaseActivity {

	private static final int RESULT_TAILOR = 3;
	private static final int HEAD_SIZE = 300;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tailor_image);
		((Button) findViewById(R.id.bar)).setText("裁剪头像");
		// decodeFile yields null when the path is missing or is not a decodable image; tailor()
		// checks for that when OK is tapped.
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
		((ImageView) findViewById(R.id.img_tailor)).setImageBitmap(bitmap);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tailor();
			}
		});
	}

	private void tailor() {
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// For an 800x600 picture, size is 600, so the crop starts at x=100, y=0 and spans 600x600.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		head.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Intent data = new Intent();
		data.putExtra("bitmap", out.toByteArray());
		// The caller reads result code 3, not RESULT_OK, to pick up the bytes.
		setResult(RESULT_TAILOR, data);
		finish();
	}
}
