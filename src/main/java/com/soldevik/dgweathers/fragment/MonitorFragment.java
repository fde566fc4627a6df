/*
 * Shows a grid of monitoring icons and turns each tap into either a launch of a monitoring screen
 * or a notice dialog. onAttach stores the host activity first, and onCreateView then inflates the
 * layout and wires every icon in initUi. Every listener uses that stored activity as the Intent
 * context, so the activity must be attached before any click arrives. Several icons open the same
 * activity and differ only in the "SendType" string extra they pass. The river-station and
 * railway-station icons open no screen and call ShowTip instead.
 */
package com.soldevik.dgweathers.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.activity.MainActivity;
import com.soldevik.dgweathers.activity.monitor.BackSouthActivity;
import com.soldevik.dgweathers.activity.monitor.DegreeActivity;
import com.soldevik.dgweathers.activity.monitor.LightningLocActivity;
import com.soldevik.dgweathers.activity.monitor.MonitoringSiteActivity;
import com.soldevik.dgweathers.activity.monitor.TyphoonMapActivity;
import com.soldevik.dgweathers.activity.monitor.WeatherSeeingActivity;
import com.soldevik.dgweathers.activity.monitor.radarChartSateActivity;
import com.soldevik.dgweathers.activity.monitor.statisticalAnalysisActivity;

public class MonitorFragment extends Fragment {

    /**
     * Each icon is looked up in initUi from the inflated layout and gets its click listener there,
     * so these fields are only set after onCreateView has run.
     */
    private ImageView img_typhoon,img_MonitorSite,img_Satellite,img_Lightning;
    private ImageView img_Radar,img_degree,img_RiverStation,img_RailwayStation;
    private ImageView img_statistical,img_profile,img_back_south,img_LightningLoc;
    @Nullable
    private AlertDialog.Builder build;
    /**
     * Used as the Context for every Intent and for the dialog builder.
     */
    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so the fragment manager adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_monitor, null,false);
        // Listeners are wired before the view is returned, so every icon responds from its first
        // display.
        initUi(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException. Because
        // onAttach runs before onCreateView, the field is set before any listener can fire.
        mMainActivity = (MainActivity) activity;
    }

    private void initUi(View view) {
        img_typhoon = (ImageView) view.findViewById(R.id.img_typhoon);
        img_MonitorSite = (ImageView)view.findViewById(R.id.img_MonitorSite);
        img_Satellite = (ImageView)view.findViewById(R.id.img_Satellite);
        img_Radar = (ImageView) view.findViewById(R.id.img_Radar);
        img_Lightning = (ImageView) view.findViewById(R.id.img_Lightning);
        img_statistical = (ImageView) view.findViewById(R.id.img_statistical);
        img_RiverStation = (ImageView) view.findViewById(R.id.img_RiverStation);
        img_RailwayStation = (ImageView) view.findViewById(R.id.img_RailwayStation);
        img_back_south = (ImageView) view.findViewById(R.id.img_back_south);
        img_degree = (ImageView) view.findViewById(R.id.img_degree);
        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        img_LightningLoc = (ImageView) view.findViewById(R.id.img_LightningLoc);
        // Passes a "SendType" extra that BackSouthActivity reads; the value is kept exactly as
        // given.
        img_back_south.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mMainActivity,BackSouthActivity.class);
                intent.putExtra("SendType","hnt");
                startActivity(intent);
            }
        });
        img_degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, DegreeActivity.class);
                startActivity(intent);
            }
        });
        img_statistical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, statisticalAnalysisActivity.class);
                startActivity(intent);
            }
        });
        img_MonitorSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, MonitoringSiteActivity.class);
                startActivity(intent);
            }
        });
        img_typhoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, TyphoonMapActivity.class);
                startActivity(intent);
            }
        });
        // The satellite, radar and lightning icons all open radarChartSateActivity. Only the
        // "SendType" value differs, so that activity has to tell the three cases apart by this
        // extra alone.
        img_Satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, radarChartSateActivity.class);
                intent.putExtra("SendType","yt");
                startActivity(intent);
            }
        });
        img_Radar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, radarChartSateActivity.class);
                intent.putExtra("SendType","ld");
                startActivity(intent);
            }
        });
        img_Lightning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, radarChartSateActivity.class);
                intent.putExtra("SendType","sddw");
                startActivity(intent);
            }
        });
        img_LightningLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, LightningLocActivity.class);
                startActivity(intent);
            }
        });
        // WeatherSeeingActivity also receives a "SendType" extra, unlike the degree, statistics,
        // site and typhoon screens, which get none.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMainActivity, WeatherSeeingActivity.class);
                intent.putExtra("SendType","njd");
                startActivity(intent);
            }
        });
        // The river-station and railway-station icons start no activity and both show the same
        // dialog through ShowTip.
        img_RiverStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTip();
            }
        });
        img_RailwayStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTip();
            }
        });
    }
    /**
     * Builds a fresh dialog each time it is called, with a fixed title, a fixed message and one
     * positive button. It returns as soon as show() is called, without waiting for the user.
     */
    public void ShowTip(){
        build=new AlertDialog.Builder(mMainActivity);
        build.setTitle(" 提示 ");
        build.setMessage("                 \n       此功能尚未开放，敬请期待新版本！");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; no other action follows the button press.
                dialog.cancel();
            }
        });
        build.show();
    }
}
