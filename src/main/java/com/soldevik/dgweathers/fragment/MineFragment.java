/*
 * Builds the "Mine" tab: it shows login state and avatar, opens settings screens, checks for and
 * installs app updates, and clears cached data. The update flow is chained through the shared
 * handler. CheckUpdate reads the server version off the UI thread and posts 31 or 15. The confirm
 * dialog starts a download that posts 9 or 10, and 9 leads to install. newVerCode and newVerName
 * carry the server result from getServerVerCode to the download and install steps. mMainActivity,
 * set in onAttach, must exist before onCreateView runs, since every step uses it.
 */
package com.soldevik.dgweathers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.minesett.FeedbackListActivity;
import com.soldevik.dgweathers.activity.minesett.LoginActivity;
import com.soldevik.dgweathers.activity.minesett.NoticeSettingActivity;
import com.soldevik.dgweathers.activity.minesett.PushSettingActivity;
import com.soldevik.dgweathers.activity.minesett.ServerSettingActivity;
import com.soldevik.dgweathers.activity.minesett.SettingPersonInfoActivity;
import com.soldevik.dgweathers.activity.minesett.ShareActivity;
import com.soldevik.dgweathers.activity.minesett.WeatherBgBrowseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.listener.CircleImageView;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.GetFileSizeUtil;
import com.soldevik.dgweathers.utils.MPreferencesUtil;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment extends Fragment {

	private RelativeLayout btn_loginReg, notice_setting, rl_clearData, rl_weather_bg, rl_share, push_setting;
	private Button btnLoginReg;
	private TextView txtUserName, txtWelcome, txtVercodeName,
			txtCacheSize;
	private RelativeLayout rl_Feedback, rl_serviceSetting, rl_check_update,
			rl_clearFileData;
	/**
	 * Handle of the running APK download; kept so both the progress dialog's dismiss listener and
	 * the handler can stop it.
	 */
	private HttpHandler<File> httpHandler;// 文件下载
	/**
	 * Filled by getServerVerCode on the worker thread and read later on the UI thread; -1 marks a
	 * rejected or unparsable server entry.
	 */
	private int newVerCode = 0;
	/**
	 * Local file name of the update APK inside EMSConstant.MAIN_PATH, shared by the download, the
	 * signature check and install.
	 */
	private String newVerName = "";
	private CircleImageView circleBtn_pic;
	private AsyncImageLoader loader = new AsyncImageLoader();
	public ProgressDialog pBar;
	private Bitmap bitmap;
	/**
	 * Byte total of MAIN_PATH from the last getFileSize call; it decides whether the clear-files
	 * button acts.
	 */
	private long fileSize = 0;
	private MainActivity mMainActivity;
	/**
	 * Receives messages posted from the update thread and download callbacks, so dialogs, toasts
	 * and install run on the thread that created this handler. Codes: 31 = newer version, 15 =
	 * none or check failed, 9 = download done, 10 = download failed, 0 = path missing during
	 * delete, 1 = delete finished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 31: // 有新版本，弹出更新提示
					doNewVersionUpdate();
					break;
				case 15: // 关闭进度条，提示没有更新包
					pBar.dismiss();
					Toast.makeText(mMainActivity, "没有最新更新包", Toast.LENGTH_LONG).show();
					break;
				case 9: // 安装
					pBar.dismiss(); // 关闭进度条
					httpHandler.stop(); // 关闭下载线程
					install();
					break;
				case 10: // 下载失败
					pBar.dismiss();
					httpHandler.stop();
					Toast.makeText(mMainActivity, "下载更新包失败", Toast.LENGTH_LONG).show();
					break;
				case 0:
					pBar.dismiss();
					Toast.makeText(mMainActivity, "文件或文件夹不存在", Toast.LENGTH_LONG).show();
					break;
				case 1:
					pBar.dismiss();
					Toast.makeText(mMainActivity, "删除成功！", Toast.LENGTH_LONG).show();
					// Refreshes both the size label and fileSize so the 10 MB threshold reflects
					// what the delete left behind.
					getFileSize();
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine,null,false);
		// Views must be bound before loadData and getFileSize, which write into them.
		initUi(view);
		loadData();
		String vercodeName = ApplicationUtils
				.getVersionName(mMainActivity);
		txtVercodeName.setText("当前版本号：" + vercodeName);
		// Created once here and reused for both the download progress and the cache-clearing wait.
		pBar = new ProgressDialog(mMainActivity);
		getFileSize(); // 获取文件缓存的大小
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later call that needs a Context uses this cast activity, so hosting this fragment
		// in another activity type fails here.
		mMainActivity = (MainActivity)activity;
	}

	private void initUi(View view){
		push_setting = (RelativeLayout) view.findViewById(R.id.push_setting);
		push_setting.setOnClickListener(new ButtonListener());
		notice_setting = (RelativeLayout) view.findViewById(R.id.notice_setting);
		notice_setting.setOnClickListener(new ButtonListener());
		btn_loginReg = (RelativeLayout) view.findViewById(R.id.btn_loginReg);
		rl_Feedback = (RelativeLayout) view.findViewById(R.id.rl_Feedback);
		rl_Feedback.setOnClickListener(new ButtonListener());
		rl_serviceSetting = (RelativeLayout) view
				.findViewById(R.id.rl_serviceSetting);
		rl_check_update = (RelativeLayout) view
				.findViewById(R.id.rl_check_update);
		rl_check_update.setOnClickListener(new ButtonListener());
		btn_loginReg.setOnClickListener(new ButtonListener());
		btnLoginReg = (Button) view.findViewById(R.id.btnLoginReg);
		btnLoginReg.setOnClickListener(new ButtonListener());
		rl_serviceSetting.setOnClickListener(new ButtonListener());
		circleBtn_pic = (CircleImageView) view
				.findViewById(R.id.circleBtn_pic);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtWelcome = (TextView) view.findViewById(R.id.txtWelcome);
		txtVercodeName = (TextView) view.findViewById(R.id.txtVercodeName);
		rl_weather_bg = (RelativeLayout) view.findViewById(R.id.rl_weather_bg);
		rl_weather_bg.setOnClickListener(new ButtonListener());
		rl_clearData = (RelativeLayout) view.findViewById(R.id.rl_clearData);
		rl_clearData.setOnClickListener(new ButtonListener());
		rl_clearFileData = (RelativeLayout) view
				.findViewById(R.id.rl_clearFileData);
		rl_clearFileData.setOnClickListener(new ButtonListener());
		rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(new ButtonListener());
		txtCacheSize = (TextView) view.findViewById(R.id.txtCacheSize);
	}

	/**
	 * 初始化头像
	 */
	private void loadImage(String path, String imageName, ImageView imageView) {
		// When loadDrawable returns a drawable at once, it is cast to BitmapDrawable and scaled.
		// Otherwise the CallbackImpl bound to the view is left with the loader.
		Drawable cacheImage = null;
		CallbackImpl callbackImpl = new CallbackImpl(imageView);
		cacheImage = loader
				.loadDrawable(path, imageName, callbackImpl, R.drawable.default_photo);
		if (cacheImage != null){
			imageView.setImageBitmap(ScreenCapUtils.zoomIn(mMainActivity, ((BitmapDrawable) cacheImage).getBitmap(), R.drawable.default_photo));
		}		
	}

	public void loadData(){
		// A user counts as a guest only when both number and id are null; the btn_loginReg click
		// uses the inverse test.
		if (WeatherAppContext.USER.getUserNum() == null
				&& WeatherAppContext.USER.getUserId() == null) {
			txtUserName.setText("未登录");
			txtWelcome.setText("欢迎你.游客");
			btnLoginReg.setVisibility(View.VISIBLE);
			circleBtn_pic.setImageResource(R.drawable.default_photo);
		} else {
			btnLoginReg.setVisibility(View.GONE);
			String userName = WeatherAppContext.USER.getUserName();
			txtUserName.setText(userName);
			txtWelcome.setText("欢迎你." + userName);
			String User_photo = WeatherAppContext.USER.getUser_photo();
			if (Commonmethod.checkData(User_photo)) {
				// Keeps only the last path segment of the stored photo path, e.g.
				// "upload/users/head.jpg" becomes "head.jpg", which is then looked up under
				// EMSConstant.HEAD.
				String[] arrs = User_photo.split("\\/");
				if (arrs.length > 0) {
					User_photo = arrs[arrs.length - 1];
				}
			}
			String headName = User_photo;
			if (Commonmethod.checkData(headName)) {
				File file = new File(EMSConstant.HEAD, headName);
				ThumbnailShowUtils showUtils = new ThumbnailShowUtils(
						mMainActivity);
				// A local copy is decoded as a thumbnail; without one, loadImage fetches it
				// through AsyncImageLoader.
				if (file.exists()) {
					if (!headName.equals("")) {
						bitmap = showUtils
								.getZoomedImageThumbnail(EMSConstant.HEAD
										+ headName);// 获取位图
						circleBtn_pic.setImageBitmap(bitmap);
					}
				} else {
					this.loadImage(EMSConstant.HEAD, headName, circleBtn_pic);
				}
			}else{
				this.loadImage(EMSConstant.HEAD, headName, circleBtn_pic);
			}
		}
	}

	/**
	 * 检查更新
	 */
	public void CheckUpdate() {
		// The version request blocks, so it runs on a new thread and reports back only through
		// handler messages. Example: server code 12 against installed 11 posts 31; 11 against 11,
		// or any fetch or parse failure, posts 15.
		if (WeatherNet.isNetwork(mMainActivity)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (getServerVerCode()) {
						int vercode = ApplicationUtils
								.getAppVersionCode(mMainActivity);
						if (newVerCode > vercode) {
							handler.sendEmptyMessage(31);
						} else {
							handler.sendEmptyMessage(15);
						}
					} else{
						handler.sendEmptyMessage(15);
					}
				}
			}).start();
		} else {
			Toast.makeText(mMainActivity,
					"无法连接网络，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取服务器端版本信息
	 */
	private boolean getServerVerCode() {
		boolean result = false;
		try {
			String verjson = WeatherNet.getContent(WeatherNet.URL_BASE + "/dgweatherweb/upfile/version/dgweather_Ver.json");
			// Expects a JSON array and reads only its first object. An empty array still returns
			// true, leaving newVerCode unchanged (0 on the first check), so no update is offered.
			JSONArray array = new JSONArray(verjson.trim().toString());
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					newVerCode = Integer.parseInt(obj.getString("verCode"));
					// Example: verName "2.1" gives "<app_name_en>_2.1.apk". The server text
					// becomes part of a file path, hence the isInMainPath check next.
					newVerName = this.getString(R.string.app_name_en) + "_"
							+ obj.getString("verName") + ".apk";
					if (!isInMainPath(newVerName)) {
						newVerCode = -1;
						newVerName = "";
						return result;
					}
				} catch (Exception e) {
					newVerCode = -1;
					newVerName = "";
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Canonicalizing resolves "..", so "x.apk" passes while "../x.apk" or "sub/x.apk" fail because
	 * their parent is not MAIN_PATH. The target is built by the same concatenation the download
	 * uses, so the check covers the exact path that gets written.
	 */
	private boolean isInMainPath(String name) throws IOException {
		File base = new File(EMSConstant.MAIN_PATH).getCanonicalFile();
		File target = new File(EMSConstant.MAIN_PATH + name).getCanonicalFile();
		return base.equals(target.getParentFile());
	}
	
	/**
	 * 有新版本，进行更新提示操作
	 */
	private void doNewVersionUpdate() {
		LayoutInflater inflater = mMainActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.command_dialog, null);
		final Button ok = (Button) view.findViewById(R.id.command_dialog_ok);
		final Button cancel = (Button) view
				.findViewById(R.id.command_dialog_cancel);
		TextView title = (TextView) view
				.findViewById(R.id.command_dialog_title);
		title.setText("发现新版本");
		TextView updateInfo = (TextView) view.findViewById(R.id.updateInfo);
		updateInfo.setText("更新内容：");
		title.setTextSize(18);
		title.setPadding(0, 5, 0, 0);
		ok.setText("更新");
		cancel.setText("暂不更新");
		final Dialog dialog = new Dialog(mMainActivity, R.style.CustomDialogTheme);
		dialog.setContentView(view);
		dialog.show();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Any dismissal, including the handler's own on codes 9, 10 and 15, stops the
				// download through this listener.
				pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(httpHandler != null){
							httpHandler.stop(); // 停止下载
						}
					}
				});
				pBar.show();
				//download
				FinalHttp fh = new FinalHttp();
				File f = new File(EMSConstant.MAIN_PATH+newVerName);
				// DeleteFile removes a file only when it is more than 48 hours old, so a newer
				// partial file survives. The exists check keeps DeleteFile from posting message 0,
				// which would close the progress bar.
				if (f.exists()) DeleteFile(f);
				// The true argument asks afinal to resume into the existing file, so a previous
				// partial download continues rather than restarting.
				httpHandler = fh.download(WeatherNet.URL_BASE + "/dgweatherweb/upfile/version/dgweather.apk", EMSConstant.MAIN_PATH+newVerName, true, new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
						// Percent in long arithmetic before the cast, e.g. 500,000 of 2,000,000
						// bytes gives 25; large sizes times 100 do not overflow.
						pBar.setProgress((int)(current*100/count));
					}

					@Override
                    public void onSuccess(File t) {
                    	super.onSuccess(t);
                    	handler.sendEmptyMessage(9);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                    		String strMsg) {
                    	super.onFailure(t, errorNo, strMsg);
                    	// HTTP 416 (range not satisfiable) is what a resumed request gets when the
                    	// file on disk is already complete, so it is sent on to install like a
                    	// success.
                    	if(416 == errorNo){
                    		handler.sendEmptyMessage(9);
                    	}
                    	else{
                    		handler.sendEmptyMessage(10);
                    	}
                    }
				});
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pBar.hide();
			}
		});
	}
	
	/**
	 * 安装软件
	 */
	void install() {
		// The APK is handed to the installer only if its signatures match the running app.
		// Otherwise it is deleted and reported as a failed download.
		File apk = new File(EMSConstant.MAIN_PATH,newVerName);
		if (!hasSameSigner(apk)) {
			apk.delete();
			Toast.makeText(mMainActivity, "下载更新包失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSameSigner(File apk) {
		try {
			PackageManager pm = mMainActivity.getPackageManager();
			String packageName = mMainActivity.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Returns false when the archive cannot be parsed, carries no signatures, or names a
			// different package than the installed one.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !packageName.equals(archive.packageName)) {
				return false;
			}
			// Compares signatures as sets, so order and repeats do not matter, only the same
			// members.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * One shared click handler that branches on view id. Each view gets its own instance, which is
	 * harmless because the listener holds no state.
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btnLoginReg:
					intent = new Intent(mMainActivity, LoginActivity.class);
					intent.putExtra("position", 10);
					intent.putExtra("LoginType", "BackResult");
					// Started for a result with request code 12; the extras tell LoginActivity
					// which flow launched it.
					startActivityForResult(intent, 12);
					break;
				case R.id.btn_loginReg:
					if (WeatherAppContext.USER.getUserNum() != null
							|| WeatherAppContext.USER.getUserId() != null) {
						intent = new Intent(mMainActivity,
								SettingPersonInfoActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.notice_setting:  // 通知设置
					intent = new Intent(mMainActivity,
							NoticeSettingActivity.class);
					startActivity(intent);		
					break;
				case R.id.push_setting:  // 订阅设置
					intent = new Intent(mMainActivity,
							PushSettingActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_check_update:
					CheckUpdate();
					break;
				case R.id.rl_Feedback:
					intent = new Intent(mMainActivity,
							FeedbackListActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_serviceSetting:
					intent = new Intent(mMainActivity,
							ServerSettingActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_weather_bg:
					intent = new Intent(mMainActivity,
							WeatherBgBrowseActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_clearData:
					MPreferencesUtil.getInstance().clearData();
					Toast.makeText(mMainActivity, "数据缓存清理完毕", Toast.LENGTH_SHORT).show();
					break;
				case R.id.rl_share:
					intent = new Intent(mMainActivity, ShareActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_clearFileData:
					// 10*1024*1024 = 10,485,760 bytes. The delete runs on the UI thread, and
					// message 1 then closes the progress bar and recomputes the size.
					if(fileSize > 10*1024*1024){ // 缓存文件大于10M执行清理缓存
						pBar.setTitle("正在清除");
						pBar.setMessage("请稍候...");
						pBar.show();
						File file = new File(EMSConstant.MAIN_PATH);
						DeleteFile(file);
						handler.sendEmptyMessage(1);
					}else{
						Toast.makeText(mMainActivity, "暂时不需要清理缓存", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	/**
	 * 文件缓存大小
	 */
	public void getFileSize() {
		// If getFilesSize throws, the label is still updated but fileSize keeps its previous
		// value.
		txtCacheSize.setText(GetFileSizeUtil
				.getAutoFileOrFilesSize(EMSConstant.MAIN_PATH));
		try {
			fileSize = GetFileSizeUtil.getFilesSize(EMSConstant.MAIN_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除文件和文件夹
	 */
	public void DeleteFile(File file) {
		// Posting 0 here dismisses pBar, and a nested call can post it for any child removed
		// during the walk.
		if (!file.exists()) {
			handler.sendEmptyMessage(0);
		} else {
			// Plain files are removed only past the 48-hour age limit.
			if (file.isFile() && IsTimeOut(file)) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// By precedence this reads null || (empty && old). A directory whose listing is
				// null is removed regardless of age. A non-empty directory is recursed into but
				// not removed afterwards, even if it ends up empty.
				if (childFile == null || childFile.length == 0 && IsTimeOut(file)) {
					file.delete();
					return;
				}
				for (File f : childFile){
					DeleteFile(f);
				}
			}
		}
	}
	/**
	 * 文件修改日期是否超过48小时
	 */
	public boolean IsTimeOut(File file) {
		Date date = new Date(file.lastModified());
		Date now = new Date();
		// 60*60*1000*48 = 172,800,000, i.e. 48 hours in milliseconds, which still fits in an int;
		// equal to the limit counts as not timed out.
		if (Commonmethod.CompartTimeHours(now, date) > 60*60*1000*48) {
			return true;
		} else {
			return false;
		}
	}
}
