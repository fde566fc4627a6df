/*
 * Holds three push options as booleans in the "userInfo" preferences: isPushAlertVoice,
 * isPushShock and isPushOpen. onCreate binds the views and attaches one shared listener to the
 * back button and the three checkboxes. It then shows the saved values, falling back to false for
 * isPushAlertVoice and to true for the other two. Each click stores the clicked checkbox's new
 * state under its key, and back closes the screen.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;

public class PushSettingActivity extends BaseActivity {
    private Button bar, btnBack, btnAsk;
    private CheckBox cb_switch_alertvoice, cb_switch_shock, cb_switch_isPush;
    private BasePreferencesUtil mPreferencesUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initView();
        bar.setText("推送设置");

        ButtonListener b = new ButtonListener();

        btnBack.setOnClickListener(b);
        cb_switch_alertvoice.setOnClickListener(b);
        cb_switch_shock.setOnClickListener(b);
        cb_switch_isPush.setOnClickListener(b);
        // This field must be set before any click arrives, because the isPushOpen and isPushShock
        // branches use it without fetching it again.
        mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
        cb_switch_alertvoice.setChecked(mPreferencesUtil.getValue(
                "isPushAlertVoice", false));
        cb_switch_shock.setChecked(mPreferencesUtil.getValue("isPushShock",
                true));
        cb_switch_isPush.setChecked(mPreferencesUtil.getValue(
                "isPushOpen", true));
    }
    private void initView() {
        bar = (Button) findViewById(R.id.bar);
        btnBack = (Button) findViewById(R.id.back);
        btnAsk = (Button) findViewById(R.id.logo);
        cb_switch_alertvoice = (CheckBox) findViewById(R.id.cb_switch_alertvoice);
        cb_switch_shock = (CheckBox) findViewById(R.id.cb_switch_shock);
        cb_switch_isPush = (CheckBox) findViewById(R.id.cb_switch_isPush);
    }

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.cb_switch_isPush:
                    // Each branch saves the state the checkbox has just taken, so the stored value
                    // follows what the user sees.
                    mPreferencesUtil.setValue("isPushOpen", cb_switch_isPush.isChecked());
                    break;
                case R.id.cb_switch_alertvoice:
                    mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
                    mPreferencesUtil.setValue("isPushAlertVoice",
                            cb_switch_alertvoice.isChecked());
                    break;
                case R.id.cb_switch_shock:
                    mPreferencesUtil.setValue("isPushShock", cb_switch_shock.isChecked());
                    break;
                // After finish() the case falls through to default, which only breaks.
                case R.id.back:
                    finish();
                default:
                    break;
            }
        }

    }
}
