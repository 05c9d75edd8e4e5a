// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a header view shown above the
// content while it is pulled down. SmartRefreshLayout tells it the pull offset and state changes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Once the header is laid out: its height and how far past it the pull may go. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** While the finger pulls: percent = offset / height. */
    void onPulling(float percent, int offset, int height);

    /** While the header springs back after the finger is lifted. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** On every change of the offset, pulled or animated. */
    void onMoving(float percent, int offset, int height, int extendHeight);

    /** When the refresh starts. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** When the refresh finishes: returns how many ms the header stays before it springs back. */
    int onFinish(RefreshLayout layout, boolean success);

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);

    boolean isSupportHorizontalDrag();
}
