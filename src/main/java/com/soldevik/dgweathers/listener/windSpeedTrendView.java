/*
 * Draws a wind line chart from TempTrendBean entries, one point every 60dp with a vertical grid
 * line and a time label under each, and shows a popup when a point is long-pressed. setData stores
 * the list, and sortArray derives max, min, their indexes and range from getMaxTemp truncated to
 * int. onDraw scales the points by range and min and writes each point's position back into its
 * bean through setMaxleft and setMaxtop. It then labels the highest and lowest entries with
 * direction name and wind level. onLongPress hit-tests against those stored positions, so a point
 * can be picked only after it has been drawn.
 */
package com.soldevik.dgweathers.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevik.dgweathers.R;
import com.soldevik.dgweathers.bean.TempTrendBean;
import com.soldevik.dgweathers.utils.Commonmethod;
import com.soldevik.dgweathers.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 风速趋势
 * 画布的横纵坐标的原点位置在整个画布的左上角
 */
public class windSpeedTrendView extends View implements GestureDetector.OnGestureListener {

    /**
     * Static, so every instance shares it; sortArray sets it to the size of the latest list.
     */
    private static int DAYCOUNT = 0;//几天的点
    private Paint mPaint; // 通用画笔
    private Paint mLinePaint; //普通线
    private Paint mLinePaint1; //折线
    private Paint mLinePaint2; //最小峰线
    private Paint mTextPaint; //普通字体
    private Paint mTextPaint1; // 文字着色体白色
    private Paint mPointPaint; // 普通圆点
    private Paint mPointPaintMax; // 最大值圆点
    private Paint mPointPaintMin; // 最小值圆点
    private Paint mbackLinePaint;//背景线
    private ArrayList<TempTrendBean> tempList;
    /**
     * Starts at 50 and becomes max - min after sortArray runs on a non-empty list. When it is 0,
     * onDraw skips the line, the points and the labels.
     */
    private int range = 50;//最大最小之间间距

    int max = 0;
    int min = 0;
    int MaxIndex = 0;
    int MinIndex = 0;
    /**
     * Index of the entry matched by the last long press, or -1 when the press hit no point.
     */
    int popIndex = -1;

    private Context c;
    private GestureDetector detector;

    public windSpeedTrendView(Context context) {
        super(context);
        c = context;
        init();
        // The view is its own gesture listener, so the detector's callbacks below handle the
        // gestures fed to it from onTouchEvent.
        detector = new GestureDetector(this);
    }

    public windSpeedTrendView(Context context, AttributeSet attr) {
        super(context, attr);
        c = context;
        detector = new GestureDetector(this);
        init();

    }

