/*
 * Lets the user turn the weather notification on or off, and keeps the choice as the boolean
 * isNoticeWeather in the "userInfo" preferences. onCreate finds the views, sets the title and
 * attaches one shared listener to the back button and the checkbox. It then loads the saved flag
 * into the checkbox, and each later click writes the new state at once.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;

public class NoticeSettingActivity extends BaseActivity {
    private Button bar, btnBack, btnAsk;
    private CheckBox cb_switch_weathernotice;
    private BasePreferencesUtil mPreferencesUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        initView();
        bar.setText("通知栏设置");

        ButtonListener b = new ButtonListener();

        btnBack.setOnClickListener(b);
        cb_switch_weathernotice.setOnClickListener(b);

        // Reads from the same "userInfo" store that the click handler writes to. The checkbox
        // starts unchecked when isNoticeWeather was never saved.
        mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
        cb_switch_weathernotice.setChecked(mPreferencesUtil.getValue(
                "isNoticeWeather", false));
    }

    private void initView() {
        bar = (Button) findViewById(R.id.bar);
        btnBack = (Button) findViewById(R.id.back);
        btnAsk = (Button) findViewById(R.id.logo);
        cb_switch_weathernotice = (CheckBox) findViewById(R.id.cb_switch_weathernotice);
    }

    private void clearNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted under id 2 through this app's NotificationManager;
        // other notifications stay.
        nm.cancel(2);
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.cb_switch_weathernotice:
                    mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
                    mPreferencesUtil.setValue("isNoticeWeather", cb_switch_weathernotice.isChecked());
                    // Turning the switch off also takes down a notification already on screen.
                    // Turning it on only stores the flag, so nothing is posted from here.
                    if (!cb_switch_weathernotice.isChecked()) {
                        clearNotification();
                    }
                    break;
                case R.id.back:
                    finish();
                default:
                    break;

            }
        }

    }
}
