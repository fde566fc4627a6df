/*
 * Shows one feedback thread and lets the user post replies to it. The opened item arrives as an
 * Intent extra, and its id drives the reply load in searchFeedBack and tags each reply sent by
 * AddFeedBack. Both methods block on network calls in their own worker thread, store the parsed
 * result in a field, and post a message code to handler. The handler then updates the adapter and
 * the progress dialog on the main thread. Codes 9 and 10 report the load, and SEND_SUCCESS and
 * SEND_FAIL report a send.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.FeedBackAdapter;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.UserFeedBackBean;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    /**
     * bar works as the screen title; initView only sets its text and gives it no listener.
     */
    private Button btnBack, bar, btnSend;
    private ListView listView;
    private EditText et_suggestAgain;
    private Context context = FeedbackActivity.this;
    private FeedBackAdapter adapter;
    /**
     * Written by the worker in searchFeedBack and read by handler after message 9; on message 10
     * it is replaced by a new one-item list.
     */
    private ArrayList<UserFeedBackBean> feedBacklist;
    private ProgressDialog progressDialog;
    /**
     * The thread being viewed, read from the Intent in initData; it is always put first in the
     * rows given to the adapter.
     */
    private UserFeedBackBean feedBackBean;
    /**
     * Set by the AddFeedBack worker from the server's reply and read by handler on SEND_SUCCESS.
     */
    private UserFeedBackBean feedBackBeanAdd;
    private String feedBackID;

    /**
     * Kept apart from 9 and 10 so one handler can tell a load result from a send result.
     */
    private static final int SEND_SUCCESS = 11;
    private static final int SEND_FAIL = 12;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * every view update below runs there, even though the messages come from worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The opened item goes before the parsed replies; for example, three replies from
                // the server become four rows with the original first.
                case 9:
                    progressDialog.cancel();
                    feedBacklist.add(0, feedBackBean);
                    adapter.setDataList(feedBacklist);
                    break;
                // Any load failure, including a null parse, still shows the opened item alone so
                // the screen is never empty.
                case 10:
                    progressDialog.cancel();
                    feedBacklist = new ArrayList<UserFeedBackBean>();
                    feedBacklist.add(0, feedBackBean);
                    adapter.setDataList(feedBacklist);
                    break;
                case SEND_SUCCESS:
                    progressDialog.cancel();
                    // The row comes from the server's returned bean rather than the typed text;
                    // the field is cleared only here, so a failed send keeps the text for another
                    // try.
                    adapter.addOneData(feedBackBeanAdd);
                    et_suggestAgain.setText("");
                    break;
                case SEND_FAIL:
                    progressDialog.cancel();
                    Toast.makeText(WeatherAppContext.getAppContext(), "发送失败", Toast.LENGTH_SHORT).show();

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

        setContentView(R.layout.activity_feedback);

        // initView must run first because it looks up listView, and the adapter must be set before
        // initData starts the load that handler will deliver to it.
        initView();
        adapter = new FeedBackAdapter(context, new ArrayList<UserFeedBackBean>());
        listView.setAdapter(adapter);
        initData();
    }

    public void initView() {
        et_suggestAgain = (EditText) findViewById(R.id.et_suggest_again);
        bar = (Button) findViewById(R.id.bar);
        bar.setText("意见反馈");
        btnBack = (Button) findViewById(R.id.back);
        btnBack.setOnClickListener(new ButtonListener());
        btnSend = (Button) findViewById(R.id.bt_send_suggest);
        btnSend.setOnClickListener(new ButtonListener());
        listView = (ListView) findViewById(R.id.list1);
        // The dialog is shown at once to cover the first load; the send button shows the same
        // instance again later.
        progressDialog = ProgressDialog.show(this, "", "正在加载...", true);
        progressDialog.setCancelable(true);
    }

    public void initData() {
        // Expects the Serializable that FeedbackListActivity puts under "feedBack"; its id is used
        // both to load replies and as the parent id of each reply sent.
        feedBackBean = (UserFeedBackBean) getIntent().getSerializableExtra("feedBack");
        searchFeedBack(feedBackBean.getId());
    }

    /**
     * Posts the thread id to "getFeedbackDialog" and expects JSON with "code" and "data". Only
     * code "200" with a non-null parsed list yields message 9; every other code, a null list or
     * any exception yields 10.
     */
    public void searchFeedBack(final String feedBackId) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", feedBackId));

                String result = WeatherNet.connServerPostForResult("getFeedbackDialog", context, params);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("code");

                    if (msg.equals("200")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // "data" must be a JSON array of UserFeedBackBean objects; Gson builds the
                        // list from it.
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
     * Sends a reply with fixed type "2" and status "1" plus the parent id under "feedback", unlike
     * the new-feedback form, which sends "0" for both and no parent.
     */
    public void AddFeedBack(final String suggest) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("content", suggest));
                params.add(new BasicNameValuePair("equiCode", ApplicationUtils.getMac()));
                params.add(new BasicNameValuePair("type", "2"));
                params.add(new BasicNameValuePair("status", "1"));
                params.add(new BasicNameValuePair("feedback", feedBackBean.getId()));
                // The icon is sent only when the stored photo name is not blank after trimming;
                // name and id are sent only when not null.
                if (!WeatherAppContext.USER.getUser_photo().trim().equals("")) {
                    params.add(new BasicNameValuePair("userIcon", WeatherAppContext.USER.getUser_photo()));
                }
                if (WeatherAppContext.USER.getUserName() != null) {
                    params.add(new BasicNameValuePair("userName", WeatherAppContext.USER.getUserName()));
                }
                if (WeatherAppContext.USER.getUserId() != null) {
                    params.add(new BasicNameValuePair("userId", WeatherAppContext.USER.getUserId()));
                }

                // The same endpoint as the new-feedback form; the parameters above decide the kind
                // of entry.
                String result = WeatherNet.connServerPostForResult("feedback", context, params);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("code");
                    if (msg.equals("200")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        feedBackBeanAdd = null;
                        // Here "data" must hold one object, the saved reply; a null result counts
                        // as a failure.
                        feedBackBeanAdd = gson.fromJson(data, new TypeToken<UserFeedBackBean>() {
                        }.getType());
                        if (feedBackBeanAdd != null) {
                            handler.sendEmptyMessage(SEND_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(SEND_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(SEND_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SEND_FAIL);
                }
            }
        }.start();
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
                case R.id.bt_send_suggest:
                    // Blank or whitespace-only input is ignored without any message, and the
                    // dialog is shown before the worker starts.
                    String suggest = et_suggestAgain.getText().toString();
                    if (suggest != null && !suggest.trim().equals("")) {
                        progressDialog.show();
                        AddFeedBack(suggest);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
