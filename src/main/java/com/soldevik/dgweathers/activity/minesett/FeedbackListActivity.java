/*
 * Lists the feedback threads for this device and user, under a header with the user's name, phone
 * and avatar. initView builds the adapter and the list, and initData fills the header and then
 * starts searchFeedBack. That worker stores the parsed list in feedBacklist and posts 9 or 10 to
 * handler, which hands the list to the adapter on the main thread. Tapping a row opens
 * FeedbackActivity with that item. The plus button opens FeedbackAddActivity with request code 25,
 * and a RESULT_OK reply from it starts the load again.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.FeedBackListAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.UserFeedBackBean;
import com.soldevik.dgweathers.listener.CircleImageView;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.AsyncImageLoader;
import com.soldevik.dgweathers.utils.CallbackImpl;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.EMSConstant;
import com.soldevik.dgweathers.utils.ScreenCapUtils;
import com.soldevik.dgweathers.utils.ThumbnailShowUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackListActivity extends BaseActivity {

    private Button btnBack, bar, btnAsk;
    private TextView tv_userName, tv_mobliePhone;
    private ListView listView;
    private Context context = FeedbackListActivity.this;
    private FeedBackListAdapter adapter;
    /**
     * Written by the searchFeedBack worker and handed to the adapter only on message 9.
     */
    private ArrayList<UserFeedBackBean> feedBacklist;
    private ProgressDialog progressDialog;
    private CircleImageView circleUser_pic;
    /**
     * One loader instance serves every loadImage call made by this activity.
     */
    private AsyncImageLoader loader = new AsyncImageLoader();


    /**
     * Created during construction, so it runs on the main thread. On message 10 only the dialog is
     * closed, and the adapter keeps whatever rows it already had.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    progressDialog.cancel();
                    adapter.setDataList(feedBacklist);
                    break;
                case 10:
                    progressDialog.cancel();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_list);

        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 25:
                // FeedbackAddActivity sets RESULT_OK only after a successful submit.
                if (resultCode == RESULT_OK) {
                    // The field is set to null and the dialog shown again because handler cancels
                    // it on both outcomes of the new load.
                    feedBacklist = null;
                    progressDialog.show();
                    searchFeedBack();
                }
                break;
        }
    }

    public void initView() {
        bar = (Button) findViewById(R.id.bar);
        btnBack = (Button) findViewById(R.id.back);
        // R.id.logo is turned into the add button: it gets the plus image and opens the
        // new-feedback form.
        btnAsk = (Button) findViewById(R.id.logo);
        listView = (ListView) findViewById(R.id.list1);
        tv_userName = (TextView) findViewById(R.id.tv_user_name);
        tv_mobliePhone = (TextView) findViewById(R.id.tv_moblie_phone);
        circleUser_pic = (CircleImageView) findViewById(R.id.circleUser_pic);
        // Shown at once to cover the first load that initData starts.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true);
        progressDialog.setCancelable(true);

        bar.setText("意见反馈");

        btnAsk.setBackgroundResource(R.drawable.weather_plus);
        btnAsk.setOnClickListener(new ButtonListener());

        btnBack.setOnClickListener(new ButtonListener());
        // Starting with an empty list gives the ListView a valid adapter before any server result
        // arrives.
        adapter = new FeedBackListAdapter(context, new ArrayList<UserFeedBackBean>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeedbackListActivity.this, FeedbackActivity.class);
                // The item is the row's own, as the adapter shows it, also while a reload runs or
                // after one failed.
                intent.putExtra("feedBack", (Serializable) adapter.getItem(position));
                FeedbackListActivity.this.startActivity(intent);

            }
        });
    }

    public void initData() {
        // Name and phone each fall back to "---" when null or blank after trimming.
        if (WeatherAppContext.USER.getUserName() != null && !WeatherAppContext.USER.getUserName().trim().equals("")) {
            tv_userName.setText(WeatherAppContext.USER.getUserName());
        } else {
            tv_userName.setText("---");
        }
        if (WeatherAppContext.USER.getUserNum() != null && !WeatherAppContext.USER.getUserNum().trim().equals("")) {
            tv_mobliePhone.setText(WeatherAppContext.USER.getUserNum());
        } else {
            tv_mobliePhone.setText("---");
        }
        // headName takes the stored photo name only when Commonmethod.checkData accepts it;
        // otherwise it stays empty, and the second check skips the avatar, leaving the view
        // unchanged.
        String headName = "";
        if (Commonmethod.checkData(WeatherAppContext.USER.getUser_photo())) {
            headName = WeatherAppContext.USER.getUser_photo();
        }
        if (Commonmethod.checkData(headName)) {
            File file = new File(EMSConstant.HEAD, headName);
            ThumbnailShowUtils showUtils = new ThumbnailShowUtils(context);
            // A file already under EMSConstant.HEAD is decoded locally as a thumbnail; otherwise
            // loadImage fetches it through the async loader.
            if (file.exists()) {
                if (!headName.equals("")) {
                    Bitmap bitmap = showUtils.getZoomedImageThumbnail(EMSConstant.HEAD + headName);
                    circleUser_pic.setImageBitmap(bitmap);
                }
            } else {
                loadImage(EMSConstant.HEAD, headName, circleUser_pic);
            }
        }
        // The load starts only after the header is filled, all within onCreate.
        searchFeedBack();
    }

    /**
     * Queries "getFeedbacks" by device code and, when present, by user id. Code "200" with a
     * non-null list gives message 9; any other code, a null parse or an exception gives 10.
     */
    public void searchFeedBack() {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("equiCode", ApplicationUtils.getMac()));
                if (WeatherAppContext.USER.getUserId() != null) {
                    params.add(new BasicNameValuePair("userId", WeatherAppContext.USER.getUserId()));
                }
                String result = WeatherNet.connServerPostForResult("getFeedbacks", context, params);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("code");

                    if (msg.equals("200")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        feedBacklist = gson.fromJson(data, new TypeToken<List<UserFeedBackBean>>() {
                        }.getType());
                        if (feedBacklist != null) {
                            handler.sendEmptyMessage(9);
                        } else {
                            handler.sendEmptyMessage(10);
                        }
                    } else {
                        handler.sendEmptyMessage(10);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10);
                }
            }
        }.start();
    }

    /**
     * The default_photo resource is passed both as the loader's placeholder and to zoomIn. A
     * drawable returned at once is assumed to be a BitmapDrawable and is scaled and set here; on a
     * null return nothing is set here, and only the CallbackImpl built around the view goes to the
     * loader.
     */
    private void loadImage(final String path, final String imageName, ImageView imageView) {
        CallbackImpl callbackImpl = new CallbackImpl(imageView);
        Drawable cacheImage = loader.loadDrawable(path, imageName, callbackImpl, R.drawable.default_photo);
        if (cacheImage != null) {
            imageView.setImageBitmap(ScreenCapUtils.zoomIn(context, ((BitmapDrawable) cacheImage).getBitmap(), R.drawable.default_photo));
        }
    }

    /**
     * 按钮监听类
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.logo:
                    Intent intent = new Intent(context, FeedbackAddActivity.class);
                    // Request code 25 is the value onActivityResult checks before it reloads.
                    startActivityForResult(intent, 25);
                    break;
                default:
                    break;
            }
        }
    }
}
