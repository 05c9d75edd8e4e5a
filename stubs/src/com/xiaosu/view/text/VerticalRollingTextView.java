// Stand-in for VerticalRollingTextView (com.xiaosu:VerticalRollingTextView): a one-line text view
// showing its adapter's items one at a time; while rolling (run() until stop()) it moves to the
// next item every 3 s, the new text sliding in from below.
package com.xiaosu.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import rolling.RollingAdapter;

public class VerticalRollingTextView extends TextView {
    private static final long INTERVAL = 3000;
    private static final long SLIDE = 300;
    private RollingAdapter<?> adapter;
    private int index;
    private boolean rolling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!rolling || adapter == null || adapter.getCount() == 0) {
                return;
            }
            index = (index + 1) % adapter.getCount();
            setText(adapter.getTextAt(index));
            setTranslationY(getHeight());
            animate().translationY(0f).setDuration(SLIDE);
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setDataSetAdapter(RollingAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        setText(adapter.getCount() == 0 ? null : adapter.getTextAt(0));
    }

    /** Starts rolling through the items. */
    public void run() {
        if (rolling) {
            return;
        }
        rolling = true;
        postDelayed(next, INTERVAL);
    }

    /** Stops rolling; the current item stays shown. */
    public void stop() {
        rolling = false;
        removeCallbacks(next);
        animate().cancel();
        setTranslationY(0f);
    }
}
