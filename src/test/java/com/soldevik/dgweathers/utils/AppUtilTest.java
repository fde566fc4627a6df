/*
 * Checks that AppUtil picks weather icons by id, reading the centre pixel of each returned bitmap
 * with alpha masked off so icons are told apart by colour, and an unknown id such as "99" gets the
 * same icon as "default".
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilTest {

	private static int centre(String iconId) {
		Bitmap b = AppUtil.getWeathericonDrawableById(iconId, null).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	@Test
	public void iconIdPicksItsIconUnknownIdsGetTheDefault() {
		assertEquals(0x90CAF9, centre("01"));
		assertEquals(0x0D47A1, centre("10"));
		assertEquals(0xF48FB1, centre("default"));
		assertEquals(0xF48FB1, centre("99"));
	}
}
