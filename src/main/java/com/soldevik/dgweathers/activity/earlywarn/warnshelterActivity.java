/*
 * Shows disaster shelters as a two-page group: a map page run as an embedded activity, and a
 * searchable list page sorted by distance from the location held in WeatherAppContext. onCreate
 * builds both page views and wires the map and list icons to switch the non-swipeable pager. It
 * then calls loadData, which queries table dzs_info_shelter of the local citydb by name or address
 * and hands the sorted result to ShelterListAdapter. The search icon reruns loadData with the
 * box's text, and tapping a row opens ShelterDetailActivity with that shelter.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.ShelterListAdapter;
import com.soldevik.dgweathers.base.WeatherAppContext;
import com.soldevik.dgweathers.bean.warnshelterBean;
import com.soldevik.dgweathers.database.DatabaseHelper;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.GroupViewUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;
import com.soldevik.dgweathers.view.TitlePopup;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 避难场所：地图页(warnshelterMapActivity)和按距离排序、可搜索的列表页，点一行看详情。
 * 与易灾点(warndisasterActivity)同一界面，距离从应用的定位位置算起。
 */
public class warnshelterActivity extends ActivityGroup {
    /**
     * Swiping is turned off below, so only the map and list icons change the page.
     */
    private NoScrollViewPager mTabPager;
    private ImageView mTab1, mTab2;
    private EditText searchContent;
    private ShelterListAdapter adapter;
    /**
     * Replaced by a new list on each loadData and handed to the adapter, so item clicks and the
     * adapter read the same list.
     */
    private ArrayList<warnshelterBean> shelterList = new ArrayList<warnshelterBean>();
    private TitlePopup titlePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disaster);
        ExitAppUtils.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.txt_title)).setText("避难场所");

        // Page 0 is warnshelterMapActivity, started inside this group under id "search" and shown
        // through its decor view; page 1 is the inflated list layout. The array is final so the
        // pager adapter below can capture it.
        final View[] views = {
                getLocalActivityManager().startActivity("search", new Intent(this, warnshelterMapActivity.class)).getDecorView(),
                LayoutInflater.from(this).inflate(R.layout.layout_disaster_list, null)};
        mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
        mTabPager.setNoScroll(true);
        // With two pages, a limit of 1 keeps both views attached, so the embedded map view is not
        // removed while the list is shown.
        mTabPager.setOffscreenPageLimit(1);
        mTabPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views[position]);
            }

            // Returns the view itself as the page key, which isViewFromObject matches by identity.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views[position]);
                return views[position];
            }
        });
        mTab1 = (ImageView) findViewById(R.id.img_map);
        mTab2 = (ImageView) findViewById(R.id.img_list);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click not from mTab1 is taken as the list tab; the two icons are swapped to
                // match the page.
                boolean map = v == mTab1;
                mTabPager.setCurrentItem(map ? 0 : 1);
                mTab1.setImageResource(map ? R.drawable.img_map_select : R.drawable.img_map_noselect);
                mTab2.setImageResource(map ? R.drawable.img_list_noselect : R.drawable.img_list_select);
            }
        };
        mTab1.setOnClickListener(tabListener);
        mTab2.setOnClickListener(tabListener);

        searchContent = (EditText) views[1].findViewById(R.id.disaster_search_content);
        views[1].findViewById(R.id.disaster_search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        ListView listView = (ListView) views[1].findViewById(R.id.disaster_list);
        adapter = new ShelterListAdapter(this, shelterList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(warnshelterActivity.this, ShelterDetailActivity.class);
                // position indexes the current shelterList, the same list loadData gave the
                // adapter, so the tapped row and the bean agree; the bean goes to the detail
                // screen as an extra.
                intent.putExtra("shelter", shelterList.get(position));
                startActivity(intent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlePopup = GroupViewUtil.initTitlePopup(this);
        findViewById(R.id.popup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(findViewById(R.id.head_right));
            }
        });
        // The first load runs with an empty search box, giving pattern "%%", which matches every
        // row whose name or address is non-null.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
    }

    /** 按名称或地址查避难场所，由近到远排列(没有坐标或还没定位的排在最后) */
    private void loadData() {
        String searchStr = searchContent.getText().toString().trim();
        // Wraps the input for a substring match, e.g. "公园" becomes "%公园%"; it is bound as a
        // parameter for both the name and address columns.
        String pattern = "%" + searchStr + "%";
        SQLiteDatabase db = new DatabaseHelper(WeatherAppContext.getAppContext(), "citydb", 1).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from dzs_info_shelter where (name like ?) or (address like ?)", new String[]{pattern, pattern});
        shelterList = new ArrayList<warnshelterBean>();
        ArrayList<Double> distances = new ArrayList<Double>();
        while (cursor.moveToNext()) {
            warnshelterBean shelter = new warnshelterBean();
            shelter.setId(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("_id"))));
            shelter.setName(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("name"))));
            shelter.setDescription(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("description"))));
            shelter.setLatitude(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("latitude"))));
            shelter.setLongitude(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("longitude"))));
            shelter.setType(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("type"))));
            shelter.setPic(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("pic"))));
            shelter.setAddress(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("address"))));
            shelter.setDutyPhone(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("duty_phone"))));
            shelter.setDepartment(Commonmethod.ClearNull(cursor.getString(cursor.getColumnIndex("belong_unit"))));
            // Double.MAX_VALUE marks an unknown distance, so the insertion below puts such rows
            // after all measured ones.
            double distance = Double.MAX_VALUE;
            // A latitude of exactly 0.0 is taken as no location yet; blank coordinates also skip
            // the distance and leave its text unset.
            if (!shelter.getLatitude().isEmpty() && !shelter.getLongitude().isEmpty() && WeatherAppContext.latitude != 0.0) {
                distance = WeatherNet.GetDistance(Double.parseDouble(shelter.getLatitude()), Double.parseDouble(shelter.getLongitude()),
                        WeatherAppContext.latitude, WeatherAppContext.longitude);
                // Shown with one decimal: a distance of 3.456 becomes "3.5km".
                shelter.setDistance(new DecimalFormat("0.0").format(distance) + "km");
            }
            // Insertion sort that keeps distances and shelterList in parallel. The scan passes
            // every entry <= the new one, so ties keep query order; with distances [1.0, 2.5], a
            // new 2.5 lands at index 2.
            int position = 0;
            while (position < distances.size() && distances.get(position) <= distance) {
                position++;
            }
            distances.add(position, distance);
            shelterList.add(position, shelter);
        }
        // The cursor is closed before its database; a fresh helper is opened for each search.
        cursor.close();
        db.close();
        // Gives the adapter the search text together with the newly built, sorted list.
        adapter.setUserInput(searchStr);
        adapter.setshelterList(shelterList);
    }
}
