/*
 * Checks the ScreenCapUtils image helpers under Robolectric with native graphics, so bitmaps are
 * really encoded, decoded and scaled: savePic writes a shrunken JPEG into folders it must create,
 * and zoomIn sizes a bitmap to a drawable resource or falls back to that resource.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldevik.dgweathers.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ScreenCapUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savePicMakesMissingFoldersAndShrinksToWidth() throws Exception {
		// Neither head nor upload exists under the temporary root, so the save has to create both.
		String path = tmp.getRoot() + "/head/upload/100_.jpg";
		Bitmap b = Bitmap.createBitmap(1440, 720, Bitmap.Config.ARGB_8888);
		// savePic reports true once the file is written; the second argument is the target width.
		assertTrue(ScreenCapUtils.savePic(b, 720, path));
		// decodeStream: BitmapFactory.decodeFile needs java.io opened to Robolectric on this JDK
		FileInputStream in = new FileInputStream(path);
		Bitmap saved = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(720, saved.getWidth());
		// The height follows the width in proportion: 1440 × 720 shrunk to width 720 gives 720 ×
		// 360.
		assertEquals(360, saved.getHeight());
	}

	@Test
	public void zoomInGivesDefaultImageSizeOrTheDefaultWhenMissing() {
		Context ctx = RuntimeEnvironment.getApplication();
		Bitmap def = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.default_photo);
		// The 300 × 200 input comes back at the size of the given resource, not at its own size.
		Bitmap zoomed = ScreenCapUtils.zoomIn(ctx, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888),
				R.drawable.default_photo);
		assertEquals(def.getWidth(), zoomed.getWidth());
		assertEquals(def.getHeight(), zoomed.getHeight());
		// A null bitmap falls back to the resource image, so the width still matches.
		assertEquals(def.getWidth(), ScreenCapUtils.zoomIn(ctx, null, R.drawable.default_photo).getWidth());
	}
}
