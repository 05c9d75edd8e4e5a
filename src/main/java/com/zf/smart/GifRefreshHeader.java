/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that steps through a frame
 * animation by hand. onStateChanged records the current refresh state and puts the first frame
 * back when the state returns to None. While that recorded state is PullDownToRefresh, onMoving
 * maps the pull offset to one of 22 frame drawables. onStartAnimator switches to a single
 * refreshing drawable. The other callbacks are empty, so the header reacts only to state changes,
 * movement and the start of refreshing.
 */
package com.zf.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class GifRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView loadImage;
    /**
     * Last state passed to onStateChanged; onMoving ignores movement unless it is
     * PullDownToRefresh.
     */
    private RefreshState state = RefreshState.None;
    public GifRefreshHeader(Context context) {
        super(context);
        LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is inflated without a parent and given full width and wrapped height here.
        // The ImageView lookup must come after addView, because findViewById searches this view's
        // children.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_header, null),params);
        loadImage = findViewById(R.id.img_load);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header down together with the content being pulled.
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

    /**
     * The first frame covers offsets up to half the header height, and each further 1/42 of the
     * height advances one frame, so frame 22 is reached at the full height. Example with height
     * 420: offset 200 is at most 210 and shows refresh1, 215 shows refresh2, and 300 equals 30/42
     * of 420 and shows refresh10. Offsets past the height match no branch and keep the last frame
     * set.
     */
    @Override
    public void onMoving(float percent, int offset, int height, int extendHeight) {
        if (state != RefreshState.PullDownToRefresh ) return;
        // 按下拉距离选择对应的帧
        if (offset > 0 && offset <= height * 21/42.0) {
            loadImage.setImageResource(R.drawable.refresh1);
        }
        else if  (offset <= height * 22/42.0 ) {
            loadImage.setImageResource(R.drawable.refresh2);
        }
        else if (offset <= height * 23/42.0) {
            loadImage.setImageResource(R.drawable.refresh3);
        } else if (offset <= height * 24/42.0) {
            loadImage.setImageResource(R.drawable.refresh4);
        } else if (offset <= height * 25/42.0) {
            loadImage.setImageResource(R.drawable.refresh5);
        } else if (offset <= height * 26/42.0) {
            loadImage.setImageResource(R.drawable.refresh6);
        } else if (offset <= height * 27/42.0) {
            loadImage.setImageResource(R.drawable.refresh7);
        } else if (offset <= height * 28/42.0){
            loadImage.setImageResource(R.drawable.refresh8);
        } else if (offset <= height * 29/42.0) {
            loadImage.setImageResource(R.drawable.refresh9);
        } else if (offset <= height * 30/42.0) {
            loadImage.setImageResource(R.drawable.refresh10);
        } else if (offset <= height * 31/42.0) {
            loadImage.setImageResource(R.drawable.refresh11);
        } else if (offset <= height * 32/42.0) {
            loadImage.setImageResource(R.drawable.refresh12);
        } else if (offset <= height * 33/42.0) {
            loadImage.setImageResource(R.drawable.refresh13);
        } else if (offset <= height * 34/42.0) {
            loadImage.setImageResource(R.drawable.refresh14);
        } else if (offset <= height * 35/42.0) {
            loadImage.setImageResource(R.drawable.refresh15);
        } else if (offset <= height * 36/42.0) {
            loadImage.setImageResource(R.drawable.refresh16);
        } else if (offset <= height * 37/42.0) {
            loadImage.setImageResource(R.drawable.refresh17);
        } else if (offset <= height * 38/42.0) {
            loadImage.setImageResource(R.drawable.refresh18);
        } else if (offset <= height * 39/42.0) {
            loadImage.setImageResource(R.drawable.refresh19);
        } else if (offset <= height * 40/42.0) {
            loadImage.setImageResource(R.drawable.refresh20);
        } else if (offset <= height * 41/42.0) {
            loadImage.setImageResource(R.drawable.refresh21);
        } else if (offset <= height * 42/42.0) {
            loadImage.setImageResource(R.drawable.refresh22);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayoutDelegate, int height, int extendHeight) {
        // Once the layout starts its refreshing animation, the pull frames are replaced by the
        // refresh_g drawable.
        loadImage.setImageResource(R.drawable.refresh_g);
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
        // The state is stored before the switch so the next onMoving call sees it; only None
        // changes the image, resetting it to the first frame.
        this.state = newState;
        switch (newState) {
            case None:
                loadImage.setImageResource(R.drawable.refresh1);
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
