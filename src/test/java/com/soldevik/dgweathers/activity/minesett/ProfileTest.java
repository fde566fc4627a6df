/*
 * Covers the profile screen opened from the mine page: a new head photo from the camera or the
 * album through the crop screen, the voice, animation and auto-update switches, log out, renaming
 * and changing the password. The test writes the picture file that the outside app would have
 * made, then hands back camera, album and crop results itself with receiveResult. Kept settings
 * are read through userInfo() and the live user through WeatherAppContext.USER.
 * WeatherNet.LoginJava and getContent check what reached the server.
 */
package com.soldevik.dgweathers.activity.minesett;

import static com.soldevik.dgweathers.MineHost.text;
import static com.soldevik.dgweathers.MineHost.type;
import static com.soldevik.dgweathers.MineHost.userInfo;
import static com.soldevik.dgweathers.MineHost.waitForFinish;
import static com.soldevik.dgweathers.MineHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldevik.dgweathers.AppHost;
import com.soldevik.dgweathers.MineHost;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.service.AutoWeatherService;
import com.soldevik.dgweathers.utils.DBUtils;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The profile screen's jobs: head photo, switches, log out, display name, password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {





	@Test
	public void aNewHeadPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
		MainActivity main = MineHost.registerOnScreen("13900000004", "头像用户");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		assertEquals("13900000004", text(info, R.id.phone_num));
		assertEquals("头像用户", text(info, R.id.nick));

		info.findViewById(R.id.circleBtn_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_create).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app takes the picture into the file it was given.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An 800x600 JPEG is written at the given path before RESULT_OK is sent, so the profile
		// has a real file when it moves on to the crop.
		FileOutputStream picture = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
		picture.close();
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		TailorImageActivity tailor = AppHost.startNext(crop, TailorImageActivity.class);
		tailor.findViewById(R.id.ok).performClick();
		// The crop screen ends with result code 3, not RESULT_OK, and that same code is handed to
		// the profile.
		assertEquals(3, shadowOf(tailor).getResultCode());
		shadowOf(info).receiveResult(crop, 3, shadowOf(tailor).getResultIntent());
		waitForToast("编辑头像成功");
		// The head file is named from the phone number plus "_.jpg": 13900000004 gives
		// 13900000004_.jpg, found both in EMSConstant.HEAD and on the file server under
		// upfile/head.
		assertEquals("13900000004_.jpg", WeatherAppContext.USER.getHeadName());
		assertTrue(new File(EMSConstant.HEAD, "13900000004_.jpg").exists());
		assertNotNull(WeatherNet.getContent(WeatherNet.jspFileUrl + "upfile/head/13900000004_.jpg"));
		// the mine page and the profile read the new photo
		assertEquals("13900000004_.jpg", WeatherAppContext.USER.getUser_photo());
		// Idling the main looper lets queued updates reach the mine page before its header is
		// compared with a thumbnail of the saved file.
		shadowOf(main.getMainLooper()).idle();
		Bitmap header = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.circleBtn_pic)).getDrawable()).getBitmap();
		assertTrue(header.sameAs(new ThumbnailShowUtils(main).getZoomedImageThumbnail(EMSConstant.HEAD + "13900000004_.jpg")));
	}

	@Test
	public void aPictureFromTheAlbumGoesToTheCropScaledTo720() throws Exception {
		MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		info.findViewById(R.id.circleBtn_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_location).performClick();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A picture's file name may hold a plus or a percent sign.
		File chosen = new File(EMSConstant.MAIN_PATH, "album+50%.jpg");
		FileOutputStream picture = new FileOutputStream(chosen);
		Bitmap.createBitmap(1440, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
		picture.close();
		// The album answers with a file Uri, and the plus and percent in the name must survive its
		// path handling for the file to be read.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(TailorImageActivity.class.getName(), crop.getComponent().getClassName());
		Bitmap scaled = BitmapFactory.decodeFile(crop.getStringExtra("imagePath"));
		// The 1440x1080 picture is scaled so its longer side is 720, giving 720x540, before the
		// crop screen gets its path in "imagePath".
		assertEquals(720, Math.max(scaled.getWidth(), scaled.getHeight()));
	}

	@Test
	public void theSwitchesAreKeptAndAppliedAndLogOutReturnsToTheGuest() {
		final MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);

		info.findViewById(R.id.cb_switch_voice).performClick();
		// Each switch is stored as soon as it is clicked.
		assertTrue(userInfo().getBoolean("isAutoVoice", false));
		info.findViewById(R.id.cb_switch_animation).performClick();
		assertTrue(userInfo().getBoolean("isAutoAnimation", false));
		// Turning animation on adds a view to fl_weather_bg later, so the test polls for a child
		// instead of checking at once.
		AppHost.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.fl_weather_bg)).getChildCount() > 0;
			}
		});
		info.findViewById(R.id.cb_switch_autoupdate).performClick();
		assertTrue(userInfo().getBoolean("isAutoWeather", false));
		// Turning auto update on starts AutoWeatherService with autoServiceCode 0.
		Intent service = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(AutoWeatherService.class.getName(), service.getComponent().getClassName());
		assertEquals(0, service.getIntExtra("autoServiceCode", -1));

		info.findViewById(R.id.logout).performClick();
		// After the looper idles, log out has removed the password and user id and kept userNum.
		// It has set ifExit, opened LoginActivity with LoginType "BackResult", and put the mine
		// page back to "未登录".
		shadowOf(main.getMainLooper()).idle();
		assertNull(userInfo().getString("password", null));
		assertNull(userInfo().getString("userId", null));
		assertEquals("13800138000", userInfo().getString("userNum", null));
		assertTrue(userInfo().getBoolean("ifExit", false));
		Intent login = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("BackResult", login.getStringExtra("LoginType"));
		assertEquals("未登录", text(main, R.id.txtUserName));
	}

	@Test
	public void theDisplayNameIsChangedOnTheServerAndShown() throws Exception {
		MainActivity main = MineHost.registerOnScreen("13900000002", "改名前");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		((View) info.findViewById(R.id.nick).getParent()).performClick();
		final PersonNameUpdateActivity rename = AppHost.startNext(shadowOf(info).getNextStartedActivity(),
				PersonNameUpdateActivity.class);
		assertEquals("改名前", text(rename, R.id.edit_userName));
		type(rename, R.id.edit_userName, "改名后");
		rename.findViewById(R.id.logo).performClick();
		waitForFinish(rename);
		assertEquals("改名后", WeatherAppContext.USER.getUserName());
		assertEquals("改名后", text(main, R.id.txtUserName));
		// Logging in with the new name and the kept hash returns the same number, so the server
		// accepts the changed name for log in.
		assertEquals("13900000002", WeatherNet.LoginJava(main, "改名后", userInfo().getString("password", null)).getUserNum());
	}

	@Test
	public void theChangedPasswordIsTheOneTheNextLogInSends() {
		MainActivity main = MineHost.signIn("13900000003", "改密码用户");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		ModifyPswActivity modify = MineHost.open(info, R.id.btnUpPassword, ModifyPswActivity.class);
		type(modify, R.id.old_psw, "666666");
		type(modify, R.id.new_psw, "abc123");
		type(modify, R.id.again_psw, "abc123");
		modify.findViewById(R.id.ok).performClick();
		waitForToast("修改成功");
		// The kept password is the MD5 of the new one as soon as the change succeeds.
		assertEquals(DBUtils.MD5Encrypt("abc123"), userInfo().getString("password", null));
		// a rename right after the change sends the new password
		PersonNameUpdateActivity rename = Robolectric.buildActivity(PersonNameUpdateActivity.class).setup().get();
		type(rename, R.id.edit_userName, "改过密码");
		rename.findViewById(R.id.logo).performClick();
		// A fresh rename screen finishing means the server took a request made with the hash kept
		// after the change.
		waitForFinish(rename);

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login field is filled with the kept hash, not with the typed password.
		assertEquals(DBUtils.MD5Encrypt("abc123"), text(login, R.id.login_password_edit));
		// Clearing the live user makes the click a real log in with the prefilled fields.
		WeatherAppContext.USER.clearUserInfo();
		login.findViewById(R.id.login).performClick();
		waitForFinish(login);
		assertEquals("13900000003", WeatherAppContext.USER.getUserNum());
	}

	@Test
	public void aPasswordChangeNeedsAllFieldsTheSameNewPasswordAndItsFormat() {
		MainActivity main = MineHost.openMine();
		MineHost.logIn(main, "13800138000", "666666");
		SettingPersonInfoActivity info = MineHost.open(main, R.id.btn_loginReg, SettingPersonInfoActivity.class);
		ModifyPswActivity modify = MineHost.open(info, R.id.btnUpPassword, ModifyPswActivity.class);
		// The old password is never typed, so the checks run in order: different new passwords
		// first, then the 6 to 16 letters-and-digits format, then the empty field, whose toast is
		// waited for.
		type(modify, R.id.new_psw, "abc123");
		type(modify, R.id.again_psw, "abc124");
		modify.findViewById(R.id.ok).performClick();
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.new_psw, "abc");
		type(modify, R.id.again_psw, "abc");
		modify.findViewById(R.id.ok).performClick();
		assertEquals("格式不符合,密码格式为6-16位字母、数字", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.new_psw, "abc123");
		type(modify, R.id.again_psw, "abc123");
		modify.findViewById(R.id.ok).performClick();
		waitForToast("不能为空");
		assertFalse(modify.isFinishing());
	}
}
