/*
 * Supplies a classic arrow-and-spinner pull-to-refresh header for SmartRefreshLayout. All visible
 * behaviour runs through onStateChanged. The arrow flips when the pull passes the release point
 * and flips back if the pull returns below it. While refreshing, the arrow is swapped for a
 * progress bar. The state field still holds the previous state during the switch, so the arrow
 * animates back only when leaving ReleaseToRefresh. The movement callbacks are empty, so nothing
 * changes while dragging except on state transitions.
 */
package com.zf.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyClassicRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView arrowImage;
    private ProgressBar progressBar;
    /**
     * Previous state, written only at the end of onStateChanged.
     */
    private RefreshState state = RefreshState.None;
    private Animation rotateDownAnimation;
    private Animation rotateUpAnimation;

    public MyClassicRefreshHeader(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());//注意！这里是getContext()，而不是context
        View rootView = inflater.inflate(R.layout.view_header_classic, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
        arrowImage = findViewById(R.id.header_arrow);
        progressBar = findViewById(R.id.header_progressbar);
        // Both rotations pivot on the arrow's centre and last 180 ms. setFillAfter keeps the arrow
        // turned at its end angle instead of letting it snap back.
        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        // Runs from -180 back to 0, so it starts where rotateUpAnimation left the arrow.
        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header down together with the pulled content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onMoving(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayoutDelegate, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayoutDelegate, boolean success) {
        // Returning 0 asks the layout for no extra delay before it closes the header.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayoutDelegate, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                progressBar.setVisibility(GONE);
                arrowImage.setVisibility(VISIBLE);
                // Only a step back from ReleaseToRefresh rotates the arrow back; otherwise any
                // held rotation is cleared so the arrow shows unrotated.
                if (this.state == RefreshState.ReleaseToRefresh) {
                    arrowImage.startAnimation(rotateDownAnimation);
                } else {
                    arrowImage.clearAnimation();
                }
                break;
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                // Clearing first restarts the flip from 0 even if a previous animation is still
                // held.
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                break;
            // Finishing hides the spinner and shows the arrow again, whose rotation was cleared
            // when refreshing began; states with no case here change nothing.
            case RefreshFinish:
                progressBar.setVisibility(View.GONE);
                arrowImage.setVisibility(VISIBLE);
                break;
        }
        // Written after the switch so the cases above compare against the previous state.
        this.state = newState;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
