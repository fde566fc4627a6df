package com.soldevik.dgweathers.activity.monitor;

/**
 * 能见度: the visibility pictures, started with SendType "njd". It is the picture loop of
 * radarChartSateActivity, which titles it and asks the server for pictureType 6.
 */
public class WeatherSeeingActivity extends radarChartSateActivity {
}
