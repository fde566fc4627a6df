/*
 * Form for submitting a new feedback entry with a public or private choice. The commit button maps
 * the checked radio button to "1" or "0", and it sends only when a choice and non-blank text are
 * both present. AddFeedBack posts to the "feedback" endpoint on a worker thread and reports only
 * by message code. On success the form sets RESULT_OK and closes, which lets the list screen
 * reload. On failure it stays open with its input intact.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.utils.ApplicationUtils;
import com.soldevik.dgweathers.utils.WeatherNet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackAddActivity extends BaseActivity {
    private Button btnBack, bar, btnCommit, btnAsk;
    private EditText edit_suggest;
    /**
     * Must have rb_public or rb_private checked, or the commit button sends nothing.
     */
    private RadioGroup rg_public;
    private Context context = FeedbackAddActivity.this;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_add);

        initView();
        // The dialog is built shown and hidden at once; hide keeps the instance, and the failure
        // case later dismisses it.
        progressDialog = ProgressDialog.show(this, "正在提交", "请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.hide();
        // bar is assigned in initView, so its title can only be set after that call.
        bar.setText("添加反馈");
    }

    public void initView() {
        bar = (Button) findViewById(R.id.bar);
        btnBack = (Button) findViewById(R.id.back);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        edit_suggest = (EditText) findViewById(R.id.edit_suggest);

        rg_public = (RadioGroup) findViewById(R.id.rg_public);
        btnBack.setOnClickListener(new ButtonListener());
        btnCommit.setOnClickListener(new ButtonListener());
    }


    /**
     * Builds the request with isPublic, content and the device code, with fixed type "0" and
     * status "0" and no parent id. Only the response's "code" is read; any "data" it carries is
     * ignored.
     */
    public void AddFeedBack(final String suggest, final String isPublic) {
        new Thread() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("isPublic", isPublic));
                params.add(new BasicNameValuePair("content", suggest));
                params.add(new BasicNameValuePair("equiCode", ApplicationUtils.getMac()));
                params.add(new BasicNameValuePair("type", "0"));
                params.add(new BasicNameValuePair("status", "0"));
                // Optional user fields follow the same rules as replies: the icon only when the
                // photo name is not blank after trimming, and the name and id only when not null.
                if (!WeatherAppContext.USER.getUser_photo().trim().equals("")) {
                    params.add(new BasicNameValuePair("userIcon", WeatherAppContext.USER.getUser_photo()));
                }
                if (WeatherAppContext.USER.getUserName() != null) {
                    params.add(new BasicNameValuePair("userName", WeatherAppContext.USER.getUserName()));
                }
                if(WeatherAppContext.USER.getUserId() != null) {
                    params.add(new BasicNameValuePair("userId", WeatherAppContext.USER.getUserId()));
                }

                String result = WeatherNet.connServerPostForResult("feedback", context, params);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("code");
                    // Only the exact string "200" counts as success; a missing "code" key throws
                    // and is reported as failure.
                    if (msg.equals("200")) {
                        handler.sendEmptyMessage(9);
                    }
                    else {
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
     * Bound to the main thread. 9 means success, and 10 means failure, whether from any other code
     * or an exception.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // setResult must come before finish so the list screen's onActivityResult receives
                // RESULT_OK; the Intent carries no data.
                case 9:
                    Toast.makeText(context,"反馈提交完成",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case 10:
                    // The activity stays open, so the typed text and radio choice remain for
                    // another attempt.
                    Toast.makeText(context, "反馈提交失败", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btnCommit:
                    String isPublic = "";
                    Log.e("FeedbackAddActivity", "" + WeatherAppContext.USER.getUserId());
                    // With no button checked, getCheckedRadioButtonId returns -1, no case matches,
                    // and isPublic stays empty.
                    switch (rg_public.getCheckedRadioButtonId()) {
                        case R.id.rb_public:
                            isPublic = "1";
                            break;
                        case R.id.rb_private:
                            isPublic = "0";
                            break;
                    }
                    String suggest = edit_suggest.getText().toString();
                    // Both checks must pass; otherwise the click does nothing and shows no
                    // message.
                    if (!isPublic.trim().equals("") && !suggest.trim().equals("")) {
                        AddFeedBack(suggest, isPublic);
                    }
                    break;
            }
        }
    }
}
