/*
 * Shows the signed-in user's profile (number, name, avatar) and three switches, and runs the
 * avatar-change flow. The flow starts when onModifyHead hands a timestamped target path to
 * AttachmentListener. onActivityResult then takes request 1 or 2, shrinks the image with fixImage
 * and sends it to TailorImageActivity as request 4. Request 4 saves the cropped result under
 * EMSConstant.HEAD, and postFile uploads it. The upload callback reports through the handler,
 * which shows a toast and reloads the main activity. The global WeatherAppContext.USER and the
 * "userInfo" preference values are the shared state.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.UserInfo;
import com.soldevik.dgweathers.listener.AttachmentListener;
import com.soldevik.dgweathers.listener.CircleImageView;
import com.soldevik.dgweathers.service.AutoWeatherService;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.AttachmentUtils;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.kobjects.base64.Base64;

public class SettingPersonInfoActivity extends BaseActivity {

	private TextView nick;
	private Bitmap bitmap;

	private TextView phoneNum;

	private TextView modifyPW;
	private RelativeLayout logout;
	private RelativeLayout autoUpdateWeatherRl;
	private CircleImageView circleBtn_pic;
	/**
	 * Set by onModifyHead before the attachment chooser opens, and read back in request 1 as the
	 * file to process; stays empty until then.
	 */
	private String imagePath = "";
	private ImageView head;

	private Context context = this;

	/**
	 * Holds the source image path chosen in request 1 or 2 until it goes through fixImage.
	 */
	private String photoPath = "";

	/**
	 * Read once when the activity is created and used to name the saved avatar file in request 4.
	 */
	private String userNum = WeatherAppContext.USER.getUserNum();

	private AsyncImageLoader loader = new AsyncImageLoader();
	
	private CheckBox cb_autoWeather;
	private CheckBox cb_switch_animation;
	private CheckBox cb_switch_voice;
	private BasePreferencesUtil mPreferencesUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_person_info);
		initView();
		ButtonListener listener = new ButtonListener();
		logout.setOnClickListener(listener);
		autoUpdateWeatherRl.setOnClickListener(listener);
		cb_switch_animation.setOnClickListener(listener);
		cb_switch_voice.setOnClickListener(listener);
		cb_autoWeather.setOnClickListener(listener);
		String userName = WeatherAppContext.USER.getUserName();
		String userNum = WeatherAppContext.USER.getUserNum();
		
		phoneNum.setText(userNum);
		nick.setText(userName);
		
		String head1 = WeatherAppContext.USER.getUser_photo();

		// Keeps only the last segment after '/', so "a/b/x.jpg" becomes "x.jpg". If split yields
		// no parts, the full value is used instead.
		String headName = head1;
		if (Commonmethod.checkData(head1)) {

			String[] arrs = head1.split("\\/");
			if (arrs.length > 0) {
				headName = arrs[arrs.length - 1];
			} else {
				headName = head1;
			}
		}
		if (Commonmethod.checkData(headName)) {
			// A local copy under EMSConstant.HEAD is shown as a thumbnail and kept in the bitmap
			// field; otherwise loadImage fetches it.
			File file = new File(EMSConstant.HEAD, headName);
			ThumbnailShowUtils showUtils = new ThumbnailShowUtils(context);
			if (file.exists()) {
				if (!headName.equals("")) {
					bitmap = showUtils.getZoomedImageThumbnail(EMSConstant.HEAD + headName);

					head.setImageBitmap(bitmap);
				}
			} else {
				loadImage(EMSConstant.HEAD, headName, head);
			}
		} else {
			loadImage(EMSConstant.HEAD, headName, head);
		}

	}

	private void initView() {
		nick = (TextView) findViewById(R.id.nick);
		phoneNum = (TextView) findViewById(R.id.phone_num);
		modifyPW = (TextView) findViewById(R.id.btnUpPassword);
		logout = (RelativeLayout) findViewById(R.id.logout);
		autoUpdateWeatherRl = (RelativeLayout) findViewById(R.id.rl_auto_update_weather);
		cb_autoWeather = (CheckBox) findViewById(R.id.cb_switch_autoupdate);
		head = (CircleImageView) findViewById(R.id.circleBtn_pic);
		Button tv_title = (Button) findViewById(R.id.bar);
		tv_title.setText("个人设置");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cb_switch_animation = (CheckBox) findViewById(R.id.cb_switch_animation);
		cb_switch_voice = (CheckBox) findViewById(R.id.cb_switch_voice);
	
		// The three switches start from the saved flags, defaulting to off; ButtonListener writes
		// each flag back when its switch is clicked.
		mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
		cb_autoWeather.setChecked(mPreferencesUtil.getValue("isAutoWeather", false));
		cb_switch_voice.setChecked(mPreferencesUtil.getValue("isAutoVoice", false));
		cb_switch_animation.setChecked(mPreferencesUtil.getValue("isAutoAnimation", false));
	}

	/*
	 * 释放bitmap
	 */
	@Override
	protected void onDestroy() {
		// Only the bitmap decoded from disk in onCreate is held in this field and recycled;
		// bitmaps set in request 4 are not tracked here.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		super.onDestroy();
	}

	public void onModifyHead(View v) {
		// The timestamped path is stored in imagePath so that request 1 in onActivityResult can
		// find the file written there.
		imagePath = EMSConstant.CACHE_IMAGE + DateFormat.format("yyyyMMddhhmmss", new Date()) + ".jpg";
		AttachmentListener at = new AttachmentListener(context, imagePath);
		at.onClick(v);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void UpdatePassword(View v) {

		startActivity(new Intent(this, ModifyPswActivity.class));
		finish();
	}

	public void serviceSetting(View v) {
		startActivity(new Intent(this, ServerSettingActivity.class));
		finish();
	}

	public void updateNick(View v) {
		// Nick editing opens only for the user type "Hand"; for any other type the click does
		// nothing.
		if (WeatherAppContext.USER.getUserType().equals("Hand")) {
			startActivity(new Intent(this, PersonNameUpdateActivity.class));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Intent intentImage;
		// Request 1 reads the file at imagePath, request 2 reads a returned Uri or a bitmap extra,
		// request 4 receives the cropped image, and request 5 returns from the auto-update
		// settings screen.
		switch (requestCode) {
		case 1:

			if (resultCode == RESULT_OK) {

				photoPath = imagePath;
				intentImage = new Intent();
				intentImage.setClass(SettingPersonInfoActivity.this, TailorImageActivity.class);
				// fixImage returns an empty string when the image cannot be decoded, and that
				// value is what the crop screen then receives.
				intentImage.putExtra("imagePath", fixImage(photoPath));
				startActivityForResult(intentImage, 4);
			}
			break;
		case 2:
			if (null != data) {
				String sdPath = EMSConstant.TEMP_IMAGE;
				File f = new File(sdPath);
				if (!f.exists()) {
					f.mkdirs();
				}

				if (resultCode == RESULT_OK) {
					if (data != null && data.getDataString() != null) {
						try {
							Uri uri = data.getData();
							// When uriToString throws, the path is cut from the raw data string
							// instead.
							photoPath = AttachmentUtils.uriToString(SettingPersonInfoActivity.this, uri);
						} catch (Exception e) {
							// A path cut from the data string is still percent-encoded, for example
							// "%20" for a space.
							photoPath = data.getDataString();
							photoPath = Uri.decode(photoPath.substring(7, photoPath.length()));
						}
					} else {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap photo = (Bitmap) extras.get("data");
							// A bitmap returned under "data" is written at JPEG quality 100 to a
							// fixed temp.jpg, replacing any earlier one.
							photoPath = EMSConstant.TEMP_IMAGE + "temp.jpg";
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(photoPath);
								photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								if (fos != null) {
									try {
										fos.flush();
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					intentImage = new Intent();
					intentImage.setClass(SettingPersonInfoActivity.this, TailorImageActivity.class);
					intentImage.putExtra("imagePath", fixImage(photoPath));
					startActivityForResult(intentImage, 4);
				}
			} else {
				return;
			}
			break;
		case 4:
			// The crop screen reports success with result code 3 rather than RESULT_OK, and sends
			// the image bytes under "bitmap".
			if (resultCode == 3) {
				Bitmap b = null;
				if (data != null) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					b = BitmapFactory.decodeByteArray(bis, 0, bis.length);

					// The name is the user number plus "_.jpg", for example "12345_.jpg", so each
					// new avatar replaces the previous local file.
					String fileName = userNum + "_" + ".jpg";
					File dirs = new File(EMSConstant.HEAD);
					if (!dirs.exists()) {
						dirs.mkdirs();
					}

					ScreenCapUtils.savePic(b, 0, EMSConstant.HEAD + fileName);

					new String(Base64.encode(bis));
					try {
						// The file is saved first because postFile uploads only a file that exists
						// and is non-empty.
						postFile(EMSConstant.HEAD + fileName, fileName);
					} catch (Exception e) {

						e.printStackTrace();
					}

					new Thread(new Runnable() {

						@Override
						public void run() {

						}
					}).start();
				}
				// The view shows the cropped image whatever the later upload outcome.
				if (b != null)
					head.setImageBitmap(b);
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				// The settings screen's choice is mirrored on the checkbox; no preference is
				// written here.
				cb_autoWeather.setChecked(data.getBooleanExtra("isAutoWeather", false));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends a multipart POST to updateUser with the file, the user id and the file name as "etd1".
	 * The response arrives later on the handler as message 9 for success or 10 for failure.
	 */
	public void postFile(String path, final String fileName) throws Exception {
		File file = new File(path);
		if (file.exists()&& file.length() > 0) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("file", file);
			params.put("id", WeatherAppContext.USER.getUserId());
			params.put("etd1", fileName);
			client.post(WeatherNet.jwebUrl + "updateUser", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

					Log.i("post_error", arg3.toString());
					handler.sendEmptyMessage(10);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					// The head name and photo are changed only after the server accepts the upload.
					WeatherAppContext.USER.setHeadName(fileName);
					WeatherAppContext.USER.setUser_photo(fileName);
					handler.sendEmptyMessage(9);
				}
			});
		}
	}

	/**
	 * Message 9 shows the success toast and reloads the main activity's user data; any other value
	 * shows the failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				Toast.makeText(context, "编辑头像成功", Toast.LENGTH_SHORT).show();
				WeatherAppContext.mMainActivity.LoadUserData();
			} else {
				Toast.makeText(context, "编辑头像失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/***********************************************************************************************
	 * 加载图片
	 * 
	 * @param path
	 *            本地文件夹
	 * @param imageName
	 *            图片名称
	 * @param imageView
	 * 
	 */
	private void loadImage(String path, String imageName, ImageView imageView) {
		// The loader returns a cached drawable at once or null. When it returns null, the callback
		// is left to fill the view, with default_photo as the placeholder.
		CallbackImpl gci = new CallbackImpl(imageView);
		Drawable cacheimage = loader.loadDrawable(path, imageName, gci, R.drawable.default_photo);
		if (cacheimage == null)
			return;
		else {
			// A cached drawable is scaled through ScreenCapUtils.zoomIn before it is shown.
			imageView.setImageBitmap(ScreenCapUtils.zoomIn(context, ((BitmapDrawable) cacheimage).getBitmap(), R.drawable.default_photo));
		}
	}

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.logout:
				// Password and id are cleared before setLogout, so the saved values hold nulls for
				// them but still hold the user number. The number is cleared only afterwards.
				WeatherAppContext.USER.setPassWord(null);
				WeatherAppContext.USER.setUserId(null);
				setLogout(WeatherAppContext.USER);
				WeatherAppContext.USER.setUserNum(null);
				Intent intent = new Intent(SettingPersonInfoActivity.this, LoginActivity.class);
				intent.putExtra("LoginType", "BackResult");
				startActivity(intent);
				// The login screen is started and the main activity reloaded before clearUserInfo
				// wipes the remaining user fields.
				WeatherAppContext.mMainActivity.LoadUserData();
				WeatherAppContext.USER.clearUserInfo();
				finish();
				break;
			case R.id.rl_auto_update_weather:
				// Request code 5 brings this screen's auto-update checkbox back in line when the
				// settings screen closes.
				startActivityForResult(new Intent(SettingPersonInfoActivity.this, SettingAutoUpdateWeather.class), 5);
				break;
			case R.id.cb_switch_autoupdate:
				mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
				// The flag is saved first, then the service is started with autoServiceCode 0 when
				// checked, or stopped when unchecked.
				mPreferencesUtil.setValue("isAutoWeather", cb_autoWeather.isChecked());
				Intent serviceIntent = new Intent(SettingPersonInfoActivity.this,AutoWeatherService.class);
				if (cb_autoWeather.isChecked()) {	
					serviceIntent.putExtra("autoServiceCode", 0);
					startService(serviceIntent);
				} else {
					stopService(serviceIntent);
				}
				break;
			case R.id.cb_switch_voice:
				mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
				// The voice and animation switches only save their flag and ask the main activity
				// to reload its settings.
				mPreferencesUtil.setValue("isAutoVoice", cb_switch_voice.isChecked());
				WeatherAppContext.mMainActivity.LoadUserSet();
				break;
			case R.id.cb_switch_animation:
				mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
				mPreferencesUtil.setValue("isAutoAnimation", cb_switch_animation.isChecked());
				WeatherAppContext.mMainActivity.LoadUserSet();
				break;
			}
		}
	}
	
	/**
	 * Builds a name of "I" plus a 14-digit 24-hour timestamp. The source is decoded with a 720 by
	 * 720 target, scaled to 720 by 720 and saved under TEMP_IMAGE, and the new path is returned.
	 * Both bitmaps are recycled once saved, and an empty string is returned when decoding gives
	 * null.
	 */
	public String fixImage(String photoPath) {

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = format.format(date);

		String tempImg = "I" + time + ".jpg";
		int mDstWidth = 720;

		int mDstHeight = 720;

		Bitmap bm = ScreenCapUtils.decodeResource(photoPath, mDstWidth, mDstHeight);
		if (bm == null) {
			photoPath = "";
			return photoPath;
		}
		Bitmap dstBm = ScreenCapUtils.createScaledBitmap(bm, mDstWidth, mDstHeight);
		ScreenCapUtils.savePic(dstBm, mDstWidth, EMSConstant.TEMP_IMAGE + tempImg);
		bm.recycle();
		dstBm.recycle();

		photoPath = EMSConstant.TEMP_IMAGE + tempImg;
		return photoPath;

	}

	/**
	 * Writes a snapshot of the user to the private "userInfo" preferences, with loginName and
	 * userNum both taken from the user number. run is set to false, ifExit to true, and unitCode
	 * and loginType to blank; commit writes synchronously.
	 */
	public void setLogout(UserInfo myUser) {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loginName", myUser.getUserNum());
		editor.putString("password", myUser.getPassWord());
		editor.putString("userNum", myUser.getUserNum());
		editor.putString("userName", myUser.getUserName());
		editor.putString("unitCode", "");
		editor.putString("headName", myUser.getHeadName());
		editor.putBoolean("run", false);
		editor.putString("userId", myUser.getUserId());
		editor.putString("userPhoto", myUser.getUser_photo());
		editor.putString("loginType", "");
		editor.putBoolean("ifExit", true);
		editor.commit();
	}
}
