/*
 * Lists hazard-prone sites from the local SQLite table dzs_info_danger in a two-page pager. Page 0
 * is the decor view of warndisasterMapActivity, started through the local activity manager; page 1
 * is a searchable list. loadData builds a DesasterModel from each row whose name or address
 * contains the search text. When both the row and the device position are known, it adds a
 * formatted distance and inserts the model in ascending distance order. It then posts a message so
 * the Handler gives the list to the adapter. loadData runs on the first Baidu location fix and on
 * each tap of the search icon.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.DisasterListAdapter;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.DesasterModel;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.GroupViewUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;
import com.soldevik.dgweathers.view.TitlePopup;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 防灾减灾
 */
public class warndisasterActivity extends ActivityGroup {
    private ImageView backButton;
    private ImageView searchIcon;
    private Button rightButtion;
    private NoScrollViewPager mTabPager;
    private ImageView mTab1;
    private ImageView mTab2;
    /**
     * Last shown page, starting at 0; onPageSelected uses it to pick which tab icon to switch back
     * to its unselected drawable.
     */
    private int currIndex = 0;
    private int zero = 0;
    private TitlePopup titlePopup;
    private TextView txt_title;
    private LocationClient mLocClient;
    private EditText searchContent;
    /**
     * Built at field initialization so it already exists when onCreate registers it with the
     * location client.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private ListView listView;

    // 以下为定位获取的数据
    private double curLatitude = 0.0;
    /**
     * Both coordinates stay 0.0 until the first fix. loadData treats 0.0 in either one as "no
     * position" and then skips distances.
     */
    private double curLongitude = 0.0;
    /**
     * Cleared on the first fix so that later periodic fixes do not reload the list.
     */
    private boolean isFirstLoc = true;

    private DisasterListAdapter adapter;
    /**
     * Replaced on each loadData call; row taps use the tapped position as an index into it.
     */
    private ArrayList<DesasterModel> disasterList;

    private int one;
    private int two;

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored and leave isFirstLoc set, so the next non-null fix still
            // triggers the load.
            if (location == null)
                return;

            // 只在首次定位时加载数据
            if (isFirstLoc) {
                // Cleared before loading. Later fixes are dropped, so the stored coordinates stay
                // at the first fix for every later search.
                isFirstLoc = false;
                curLatitude = location.getLatitude();
                curLongitude = location.getLongitude();
                loadData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disaster);
        // Registered here and removed in onDestroy; the two calls must stay paired.
        ExitAppUtils.getInstance().addActivity(this);

