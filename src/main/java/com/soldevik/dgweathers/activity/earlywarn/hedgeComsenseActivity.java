/*
 * Shows two lists of disaster-prevention knowledge entries in a two-page pager whose pages change
 * only through the two header tabs. onCreate builds both pages from the same list layout and gives
 * each list its own adapter. It then starts two background threads, each fetching a list through
 * WeatherNet.getEventKnldgDat with a different code string. Each thread stores its result in a
 * shared field and posts a message. The Handler, created with the activity on the UI thread, then
 * passes that field to the matching adapter. Tapping an entry opens a detail or sub-list activity,
 * passing the entry's id and name.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.adapter.EventKnlegDatAdapter;
import com.soldevik.dgweathers.bean.KnowledgeEvent;
import com.soldevik.dgweathers.utils.ExitAppUtils;
import com.soldevik.dgweathers.utils.GroupViewUtil;
import com.soldevik.dgweathers.utils.WeatherNet;
import com.soldevik.dgweathers.view.NoScrollViewPager;
import com.soldevik.dgweathers.view.TitlePopup;

import java.util.ArrayList;

/**
 *
 * 防灾避险常识
 *
 */

public class hedgeComsenseActivity extends ActivityGroup {
    private ImageView backButton;
    private Button rightButtion;
    private NoScrollViewPager mTabPager;
    private TextView mTab1;
    private TextView mTab2;
    /**
     * Index of the page last shown, starting at 0 to match the pager's initial page;
     * onPageSelected reads it to know which tab to restyle as unselected.
     */
    private int currIndex = 0;
    private int zero = 0;
    private TitlePopup titlePopup;
    private TextView txt_title;
    private ListView listView1;
    private ListView listView2;
    /**
     * Written by DownloadThread on its own thread and read only after message 9 reaches the
     * UI-thread Handler.
     */
    private ArrayList<KnowledgeEvent> eventList;
    /**
     * Written by DownloadThread1 and read only after message 31 reaches the Handler.
     */
    private ArrayList<KnowledgeEvent> eventList1;
    /**
     * Filled from eventList and bound to listView2, the second page.
     */
    private EventKnlegDatAdapter adapter;
    /**
     * Filled from eventList1 and bound to listView1, the first page.
     */
    private EventKnlegDatAdapter adapter1;
    private Context context = this;
    private int one;
    private int two;
    private DownloadThread thread;
    private DownloadThread1 thread1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_knowledge);
        // Registers this activity with the shared ExitAppUtils instance; onDestroy removes it
        // again, so the two calls must stay paired.
        ExitAppUtils.getInstance().addActivity(this);
        // ViewPager
        mTabPager = (NoScrollViewPager) findViewById(R.id.tabpager);
        /*
         * 禁止左右滑
         */
        mTabPager.setNoScroll(true);
        // 设定缓存左右页面
        mTabPager.setOffscreenPageLimit(1);
        // Swiping is off, so this listener fires when a tab click changes the page and keeps the
        // tab colours in step with the shown page.
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mTab1 = (TextView) findViewById(R.id.img_map);
        mTab2 = (TextView) findViewById(R.id.img_list);
        // The indices are pager positions and follow the order in which the pages are added to
        // views.
        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));

        LayoutInflater mLi = LayoutInflater.from(this);// 实例化

        rightButtion = (Button) findViewById(R.id.popup_button);
        rightButtion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titlePopup.show(findViewById(R.id.head_right));

            }
        });
        // The popup listener above reads titlePopup only when clicked, so assigning it here still
        // gives clicks a built popup.
        titlePopup = GroupViewUtil.initTitlePopup(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("");

        // Both pages inflate the same layout, so each one has its own ListView, found with the
        // same id inside each view.
        View view1 = mLi.inflate(R.layout.layout_weathersense, null);
        View view2 = mLi.inflate(R.layout.layout_weathersense, null);

        listView1 = (ListView) view1.findViewById(R.id.list1);
        listView2 = (ListView) view2.findViewById(R.id.list1);
        /**
         * 加载数据的容器
         */
        final ArrayList<View> views = new ArrayList<View>();
        // Insertion order sets the page index: view1 is page 0 and view2 is page 1.
        views.add(view1);
        views.add(view2);

        // Serves the two fixed views. The view itself is the page key, which is why
        // isViewFromObject compares by identity. instantiateItem and destroyItem only attach and
        // detach the stored view.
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
                hedgeComsenseActivity.this.finish();
            }
        });

        adapter = new EventKnlegDatAdapter(context);
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeEvent ledge = (KnowledgeEvent) adapter.getItem(position);

                // Entries whose class code is not "3" open SecondKnLegDatActivity with only id and
                // name, then return. Only class "3" entries reach KnowledgeDetailActivity, which
                // also receives the whole entry as "Event".
                if(!ledge.getClassCode().equals("3")){
                    Intent intent = new Intent(context, SecondKnLegDatActivity.class);
                    intent.putExtra("id",((KnowledgeEvent) adapter.getItem(position)).getEventId());
                    intent.putExtra("name",((KnowledgeEvent) adapter.getItem(position)).getName());
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(context, KnowledgeDetailActivity.class);
                KnowledgeEvent Event = (KnowledgeEvent) adapter.getItem(position);
                intent.putExtra("id",((KnowledgeEvent) adapter.getItem(position)).getEventId());
                intent.putExtra("name",((KnowledgeEvent) adapter.getItem(position)).getName());
                intent.putExtra("Event",Event);
                startActivity(intent);
            }
        });

        adapter1 = new EventKnlegDatAdapter(context);
        listView1.setAdapter(adapter1);
        // On the first page every entry goes straight to the detail screen, with no class-code
        // check.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeEvent Event = (KnowledgeEvent) adapter1.getItem(position);
                Intent intent = new Intent(context, KnowledgeDetailActivity.class);
                intent.putExtra("id",((KnowledgeEvent) adapter1.getItem(position)).getEventId());
                intent.putExtra("name",((KnowledgeEvent) adapter1.getItem(position)).getName());
                intent.putExtra("Event",Event);
                startActivity(intent);
            }
        });
        // The threads start only after both adapters are set, and the Handler already exists as a
        // field, so a fast result always has somewhere to go.
        thread = new DownloadThread();
        thread.start();

        thread1 = new DownloadThread1();
        thread1.start();
    }

    /**
     * Fetches the list for code "10000". A null result posts no message, so the second page keeps
     * whatever its adapter already shows.
     */
    private class DownloadThread extends Thread {
        public void run() {
            Log.i("thread", Thread.currentThread().getId() + "");
            eventList = WeatherNet.getEventKnldgDat(context, "10000");

            if (eventList != null) {
                handler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * Same as DownloadThread, but for code "11B00", and it signals with message 31 for the first
     * page.
     */
    private class DownloadThread1 extends Thread {
        public void run() {
            Log.i("thread", Thread.currentThread().getId() + "");
            eventList1 = WeatherNet.getEventKnldgDat(context, "11B00");

            if (eventList1 != null) {
                handler.sendEmptyMessage(31);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtils.getInstance().delActivity(this);
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index fixed at construction; a click jumps the pager to that page, which in turn
         * fires onPageSelected.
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
            // The selected tab gets white text on earn_title_bg, and the other tab is reset only
            // if it was the previous page. For example, going from 0 to 1 highlights mTab2 and,
            // since currIndex is 0, resets mTab1.
            switch (selectpager) {
                case 0:
                    mTab1.setTextColor(getResources().getColor(R.color.white));
                    mTab1.setBackgroundResource(R.color.earn_title_bg);
                    if (currIndex == 1) {
                        mTab2.setTextColor(getResources().getColor(
                                R.color.normal_text_color));
                        mTab2.setBackgroundResource(R.color.white);
                    }

                    break;
                case 1:
                    mTab2.setTextColor(getResources().getColor(R.color.white));
                    mTab2.setBackgroundResource(R.color.earn_title_bg);
                    if (currIndex == 0) {
                        mTab1.setTextColor(getResources().getColor(
                                R.color.normal_text_color));
                        mTab1.setBackgroundResource(R.color.white);
                    }
                    break;

                default:
                    break;
            }
            // Recorded after restyling so the next call knows which tab to reset.
            currIndex = selectpager;
        }
    }

    /**
     * Created in a field initializer while the activity is built on the UI thread, so
     * handleMessage runs there. Message 9 feeds the second-page adapter, 31 feeds the first, and
     * any other code is ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    adapter.setEventList(eventList);
                    break;

                case 31:
                    adapter1.setEventList(eventList1);
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
