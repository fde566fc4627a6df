/*
 * Draws a small temperature chart from a list of forecast entries. setData stores the list, and
 * sortArray finds the min, the max and the range that scales the vertical axis. onDraw then draws
 * the time labels, up to three icon-and-temperature markers and a line through all the entries.
 * Each x position is getHourDiff divided by 360000, times a step of one thirtieth of (width - 80),
 * plus 40. The hour labels appear only once setStrTime has given a non-zero start, and onDraw
 * fills TimeArr in that same branch. Until then TimeArr stays zero, so all three markers pick the
 * entry nearest a diff of 0.
 */
package com.soldevik.dgweathers.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.soldevik.dgweathers.bean.ThreeHourWeatherBean;
import com.soldevik.dgweathers.utils.AppUtil;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ThreeHourTrendView extends View
{

    /**
     * Static, so its value is shared by every instance of this view.
     */
    private static int DAYCOUNT = 0;
    private Paint mLinePaint, mLinePaint1, mLinePaint2;

    private Paint mTextPaint;
    private Paint mTextPaint1;

    private Paint mbackLinePaint;
    private Paint mPaint;
    private Paint mPointPaint;
    /**
     * Index of the first entry holding the maximum; MinIndex does the same for the minimum.
     * setData resets both to 0.
     */
    int MaxIndex = 0;
    int MinIndex = 0;
    private int tempRange = 50;
    int max = 0;
    int min = 0;
    private int fx = 25;
    private float Fstep = 0;
    private long strTime = 0;
    private ArrayList<ThreeHourWeatherBean> tempList = new ArrayList<ThreeHourWeatherBean>();
    /**
     * Offsets of 1, 2 and 3 hours in milliseconds (3600000, 7200000, 10800000), filled in onDraw
     * and matched against entry diffs by getMinIndex.
     */
    private long TimeArr[] = new long[3];
    private Context c;
    public ThreeHourTrendView(Context context)
    {
        super(context);
        c = context;
        init();
    }
    public ThreeHourTrendView(Context context,AttributeSet att)
    {
        super(context, att);
        c=context;
        init();
    }
    public void setStrTime(long _time)
    {
        strTime = _time;
    }
    public void init()
    {
        mPaint = new Paint();
        mbackLinePaint = new Paint();
        mbackLinePaint.setColor(Color.WHITE);
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(Color.WHITE);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setStyle(Style.FILL);
        mLinePaint1 = new Paint();
        mLinePaint1.setColor(Color.WHITE);
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setStrokeWidth(2);
        mLinePaint1.setStyle(Style.FILL);
        mLinePaint2 = new Paint();
        mLinePaint2.setColor(Color.GREEN);
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setStrokeWidth(2);
        mLinePaint2.setStyle(Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(30);
        mTextPaint1 = new Paint();
        mTextPaint1.setAntiAlias(true);
        mTextPaint1.setColor(Color.WHITE);
        mTextPaint1.setTextSize(30);

    }
    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it show on
     * the next draw. It does not request a redraw itself.
     */
    public void setData(Context context,
                        ArrayList<ThreeHourWeatherBean> _tempList)
    {
        tempList = _tempList;
        MaxIndex = 0;
        MinIndex = 0;
        sortArray();
    }

    /**
     * Two passes with strict comparisons, so ties keep the earliest index. The int cast drops any
     * fractional part of a temperature. On an empty list, max and min keep their previous values.
     */
    public void sortArray()
    {
        if (tempList.size() > 0)
        {
            max = (int) tempList.get(0).getWeatherTemp();
            min = (int) tempList.get(0).getWeatherTemp();
        }
        int curTemp = 0;
        for (int i = 0; i < tempList.size(); i++)
        {
            curTemp = (int) tempList.get(i).getWeatherTemp();

            if (curTemp > max)
            {
                max = curTemp;
                MaxIndex = i;
            }
        }
        for (int i = 0; i < tempList.size(); i++)
        {
            curTemp =  (int) tempList.get(i).getWeatherTemp();

            if (curTemp < min)
            {
                min = curTemp;
                MinIndex = i;
            }
        }


            // tempRange is the temperature range and the divisor of fytop in onDraw. It is 0 when all
            // readings are equal, so 30 is used, and every point then sits on the baseline because
            // temp - min is 0.
            tempRange = max - min;
            if (tempRange == 0)
            {
                tempRange = 30;
            }

        // Written to the shared static field, so the last instance to receive data sets it.
        DAYCOUNT = tempList.size();

    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        float width = getWidth();
        float height = getHeight();
        // The first label sits at the left edge, 15 dp above the bottom, the same baseline as the
        // hour labels.
        canvas.drawText("现在", 20, height - DensityUtil.dip2px(c, 15), mTextPaint);

        if(strTime!=0){
            // The int cast applies to xstep before multiplying. For example, width 1080 gives
            // xstep 333.3, so the labels sit at 333, 666 and 999, each shifted 20 px left.
            float xstep=(width - 80)/3;
            for(int i=0;i<3;i++){
                // Start time plus 1, 2 or 3 hours in milliseconds, passed as a string and
                // formatted as HH:mm.
                long curTime=strTime+((i+1)*60*60*1000);
                TimeArr[i]=((i+1)*60*60*1000);
                int festep=(int)xstep*(i+1);
                canvas.drawText(Commonmethod.getFormatTime(String.valueOf(curTime), "HH:mm"), festep-20,
                        height - DensityUtil.dip2px(c, 15), mTextPaint);
            }
        }


        if (tempList != null && tempList.size() > 0)
        {

            // The full range tempRange maps to 50 dp above a baseline 35 dp from the bottom. For example,
            // with min 20 and max 26, 26 sits 50 dp up and 23 sits 25 dp up.
            float fytop = DensityUtil.dip2px(c, 50) / tempRange;
            // 30 steps span width - 80. A diff of 10800000 gives 30 units, so x = width - 40; a
            // diff of 3600000 gives 10 units, one third of the way across.
            float xstep = (width - 80) / 30;


            //画天气图标和温度
            int index=0;
            long curTimer=0;
            for(int i=0;i<3;i++){
                curTimer=TimeArr[i];
                index=getMinIndex(curTimer);

                // getMinIndex returns -1 only for an empty list, which the enclosing check already
                // excludes.
                if(index==-1)continue;
                int xlr = (int)(tempList.get(index).getHourDiff()) / (360000);
                float feleft=xlr * xstep + 40;
                // The icon is drawn 70 px left of the point, so clamping at 100 keeps its left
                // edge at x 30 or more.
                if(feleft<100){
                    feleft=100;
                }
                float ytop = height - DensityUtil.dip2px(c, 35)
                        - ((tempList.get(index).getWeatherTemp() - min) * fytop);
                canvas.drawCircle(feleft,
                        ytop, 10, mPointPaint);

                canvas.drawText(
                        tempList.get(index).getWeatherTemp()+"℃"
                        , feleft - 20,
                        ytop - 15, mTextPaint);



                // The icon is looked up twice. It is scaled to 45×45 and drawn up and to the left
                // of the point, with the temperature text 15 px above the point.
                if (AppUtil.getWeathericonDrawableById(tempList.get(index).getWeaIcon(),null) != null)
                {
                    Bitmap mbitmap = ((BitmapDrawable) AppUtil
                            .getWeathericonDrawableById(tempList.get(index).getWeaIcon(),
                                    null)).getBitmap();
                    // 图片大小重设
                    mbitmap = Commonmethod.resizeImage(mbitmap, 45, 45);
                    canvas.drawBitmap(mbitmap,
                            feleft-70, ytop-55, mPaint);
                }

            }



            //画趋势图
            float feleft=0;
            float feleft1=0;
            float ytop=0;
            float ytop1=0;
            // Joins each entry to the next in list order, so a single entry draws no line, and the
            // line follows the list order rather than sorted time.
            for (int i = 0; i < tempList.size() - 1; i++)
            {
                int rowCout = (int) tempList.get(i).getHourDiff() / (360000);
                feleft = rowCout * xstep + 40;
                ytop = height - DensityUtil.dip2px(c, 35)
                        - ((tempList.get(i).getWeatherTemp() - min) * fytop);

                int rowCout1 = (int) tempList.get(i + 1).getHourDiff() / (360000);
                feleft1 = rowCout1 * xstep + 40;
                ytop1 = height - DensityUtil.dip2px(c, 35)
                        - ((tempList.get(i + 1).getWeatherTemp() - min) * fytop);

                canvas.drawLine(feleft, ytop,
                        feleft1, ytop1, mLinePaint1);

            }


        }

        super.onDraw(canvas);
    }

    //获取TIME距离最近的WEATHERBEAN的下标
    public int getMinIndex(long timeNow)
    {
        int Pindex = -1;
        if (tempList.size() > 0)
        {
            Pindex = 0;
            long curDiff = 0;
            long min = Math.abs( tempList.get(0).getHourDiff() - timeNow);
            for (int i = 0; i < tempList.size(); i++)
            {
                curDiff = tempList.get(i).getHourDiff();

                if (Math.abs(curDiff - timeNow) < min)
                {
                    Pindex = i;
                    min = Math.abs(curDiff - timeNow);
                }
            }

        }

        return Pindex;

    }



}
