/*
 * Supplies the header view for a PtrFrameLayout pull-to-refresh container. It inflates a layout
 * holding an arrow, a progress bar and a text label, then switches their text and visibility as
 * the library calls its PtrUIHandler callbacks. Reset and prepare show the arrow with the pull
 * prompt, begin swaps the arrow for the spinner, and position changes flip the prompt and rotate
 * the arrow when the pull crosses the refresh offset. onUIRefreshComplete leaves the views
 * unchanged, so whatever the public success or fail setters wrote stays visible.
 */
package com.soldevik.dgweathers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevik.dgweathers.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullRefreshHeader extends FrameLayout implements PtrUIHandler {
    private ViewGroup headView;
    private ImageView arrow;
    private ProgressBar progressBar;
    private TextView description;

    private LayoutInflater inflater;
    private String lastRefreshTime = null;

    public PullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PullRefreshHeader(Context context) {
        // Chains through the two-argument constructor with defStyleAttr 0, so every constructor
        // ends in init.
        this(context, null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout's views to this FrameLayout and returns
        // this view as the root, so the lookups below search the inflated children.
        headView = (ViewGroup) inflater.inflate(R.layout.pull_to_refresh, this, true);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress_bar);
        arrow = (ImageView) headView.findViewById(R.id.arrow);
        description = (TextView) headView.findViewById(R.id.description);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        description.setText(R.string.pull_to_refresh);
        // Removes the fill-after rotation left by rotateArrow, so the arrow returns to its
        // unrotated orientation.
        arrow.clearAnimation();
        arrow.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        description.setText(R.string.pull_to_refresh);
        arrow.clearAnimation();
        arrow.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        description.setText(R.string.refreshing);
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Compares the previous and current positions, so each branch fires once, when the pull
        // crosses the refresh offset, not on every move. It only reacts while the finger is down
        // and the status is PTR_STATUS_PREPARE.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // 由上拉刷新转变为下拉刷新
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                description.setText(R.string.pull_to_refresh);
                rotateArrow(true);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            // 由下拉刷新转变为上拉刷新
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                description.setText(R.string.release_to_refresh);
                rotateArrow(false);
            }
        }
    }
    /**
     * true turns the arrow from 180 to 360 degrees, back to its resting direction; false turns it
     * from 0 to 180. The pivot is the arrow's centre in pixels. The fill-after setting holds the
     * final angle until clearAnimation runs.
     */
    private void rotateArrow(boolean isPull2Release) {
        final float pivotX = arrow.getWidth() / 2f;
        final float pivotY = arrow.getHeight() / 2f;
        final float fromDegrees;
        final float toDegrees;

        if (isPull2Release) {
            fromDegrees = 180f;
            toDegrees = 360F;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }
    /**
     * Hides both the arrow and the spinner, so only the result text shows.
     */
    public void setSuccessRefreshingText() {
        description.setText("√ 刷新成功");
        arrow.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    public void setFailRefreshingText() {
        description.setText("× 刷新失败");
        arrow.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }
}