        // ViewPager
        mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
        /*
         * 禁止左右滑
         */
         mTabPager.setNoScroll(true);
        // 设定缓存左右页面
        mTabPager.setOffscreenPageLimit(1);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mTab1 = (ImageView) findViewById(R.id.img_map);
        mTab2 = (ImageView) findViewById(R.id.img_list);
        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));


        LayoutInflater mLi = LayoutInflater.from(this);// 实例化

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("易灾点");

        // The child activity is started under the id "search", and its window's decor view becomes
        // page 0. Embedding it this way relies on the class being an ActivityGroup.
        View view1 = getLocalActivityManager().startActivity("search", new Intent(this, warndisasterMapActivity.class)).getDecorView();
        View view2 = mLi.inflate(R.layout.layout_disaster_list, null);
        searchIcon = (ImageView) view2.findViewById(R.id.disaster_search_icon);
        searchContent = (EditText) view2.findViewById(R.id.disaster_search_content);
        // Apart from the first location fix, this tap is the only thing that reruns the query; it
        // sends whatever text is in the box, even if empty.
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        /**
         * 加载数据的容器
         */
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        listView = (ListView) view2.findViewById(R.id.disaster_list);
        // Starts empty; rows appear only after loadData's message reaches the Handler.
        adapter = new DisasterListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(warndisasterActivity.this, DesasterDetailActivity.class);
                // arg2 is the row position, used directly as an index into disasterList. This
                // works because the Handler passes that same list, in that order, to the adapter.
                intent.putExtra("disaster", disasterList.get(arg2));
                startActivity(intent);
            }
        });

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms makes the client report fixes repeatedly, but only the first one
        // is used.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        // The client keeps running until onDestroy stops it.
        mLocClient.start();

        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };

        mTabPager.setAdapter(mPagerAdapter);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                warndisasterActivity.this.finish();
            }
        });

        titlePopup = GroupViewUtil.initTitlePopup(this);

        rightButtion = (Button) findViewById(R.id.popup_button);
        rightButtion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titlePopup.show(findViewById(R.id.head_right));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer calls loadData after the activity is
        // gone.
        mLocClient.stop();
        ExitAppUtils.getInstance().delActivity(this);
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index fixed at construction; a click moves the pager there, which fires
         * onPageSelected.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mTabPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int selectpager) {
            // Swaps the selected drawable onto the chosen tab and restores the other tab's
            // unselected drawable only if it was the previous page. For example, going from 1 to 0
            // sets img_map_select and, since currIndex is 1, img_list_noselect.
            switch (selectpager) {
                case 0:
                    mTab1.setImageDrawable(getResources().getDrawable(
                            R.drawable.img_map_select));
                    if (currIndex == 1) {
                        mTab2.setImageDrawable(getResources().getDrawable(
                                R.drawable.img_list_noselect));

                    }

                    break;
                case 1:
                    mTab2.setImageDrawable(getResources().getDrawable(
                            R.drawable.img_list_select));
                    if (currIndex == 0) {
                        mTab1.setImageDrawable(getResources().getDrawable(
                                R.drawable.img_map_noselect));
                    }
                    break;

                default:
                    break;
            }
            // Stored after the icons change so the next selection knows which tab to reset.
            currIndex = selectpager;
        }
    }

    private void loadData() {

        // The text is trimmed, so a blank box gives the pattern "%%", which matches every row
        // whose name or address is not null.
        String searchStr = searchContent.getText().toString().trim();
        // The adapter is given the current search text before the query runs.
        adapter.setUserInput(searchStr);
        // 查询数据库
        SQLiteDatabase db = new DatabaseHelper(WeatherAppContext.getAppContext(), "citydb", 1).getReadableDatabase();
        String sql = "select * from dzs_info_danger where (name like ?) or (address like ?)";
        String pattern = "%" + searchStr + "%";
        // The pattern is bound through ? placeholders, so quotes in the text stay literal. Any %
        // or _ typed by the user still act as LIKE wildcards.
        Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern});

        // A new list is built on every call, so results from earlier searches are never mixed in.
        disasterList = new ArrayList<DesasterModel>();

        while (cursor.moveToNext()) {

            DesasterModel desaster = new DesasterModel();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String pic = cursor.getString(cursor.getColumnIndex("pic"));
            String contact_number = cursor.getString(cursor.getColumnIndex("contact_number"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String range = cursor.getString(cursor.getColumnIndex("range"));
            String belongUnit = cursor.getString(cursor.getColumnIndex("belong_unit"));
            String desType = cursor.getString(cursor.getColumnIndex("des_type"));
            String detWay = cursor.getString(cursor.getColumnIndex("det_way"));
            String governAction = cursor.getString(cursor.getColumnIndex("govern_action"));
            String desLinkSet = cursor.getString(cursor.getColumnIndex("des_link_set"));
            String dutyPhone = cursor.getString(cursor.getColumnIndex("duty_phone"));
            String curMaxRainFall = cursor.getString(cursor.getColumnIndex("cur_max_rainfall"));
            String maxWaterDepth = cursor.getString(cursor.getColumnIndex("max_water_depth"));
            String waterDischarge = cursor.getString(cursor.getColumnIndex("water_discharge"));
            String aveWaterDepth = cursor.getString(cursor.getColumnIndex("ave_water_depth"));

            String level = cursor.getString(cursor.getColumnIndex("level"));

            // Each setter runs only for a usable value, so null, the text "null" or blank columns
            // leave the model's default in place.
            if (checkData(level)) {
                desaster.setLevel(level);
            }
            if (checkData(name)) {
                desaster.setName(name);
            }
            if (checkData(description)) {
                desaster.setDescription(description);
            }
            if (checkData(type)) {
                desaster.setType(type);
            }
            if (checkData(pic)) {
                desaster.setPic(pic);
            }
            if (checkData(contact_number)) {
                desaster.setTel(contact_number);
            }
            if (checkData(range)) {
                desaster.setRange(range);
            }


            if (checkData(address)) {
                desaster.setAddress(address);
            }
            // Coordinates are stored only as a pair, so a row never carries just one of them.
            if (checkData(latitude) && checkData(longitude)) {
                desaster.setLatitude(latitude);
                desaster.setLongitude(longitude);
            }

            if (checkData(belongUnit)) {
                desaster.setBelongUnit(belongUnit);
            }
            if (checkData(desType)) {
                desaster.setDesType(desType);
            }
            if (checkData(detWay)) {
                desaster.setDetWay(detWay);
            }
            if (checkData(governAction)) {
                desaster.setGovernAction(governAction);
            }
            if (checkData(desLinkSet)) {
                desaster.setDesLinkSet(desLinkSet);
            }
            if (checkData(dutyPhone)) {
                desaster.setDutyPhone(dutyPhone);
            }
            if (checkData(curMaxRainFall)) {
                desaster.setCurMaxRainFall(curMaxRainFall);
            }
            if (checkData(maxWaterDepth)) {
                desaster.setMaxWaterDepth(maxWaterDepth);
            }
            if (checkData(waterDischarge)) {
                desaster.setWaterDischarge(waterDischarge);
            }
            if (checkData(aveWaterDepth)) {
                desaster.setAveWaterDepth(aveWaterDepth);
            }
            // The distance is computed only when the row has both coordinates and the device has a
            // non-zero fix; otherwise the model gets no distance text and no distanceSort.
            if (checkData(latitude) && checkData(longitude) && curLatitude != 0.0 && curLongitude != 0.0) {

                double aimLatitude = Double.parseDouble(latitude);
                double aimLongitude = Double.parseDouble(longitude);
                double distance = WeatherNet.GetDistance(aimLatitude, aimLongitude, curLatitude, curLongitude);
                // Values under 1 are treated as kilometres and shown as whole metres, e.g. 0.4567
                // becomes 456.7 and then "457m". Larger values keep one decimal, e.g. 12.34
                // becomes "12.3km".
                if (distance < 1) {
                    DecimalFormat df = new DecimalFormat("0");
                    desaster.setDistance(df.format(distance * 1000) + "m");
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    desaster.setDistance(df.format(distance) + "km");
                }

                // The raw numeric distance, used only for ordering in getSortPosition.
                desaster.setDistanceSort(distance);
            }

            // Inserting at the computed index keeps disasterList sorted by distanceSort,
            // ascending, as it grows.
            disasterList.add(getSortPosition(disasterList, desaster), desaster);
        }
        // Cursor and database are closed before posting, so the Handler only ever sees the
        // finished list.
        cursor.close();
        db.close();
        // Message 9 means rows were found and 10 means none. The Handler treats both the same, so
        // an empty search clears the list on screen.
        if (disasterList.size() > 0) {
            handler.sendEmptyMessage(9);
        } else {
            handler.sendEmptyMessage(10);
        }

    }

    /**
     * 判断新遍历到的数据是否有效
     *
     * @param data
     * @return
     */
    private boolean checkData(String data) {
        // Returns false for null, the literal text "null" and whitespace-only text such as "  ";
        // any other text, including "0", counts as valid.
        if (data != null && !data.equals("null") && !data.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按距离排序
     *
     * @param disasterList
     * @param disaster
     * @return
     */
    private int getSortPosition(ArrayList<DesasterModel> disasterList, DesasterModel disaster) {

        // Linear scan for the first element whose distance is at least the new one; ties go before
        // existing equal entries. For example, with distances [1.0, 3.0], a new 2.0 returns 1 and
        // a new 5.0 returns 2, which appends. Building a list of n rows this way costs about n²/2
        // comparisons.
        int position = 0;
        for (int j = 0; j < disasterList.size(); j++) {
            if (disaster.getDistanceSort() <= disasterList.get(j).getDistanceSort()) {
                position = j;
                return position;
            }
        }
        position = disasterList.size();
        return position;

    }

    /**
     * Created in a field initializer on the UI thread, so the adapter is always updated there,
     * whatever thread called loadData, including the location callback.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                case 10:
                    adapter.setDisasterList(disasterList);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
