package com.soldevik.dgweathers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start, as README's start command runs it: the splash hands over to the home, which
 * shows the server's forecast and warnings for the selected city. It prints the texts on the
 * screen and saves a picture of it as target/screen-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void splashHandsOverToTheHomeWithTheForecastAndWarnings() throws Exception {
		final MainActivity main = AppHost.launch();
		assertTrue(WeatherAppContext.mMainActivity == main);
		assertEquals("441900", WeatherAppContext.selectCityId);
		final TextView city = (TextView) main.findViewById(R.id.txtCityName);
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return city.getText().length() > 0 && main.findViewById(R.id.imgWarn1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("东莞市", city.getText().toString());

		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		System.out.println("Screen texts: " + texts);
		File png = AppHost.savePng(main, "screen-home");
		System.out.println("Screen picture: " + png.getAbsolutePath());
		assertTrue(texts.contains("天气"));
	}
}
