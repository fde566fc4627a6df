/*
 * Draws a rainfall bar chart, one bar per entry, with each bar's value above it and its time label
 * at the bottom. setData stores the list and works out the extremes: sortRainMaxsArray and
 * sortRainMinsArray return the highest and lowest values with -1 counted as 0, and those two pick
 * the bar colours. sortArray finds the raw maximum, which scales the bar heights. onDraw only
 * reads these fields, so the chart stays blank until setData has run with a non-empty list.
 */
package com.soldevik.dgweathers.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldevik.dgweathers.bean.rainFallBean;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 降雨量柱状比较
 */

public class rainTrendView extends View {
    /**
     * Static, so every instance of the view shares it; sortArray overwrites it with the size of
     * the most recent list.
     */
    private static int DAYCOUNT = 0;//几天的点

    private Paint mPaint; // 通用画笔

    private Paint mLinePaint; //普通线
    private Paint mLinePaint1; //最大柱体
    private Paint mLinePaint2; //最小柱体
    private Paint mLinePaint3; //其余柱体

    private Paint mTextPaint; //普通字体
    private Paint mTextPaint1; // 文字着色体白色
    private Paint mPointPaint; // 圆点

    private Paint mbackLinePaint;//背景线
    private ArrayList<rainFallBean> rainList;
    private int xx = 50;

    /**
     * Raw largest rainfall from sortArray, with -1 left as it is; onDraw divides by it to scale
     * the bars and skips the bars entirely while it is 0.
     */
    float max = 0;
    int min = 0;
    int MaxIndex = 0;
    int MinIndex = 0;
    int popIndex = -1;

    private Context c;

    /**
     * Both stay at -1 until setData replaces them with the lowest and highest rainfall, where -1
     * counts as 0.
     */
    float rmin = -1;
    float rmax = -1;

    public rainTrendView(Context context) {
        super(context);
        c = context;
        init();
    }

    public rainTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
        init();

    }

    public void init() {
        mPaint = new Paint();
        mbackLinePaint = new Paint();
        mbackLinePaint.setColor(Color.WHITE);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(Color.WHITE);

        // 普通线画笔初始化
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setStyle(Paint.Style.FILL);
        // 最大柱体画笔初始化
        mLinePaint1 = new Paint();
        mLinePaint1.setColor(Color.RED);
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setStrokeWidth(2f);
        mLinePaint1.setStyle(Paint.Style.FILL);
        // 最小柱体画笔初始化
        mLinePaint2 = new Paint();
        mLinePaint2.setColor(Color.parseColor("#09B7FE"));
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setStrokeWidth(2f);
        mLinePaint2.setStyle(Paint.Style.FILL);

        // 其余柱体画笔初始化
        mLinePaint3 = new Paint();
        mLinePaint3.setColor(Color.parseColor("#AFB1B7"));
        mLinePaint3.setAntiAlias(true);
        mLinePaint3.setStrokeWidth(2f);
        mLinePaint3.setStyle(Paint.Style.FILL);

        // 文字画笔初始化黑色
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(30f);

        // 文字画笔初始化白色
        mTextPaint1 = new Paint();
        mTextPaint1.setAntiAlias(true);
        mTextPaint1.setColor(Color.WHITE);
        mTextPaint1.setTextSize(30f);
    }

    /**
     * The context argument is not stored. MaxIndex is reset because sortArray only moves it on a
     * strictly greater value, so an index from an earlier list would otherwise remain when the new
     * list's first entry is the largest.
     */
    public void setData(Context context, ArrayList<rainFallBean> rainList) {
        this.rainList = rainList;
        MaxIndex = 0;
        //获取峰值的点
        rmax = sortRainMaxsArray(rainList);
        rmin = sortRainMinsArray(rainList);
        sortArray();
    }

    /**
     * Expects rainList to be non-null. With an empty list, max keeps its previous value and
     * DAYCOUNT becomes 0.
     */
    public void sortArray() {
        //判断最大值
        if (rainList.size() > 0) {
            max = (float) rainList.get(0).getRainfall();
        }
        for (int i = 0; i < rainList.size(); i++) {
            float currValue = (float) rainList.get(i).getRainfall();

            if (currValue > max) {

                max = currValue;

                MaxIndex = i;
            }
        }
        DAYCOUNT = rainList.size();
    }

    //设置最小值，无数据(-1)按0计
    public float sortRainMinsArray(ArrayList<rainFallBean> rainList) {
        //判断最小值
        float min = 0;

        // Starts from the first entry, with -1 turned into 0. For -1, 3, 5 the result is 0, and an
        // empty list returns 0.
        if (rainList.size() > 0) {
            min = (float) rainList.get(0).getRainfall();
            if (min == -1) min = 0;
        }
        for (int i = 0; i < rainList.size(); i++) {
            float currValue = (float) rainList.get(i).getRainfall();
            if (currValue == -1) currValue = 0;
            if (currValue < min) {

                min = currValue;

            }
        }
        return min;
    }

    //设置最大值，无数据(-1)按0计
    public float sortRainMaxsArray(ArrayList<rainFallBean> rainList) {
        //判断最大值
        float max = 0;

        if (rainList.size() > 0) {
            max = (float) rainList.get(0).getRainfall();
            if (max == -1) max = 0;
        }
        for (int i = 0; i < rainList.size(); i++) {
            float currValue = (float) rainList.get(i).getRainfall();
            if (currValue == -1) currValue = 0;
            if (currValue > max) {

                max = currValue;
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setData there is no list, and nothing is drawn.
        if (rainList != null && rainList.size() > 0) {
            float x = this.getWidth();//画布的宽度
            float y = this.getHeight();//画布的高度


            //画立方体
            if (max != 0) {
                // The largest value takes three quarters of the height. With height 400 and max
                // 10, pyStep is 30, so a value of 10 gets top = 400 - 300 = 100.
                float pyStep = y / 4 * 3 / max;

                for (int i = 0; i < rainList.size(); i++) {
                    //判断无数据
                    float top = y;
                    float rainVal = (float) rainList.get(i).getRainfall();
                    if (rainVal != -1) {
                        top = (float) (y - pyStep * rainList.get(i).getRainfall());
                    }
                    //柱宽50dp，高度按降雨量比例
                    float left = DensityUtil.dip2px(c, i * 60) + 30;
                    float right = left + DensityUtil.dip2px(c, 50);

                    // The rmax test comes first, so when every value is equal all bars use the max
                    // paint, and every bar that ties an extreme gets that extreme's colour.
                    if (rainVal == rmax) {
                        canvas.drawRect(left, top - 30, right, y - 30, mLinePaint1);
                    } else if (rainVal == rmin) {
                        canvas.drawRect(left, top - 30, right, y - 30, mLinePaint2);
                    } else {
                        canvas.drawRect(left, top - 30, right, y - 30, mLinePaint3);
                    }

                    // The value label sits 35px above the bar top and the time sits on the bottom
                    // edge. Missing data shows "---" in place of the value.
                    if (rainVal != -1) {
                        canvas.drawText(String.valueOf(rainList.get(i).getRainfall()) + "mm", 5 + left, top - 35, mTextPaint);
                        canvas.drawText(rainList.get(i).getTempTime(), 5 + left, y, mTextPaint);
                    } else {
                        canvas.drawText("---", 5 + left, top - 35, mTextPaint);
                        canvas.drawText(rainList.get(i).getTempTime(), 5 + left, y, mTextPaint);
                    }

                }//end  rainList
            }//end  max
        }//end 有数据的处理

        // The base View draws after the chart.
        super.onDraw(canvas);
    }//end draw

}
