// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a vertical layout holding a
// header, the content view (its child from the layout file) and a footer. Pulling the content down
// at its top slides the header in; released past the header's height (or on autoRefresh()) it
// refreshes: the header stays shown and the OnRefreshListener is called until finishRefresh().
// Pulling up at the content's end, when load-more is enabled, calls the OnLoadMoreListener.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Adds nothing of its own; the library's kernel is what lets a header move the spinner and
     * change the layout's state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    private final int defaultHeight;
    /**
     * Stays null until setRefreshHeader() is called, so without it nothing is shown above the
     * content; the library creates a default header when none is set.
     */
    private RefreshHeader header;
    /**
     * The footer's view is laid out and moved, but none of its callbacks are ever called, unlike
     * the library, which tells the footer of each move and state change.
     */
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int reboundDuration = 300;
    private float dragRate = 0.5f;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private RefreshState state = RefreshState.None;
    // How far header, content and footer are moved: above 0 the header shows, below 0 the footer.
    private int spinner;
    private int initializedHeight = -1;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private boolean loadMoreCalled;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns nothing, while the library's setters return the layout so that calls can be chained.
     */
    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        initializedHeight = -1;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Duration in ms of the spring back of the header or footer. */
    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    /** How far the content moves for each pixel the finger moves. */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /**
     * With true, load-more starts as soon as the content is pulled up at its end; with false, only
     * when it is released pulled up past the footer's height.
     */
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** Starts a refresh as a pull would: shows the header and calls the OnRefreshListener. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        int delay = header == null ? 0 : header.onFinish(this, true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, RefreshState.None);
            }
        }, delay);
    }

    private View headerView() {
        return header == null ? null : header.getView();
    }

    private View footerView() {
        return footer == null ? null : footer.getView();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView() && child != footerView()) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        View view = headerView();
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : defaultHeight;
    }

    private int footerHeight() {
        View view = footerView();
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : defaultHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = content();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child == content) {
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        int contentBottom = top;
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        View view = headerView();
        if (view != null) {
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
            if (initializedHeight != headerHeight()) {
                initializedHeight = headerHeight();
                header.onInitialized(kernel, initializedHeight, initializedHeight);
            }
        }
        view = footerView();
        if (view != null) {
            view.layout(left, contentBottom, left + view.getMeasuredWidth(), contentBottom + view.getMeasuredHeight());
        }
        applySpinner();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void setState(RefreshState newState) {
        if (newState == state) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
    }

    // Moves header, content and footer, and tells the header where it is.
    private void moveSpinner(int offset, boolean byFinger) {
        spinner = offset;
        applySpinner();
        if (header != null && offset >= 0) {
            int height = headerHeight();
            float percent = offset * 1f / height;
            if (byFinger) {
                header.onPulling(percent, offset, height);
            } else {
                header.onReleasing(percent, offset, height, height);
            }
            header.onMoving(percent, offset, height, height);
        }
    }

    private void animateSpinner(int to, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight(), null);
        if (header != null) {
            header.onStartAnimator(this, headerHeight(), headerHeight());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void callLoadMore() {
        loadMoreCalled = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // Whether a move of dy from the down point starts a pull.
    private boolean startsDrag(float dy) {
        if (state != RefreshState.None || Math.abs(dy) <= touchSlop) {
            return false;
        }
        View content = content();
        if (dy > 0) {
            pullingDown = true;
            return content == null || !content.canScrollVertically(-1);
        }
        pullingDown = false;
        return enableLoadMore && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev.getY() - downY)) {
                    dragging = true;
                    loadMoreCalled = false;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!startsDrag(ev.getY() - downY)) {
                        return true;
                    }
                    dragging = true;
                    loadMoreCalled = false;
                    downY = ev.getY();
                }
                int offset = (int) ((ev.getY() - downY) * dragRate);
                if (pullingDown) {
                    offset = Math.max(0, Math.min(offset, 2 * headerHeight()));
                    setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(offset, true);
                } else {
                    offset = Math.min(0, Math.max(offset, -2 * footerHeight()));
                    moveSpinner(offset, true);
                    // Load-more starts only during a pull here; in the library, auto load-more
                    // also starts when the content is merely scrolled to its end.
                    if (enableAutoLoadMore && offset < 0 && !loadMoreCalled) {
                        callLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullingDown && state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (pullingDown) {
                        animateSpinner(0, RefreshState.None);
                    } else {
                        if (spinner <= -footerHeight() && !loadMoreCalled) {
                            callLoadMore();
                        }
                        // Springs back at once and never enters a loading state; the library keeps
                        // the footer shown in its Loading state until finishLoadMore() is called.
                        animateSpinner(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
