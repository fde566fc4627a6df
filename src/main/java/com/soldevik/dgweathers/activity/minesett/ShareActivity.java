/*
 * Shows the app's download link as a QR code and lets the user send it to WeChat friends or
 * Moments through ShareSDK, or to a contact as a prefilled text message. onCreate builds the link,
 * renders it with createQRCode and initialises ShareSDK, and each tap is routed by view id in
 * ButtonListener to share() or sendSms(). share() picks platform-specific ShareParams and attaches
 * a listener whose success or failure is passed as a message to the handler, which shows a toast.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 分享界面
 * 
 */
public class ShareActivity extends BaseActivity {
	private Context context = this;
	private Button bar;
	private Button btnBack;
	private Button btnAsk;
	private ImageView qrCode;
	private ImageView share_friends;
	private ImageView share_wechat;
	private ImageView share_contacts;
	
	/**
	 * Opaque black in ARGB; modules that are not set stay 0 in the pixel array, which is fully
	 * transparent rather than white.
	 */
	private static final int BLACK = 0xFF000000;
	/**
	 * Message codes sent from the ShareSDK listener in share() and read by the handler.
	 */
	private static final int SHARE_SUCCESS = 30;
	private static final int SHARE_FAIL = 31;
	
	// 需要分享的内容
	String shareText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		// This one URL is used as the QR content, the WeChat page link and the tail of every
		// shared message.
		shareText=WeatherNet.URL_BASE + "/dgweatherweb/upfile/version/dgweather.apk";
		// 400 is used as both width and height, giving a square code.
		Bitmap qrCodeBitmap = createQRCode(shareText, 400);
		qrCode.setImageBitmap(qrCodeBitmap);
		bar.setText("分享");
		// Runs in onCreate, so it happens before any click can reach ShareSDK.getPlatform in
		// share().
		ShareSDK.initSDK(this);
		
	}
	public void initView(){
		bar = (Button)findViewById(R.id.bar);
		btnBack = (Button)findViewById(R.id.back);
		btnAsk = (Button)findViewById(R.id.logo);
		qrCode = (ImageView)findViewById(R.id.qrCode);
		share_friends=(ImageView)findViewById(R.id.share_friends);
		share_wechat=(ImageView)findViewById(R.id.share_wechat);
		share_contacts=(ImageView)findViewById(R.id.share_contacts);
	
		// One listener serves all four views and branches on the clicked view's id.
		ButtonListener buttonListener = new ButtonListener();
		share_friends.setOnClickListener(buttonListener);
		share_wechat.setOnClickListener(buttonListener);
		share_contacts.setOnClickListener(buttonListener);
		btnBack.setOnClickListener(buttonListener);
	}
	private  class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.share_friends:
				// The platform string must match both the names share() compares against and the
				// name ShareSDK.getPlatform looks up.
				share("东莞气象下载地址："+shareText, null, "WechatMoments"); 
				break;
			case R.id.share_wechat:
				share("东莞气象下载地址："+shareText, null, "Wechat"); 
				break;
			case R.id.share_contacts:
				// An empty recipient gives a "smsto:" URI, so the message app opens with the body
				// filled in and no number.
				sendSms("东莞气象下载地址："+shareText, "");
				break;
			case R.id.back:
				ShareActivity.this.finish();
				break;
		 }
		}
	}
	
	/**
	 * Encodes the text as a QR BitMatrix with UTF-8 as the character set, so the Chinese text is
	 * encoded correctly, then copies it pixel by pixel into an ARGB_8888 bitmap. Any encoding
	 * exception is printed and null is returned.
	 */
	public  static Bitmap createQRCode(String contents,int desiredWidth) {  
	    Bitmap imageBitmap ;  
	    
	    Hashtable<EncodeHintType, String> hst = null; 
	    hst = new Hashtable<EncodeHintType, String>();  
	       hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
	    try {  
	        BitMatrix result = new MultiFormatWriter().encode(contents,  
	                BarcodeFormat.QR_CODE, desiredWidth,desiredWidth, hst);  
	        int w = result.getWidth();  
	        int h = result.getHeight();  
	        // Row-major buffer: the module at (x, y) sits at index y * w + x; for example, with w
	        // = 400, (3, 2) is index 803.
	        int[] pixels = new int[w * h];  
	        for (int y = 0; y < h; y++) {  
	            for (int x = 0; x < w; x++) {  
	                if (result.get(x, y)) {  
	                    pixels[y * w + x] = BLACK;  
	                }  
	            }  
	        }  
	        imageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);  
	        imageBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        return null;
	    }  
	    return imageBitmap;  
	}
	
	
	/**
	 * 分享文字
	 */
	public void share(String text, String photopath , String sharename) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.text = text;
		// For "Wechat" and "WechatMoments" the params built here are replaced below, so text and
		// photopath set here reach ShareSDK only for other platform names.
		if(photopath!=null){
			sp.imagePath = photopath;
		}
		if(sharename.equals("Wechat")){
			sp = getWechatShareParams(text);
		}else if(sharename.equals("WechatMoments")){
			sp = getWechatMomentsShareParams(text);
		}
		Platform platform = ShareSDK.getPlatform(context, sharename);
		
		// The callbacks only post a message, so the toast is shown on the thread that created the
		// handler; a cancel posts nothing and shows no toast.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Message m = handler.obtainMessage();
				m.what = SHARE_FAIL;
				handler.sendMessage(m);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Message m = handler.obtainMessage();
				m.what = SHARE_SUCCESS;
				handler.sendMessage(m);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		
		
		platform.share(sp);
	}

	private PlatformActionListener paListener = new PlatformActionListener() {

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
		}

		public void onError(Platform plat, int action, Throwable t) {
			Log.e("getNetPicture", "onError");
		}

		public void onCancel(Platform plat, int action) {
			Log.e("getNetPicture", "onCancel");
		}
	};
	
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; message
	 * codes other than success or fail are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHARE_SUCCESS:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case SHARE_FAIL:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
		
	};
	private Platform.ShareParams getWechatShareParams(String text){
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = "下载我吧！";
		sp.text = text;
		// Friends receive a web page card linking to the download URL; Moments below gets a
		// text-only share.
		sp.setUrl(shareText);
		sp.shareType = Platform.SHARE_WEBPAGE;
		return sp;
	}
	private Platform.ShareParams getWechatMomentsShareParams(String text){
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = "下载我吧";
		sp.text = text;
		sp.shareType = Platform.SHARE_TEXT;
		return sp;
	}
	
	/**
	 * 分享短信
	 */
	public void sendSms(String content, String to) {
		// ACTION_SENDTO with an smsto URI targets messaging apps, and "sms_body" prefills the
		// text.
		Uri smsToUri = Uri.parse("smsto:".concat(to));
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
}
