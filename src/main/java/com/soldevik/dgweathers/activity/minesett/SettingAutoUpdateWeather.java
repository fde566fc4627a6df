/*
 * Settings screen for automatic weather updates. It holds a switch that starts or stops
 * AutoWeatherService, plus three time-picker dialogs for the update interval, begin time and end
 * time. All values live in the "userInfo" preferences through BasePreferencesUtil. initView reads
 * them (defaulting to zero or false) and formats the labels, and one onClick dispatches on view
 * id. Toggling the switch also sets the activity result with the new state, so a caller started
 * for result can read it. Picker dialogs write preferences only when confirmed.
 */
package com.soldevik.dgweathers.activity.minesett;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.base.BaseActivity;
import com.soldevik.dgweathers.service.AutoWeatherService;
import com.soldevik.dgweathers.utils.BasePreferencesUtil;
import com.soldevik.dgweathers.view.CustomDialog;

/**
 * The activity is the click listener for five views: the switch, the three time labels and the
 * back button.
 */
public class SettingAutoUpdateWeather extends BaseActivity implements View.OnClickListener {

    private FrameLayout headRight;
    private Button back;
    private Button barTitle;
    private LayoutInflater inflater;
    private TextView taskIntervalTv;
    private TextView beginTimeTv;
    private TextView endTimeTv;
    private CheckBox mCheckBox;
    private BasePreferencesUtil mPreferencesUtil;
    /**
     * viewTemp, timePicker and builder are reassigned each time a picker dialog opens. The confirm
     * callbacks read the timePicker field when clicked, so they use the picker of the most
     * recently opened dialog.
     */
    private View viewTemp;
    private TimePicker timePicker;
    private CustomDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_auto_update_weather);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        headRight = (FrameLayout) findViewById(R.id.head_right);
        back = (Button) findViewById(R.id.back);
        barTitle = (Button) findViewById(R.id.bar);
        taskIntervalTv = (TextView) findViewById(R.id.tv_task_interval);
        beginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        mCheckBox = (CheckBox) findViewById(R.id.cb_switch_weather);
        headRight.setVisibility(View.INVISIBLE);
        barTitle.setText("自动更新天气");
        taskIntervalTv.setOnClickListener(this);
        beginTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        back.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mPreferencesUtil = BasePreferencesUtil.getInstance("userInfo");
        int beginHour = mPreferencesUtil.getValue("autoWeatherBeginHour", 0);
        int beginMinute = mPreferencesUtil.getValue("autoWeatherBeginMinute", 0);
        int endHour = mPreferencesUtil.getValue("autoWeatherEndHour", 0);
        int endMinute = mPreferencesUtil.getValue("autoWeatherEndMinute", 0);
        // Hours and minutes below 10 get a leading zero: 7 and 5 show as "07:05", 12 and 30 as
        // "12:30". With no stored values the label reads "00:00".
        beginTimeTv.setText("开始时间:   " + ((beginHour < 10) ? ("0"+beginHour) : beginHour) + ":" + ((beginMinute < 10) ? ("0"+beginMinute) : beginMinute));
        endTimeTv.setText("结束时间:   " + ((endHour < 10) ? ("0"+endHour) : endHour) + ":" + ((endMinute < 10) ? ("0"+endMinute) : endMinute));
        int intervalTimeHour = mPreferencesUtil.getValue("autoWeatherIntervalHour", 0);
        int intervalTimeMinute = mPreferencesUtil.getValue("autoWeatherIntervalMinute", 0);
        // The interval is shown without padding, so 1 hour 5 minutes displays the digits 1 and 5.
        taskIntervalTv.setText(intervalTimeHour + "小时" + intervalTimeMinute + "分钟");
        boolean isAutoWeather = mPreferencesUtil.getValue("isAutoWeather", false);
        mCheckBox.setChecked(isAutoWeather);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox click listener runs after the toggle, so isChecked() already returns the
            // new state. The result extra, the stored flag and the service start or stop all
            // follow that state. The same explicit Intent is used for both start and stop.
            case R.id.cb_switch_weather:
                Intent intent = new Intent();
                intent.putExtra("isAutoWeather", mCheckBox.isChecked());
                setResult(RESULT_OK, intent);
                mPreferencesUtil.setValue("isAutoWeather", mCheckBox.isChecked());
                Intent serviceIntent = new Intent(this, AutoWeatherService.class);
                if (mCheckBox.isChecked()) {
                    serviceIntent.putExtra("autoServiceCode", 0);
                    startService(serviceIntent);
                } else {
                    stopService(serviceIntent);
                }
                break;
            case R.id.tv_task_interval:
                // The interval reuses the begin-time layout in 24-hour mode, so it ranges from 0
                // to 23 hours and 0 to 59 minutes. The picker opens at its own default time, not
                // at the stored value.
                viewTemp = inflater.inflate(R.layout.begin_time_layout, null);
                timePicker = (TimePicker) viewTemp.findViewById(R.id.tpPicker);
                timePicker.setIs24HourView(true);
                builder = new CustomDialog.Builder(this);
                builder.setContentView(viewTemp);
                builder.setTitle("设置更新间隔");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        taskIntervalTv.setText(hour + "小时" + minute + "分钟");
                        // Only the preferences change here; this handler does not restart
                        // AutoWeatherService.
                        mPreferencesUtil.setValue("autoWeatherIntervalHour", hour);
                        mPreferencesUtil.setValue("autoWeatherIntervalMinute", minute);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Touching outside cannot close the dialog, so it closes only through one of its
                // two buttons.
                builder.setCanceledOnTouchOutside(false);
                builder.create().show();
                break;
            case R.id.tv_begin_time:
                viewTemp = inflater.inflate(R.layout.begin_time_layout, null);
                timePicker = (TimePicker) viewTemp.findViewById(R.id.tpPicker);
                timePicker.setIs24HourView(true);
                builder = new CustomDialog.Builder(this);
                builder.setContentView(viewTemp);
                builder.setTitle("设置开始时间");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        // Uses the same zero-padding as initView, so the label matches what is
                        // shown after the screen is reopened.
                        beginTimeTv.setText("开始时间:" + "   " + ((hour < 10) ? ("0"+hour) : hour) + ":" + ((minute < 10) ? ("0"+minute) : minute));
                        // Hour and minute are kept under separate keys, which initView reads back
                        // independently.
                        mPreferencesUtil.setValue("autoWeatherBeginHour", hour);
                        mPreferencesUtil.setValue("autoWeatherBeginMinute", minute);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCanceledOnTouchOutside(false);
                builder.create().show();
                break;
            case R.id.tv_end_time:
                viewTemp = inflater.inflate(R.layout.begin_time_layout, null);
                timePicker = (TimePicker) viewTemp.findViewById(R.id.tpPicker);
                timePicker.setIs24HourView(true);
                builder = new CustomDialog.Builder(this);
                builder.setContentView(viewTemp);
                builder.setTitle("设置结束时间");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        endTimeTv.setText("结束时间:" + "   " + ((hour < 10) ? ("0"+hour) : hour) + ":" + ((minute < 10) ? ("0"+minute) : minute));
                        // The end time is stored like the begin time, under its own hour and
                        // minute keys.
                        mPreferencesUtil.setValue("autoWeatherEndHour", hour);
                        mPreferencesUtil.setValue("autoWeatherEndMinute", minute);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCanceledOnTouchOutside(false);
                builder.create().show();
                break;
            // Leaves the screen with the result last set by the switch. If the switch was never
            // touched, the activity's default result is returned.
            case R.id.back:
                finish();
                break;
        }
    }

}
