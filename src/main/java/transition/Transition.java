/*
 * Defines how a new resource is shown on a TransitionTarget, which exposes a view, its current
 * drawable and a setter.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Transition<R> {

    public static interface TransitionTarget {
        View getView();
        Drawable getCurrentDrawable();
        void setDrawable(Drawable drawable);
    }

    public boolean transition(R current, TransitionTarget adapter);
}