    public void init() {
        mPaint = new Paint();
        mbackLinePaint = new Paint();
        mbackLinePaint.setColor(Color.WHITE);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(0xffefa521);


        mPointPaintMax = new Paint();
        mPointPaintMax.setAntiAlias(true);
        mPointPaintMax.setColor(Color.RED);


        mPointPaintMin = new Paint();
        mPointPaintMin.setAntiAlias(true);
        mPointPaintMin.setColor(Color.parseColor("#09B7FE"));

        // 普通线画笔初始化
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setStyle(Paint.Style.FILL);
        // 折线画笔初始化
        mLinePaint1 = new Paint();
        mLinePaint1.setColor(Color.RED);
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setStrokeWidth(2f);
        mLinePaint1.setStyle(Paint.Style.FILL);
        // 最小峰线画笔初始化
        mLinePaint2 = new Paint();
        mLinePaint2.setColor(Color.GREEN);
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setStrokeWidth(2f);
        mLinePaint2.setStyle(Paint.Style.FILL);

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

    public void setData(Context context, ArrayList<TempTrendBean> tempList) {
        this.tempList = tempList;
        // Both indexes are reset because sortArray moves them only on a strictly greater or
        // smaller value, so a new list whose first entry is the extreme keeps index 0.
        MaxIndex = MinIndex = 0;
        sortArray();
    }

    public void sortArray() {
        //判断最大值和最小值
        if (tempList.size() > 0) {
            // The plotted value is getMaxTemp truncated to int, and max and min both start from
            // the first entry. An empty list keeps the previous max, min and range.
            max = (int) tempList.get(0).getMaxTemp();
            min = (int) tempList.get(0).getMaxTemp();
        }
        // The strict comparison keeps the first index on ties: for 3, 5, 5, MaxIndex is 1.
        for (int i = 0; i < tempList.size(); i++) {
            int currValue = (int) tempList.get(i).getMaxTemp();

            if (currValue > max) {
                max = currValue;
                MaxIndex = i;
            }
        }//end max

        for (int i = 0; i < tempList.size(); i++) {
            int currValue = (int) tempList.get(i).getMaxTemp();
            if (currValue < min) {
                min = currValue;
                MinIndex = i;
            }
        }///end min
        // When every value is equal, range is 0.
        range = max - min;

        DAYCOUNT = tempList.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see the events for onLongPress to fire. The view keeps the whole
        // gesture, so the lift after a tap also reaches the detector and cancels the long press.
        detector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before setData there is no list, and nothing is drawn.
        if (tempList != null && tempList.size() > 0) {
            float x = this.getWidth();//画布的宽度
            float y = this.getHeight();//画布的高度
            for (int i = 0; i < tempList.size(); i++) {
                // Vertical grid line at (i + 1) * 60dp, running from the top to 30px above the
                // bottom, with the time label starting 22dp to its left.
                canvas.drawLine(DensityUtil.dip2px(c, (i + 1) * 60), 0, DensityUtil.dip2px(c, (i + 1) * 60), y - 30, mLinePaint);
                canvas.drawText(tempList.get(i).getTempTime(), DensityUtil.dip2px(c, (i + 1) * 60 - 22), y - 5, mTextPaint);
            }

            //排列日期 系数 高度
            if (range != 0) {
                // getHeight() and range are both int, so this is integer division and is truncated
                // before it becomes a float. Height 500 and range 3 give 250 / 3 = 83, not 83.33.
                float pyStep = getHeight() / 2 / range;
                // Stops one short of the end because each step joins point i to point i + 1.
                for (int i = 0; i < tempList.size() - 1; i++) {

                    float topYMax = (((int) tempList.get(i).getMaxTemp()) - min) * pyStep;
                    // The minimum sits at three quarters of the height and the maximum about half
                    // the height above it. For height 400, min maps to 400 - 100 - 0 = 300.
                    float topMax = (float) getHeight() - getHeight() / 4 - topYMax;
                    float topYMax1 = (((int) tempList.get(i + 1).getMaxTemp()) - min) * pyStep;
                    float topMax1 = (float) getHeight() - getHeight() / 4 - topYMax1;
                    canvas.drawLine(DensityUtil.dip2px(c, (i + 1) * 60), topMax, DensityUtil.dip2px(c, (i + 2) * 60), topMax1, mLinePaint1);
                }//end  tempList
                /**画出各个点*/
                for (int i = 0; i < tempList.size(); i++) {
                    float topYMax = (((int) tempList.get(i).getMaxTemp()) - min) * pyStep;
                    float topMax = (float) getHeight() - getHeight() / 4 - topYMax;
                    // These stored coordinates are what onLongPress tests touches against.
                    tempList.get(i).setMaxleft(DensityUtil.dip2px(c, (i + 1) * 60));
                    tempList.get(i).setMaxtop(topMax);
                    // getMaxTemp is compared without truncation, so a value such as 5.5 whose
                    // truncated 5 is max does not match and gets the normal paint.
                    if (tempList.get(i).getMaxTemp() == max) {
                        canvas.drawCircle(DensityUtil.dip2px(c, (i + 1) * 60), topMax, 10, mPointPaintMax);
                    } else if (tempList.get(i).getMaxTemp() == min) {
                        canvas.drawCircle(DensityUtil.dip2px(c, (i + 1) * 60), topMax, 10, mPointPaintMin);
                    } else {
                        canvas.drawCircle(DensityUtil.dip2px(c, (i + 1) * 60), topMax, 10, mPointPaint);
                    }
                }//end title

                //最高最低风向分别画了
                float topYMax = (((int) tempList.get(MaxIndex).getMaxTemp()) - min) * pyStep;
                float topMax = (float) getHeight() - getHeight() / 4 - topYMax;

                float topYMin = (((int) tempList.get(MinIndex).getMaxTemp()) - min) * pyStep;
                float topMin = (float) getHeight() - getHeight() / 4 - topYMin;

                String fx = "";
                // When Commonmethod.checkData accepts the direction name, "风" is appended after it
                // before the wind level.
                if (Commonmethod.checkData(tempList.get(MaxIndex).getDirName())) {
                    fx = "风";
                } else {
                    fx = "";
                }
                canvas.drawText(tempList.get(MaxIndex).getDirName() + fx + tempList.get(MaxIndex).getMaxWindSpeedLevel(), DensityUtil.dip2px(c, (MaxIndex + 1) * 60 - 40), topMax - 20, mTextPaint);

                if (Commonmethod.checkData(tempList.get(MinIndex).getDirName())) {
                    fx = "风";
                } else {
                    fx = "";
                }
                canvas.drawText(tempList.get(MinIndex).getDirName() + fx + tempList.get(MinIndex).getMaxWindSpeedLevel(), DensityUtil.dip2px(c, (MinIndex + 1) * 60 - 40), topMin - 20, mTextPaint);
            }
        }//end 有数据的处理
        super.onDraw(canvas);
    }//end draw


    @Override
    public boolean onDown(MotionEvent e) {
        // onTouchEvent ignores the detector's result and always returns true, so returning false
        // here does not stop the long press from arriving.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        // Each stored point owns a box 30px either side of it. When boxes overlap, the later index
        // wins because the loop does not stop at the first match.
        popIndex = -1;
        int isMax = 0;/**选中大值还是小值*/

        for (int i = 0; i < tempList.size(); i++) {

            /**判断在最大值的点的上下左右30之间*/
            if ((e.getX() < tempList.get(i).getMaxleft() + 30.0) &&
                    e.getX() > tempList.get(i).getMaxleft() - 30.0 && e.getY() < tempList.get(i).getMaxtop() + 30.0
                    && e.getY() > tempList.get(i).getMaxtop() - 30.0) {
                popIndex = i;
                isMax = 1;
            }
        }//end 最大

        // Checks the getMinleft and getMintop positions. A match here sets isMax to 2, and the
        // popup below opens only for isMax 1.
        for (int i = 0; i < tempList.size(); i++) {
            if ((e.getX() < tempList.get(i).getMinleft() + 30.0) &&
                    e.getX() > tempList.get(i).getMinleft() - 30.0 && e.getY() < tempList.get(i).getMintop() + 30.0
                    && e.getY() > tempList.get(i).getMintop() - 30.0) {
                popIndex = i;
                isMax = 2;
            }
        }///end 最小


        if (popIndex != -1 && isMax == 1) {
            Commonmethod.getwind_speed(String.valueOf(tempList.get(popIndex).getMaxTemp()));
            Commonmethod.getwind_direct(String.valueOf(tempList.get(popIndex).getWindDire()));
            String fx = "";
            if (Commonmethod.checkData(tempList.get(popIndex).getDirName())) {
                fx = "风";
            } else {
                fx = "";
            }
            // Raw screen coordinates are passed so the popup is positioned against the screen and
            // not the view, and true selects the pink background.
            showPopupWindow(tempList.get(popIndex).getDirName() + fx + tempList.get(popIndex).getMaxWindSpeedLevel(), (int) e.getRawX(), (int) e.getRawY(), true);
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Inflates the popup layout and measures it with UNSPECIFIED specs so its size is known before
     * it is shown. It then centres the popup 8px left of x with its bottom 30px above y. With a
     * 200×80 popup at (500, 900), it opens at (392, 790).
     */
    private void showPopupWindow(String text, int x, int y, boolean type) {

        View contentView = LayoutInflater.from(c).inflate(
                R.layout.analysis_temp_popup, null);
        TextView tv = (TextView) contentView.findViewById(R.id.analysis_popup_text);
        tv.setText(text);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        if (type) {
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ic_analysis_pink));
        } else {
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ic_analysis_blue));
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Together with focusable, a touch outside the popup can dismiss it; each long press
        // creates a new window.
        popupWindow.setOutsideTouchable(true);
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int popHeight = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
                x - 8 - (popWidth / 2), y - popHeight - 30);
    }
}
