/*
 * Cross-fades from a target's current drawable to the new one, and hands over to a fallback
 * transition when there is nothing to fade from.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition<T extends Drawable> implements Transition<T> {

    private final Transition<T> fallback;
    private final int durationMillis;

    public CrossFadeTransition(Transition<T> fallback, int durationMillis) {
        this.fallback = fallback;
        this.durationMillis = durationMillis;
    }

    @Override
    public boolean transition(T current, TransitionTarget target) {
        Drawable currentDrawable = target.getCurrentDrawable();
        // The old drawable is layer 0 and the new one layer 1. With cross-fade on, the old fades
        // out as the new fades in over durationMillis. Returning true reports that the target's
        // drawable was replaced here.
        if (currentDrawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentDrawable,
                    current});
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(durationMillis);
            target.setDrawable(transitionDrawable);
            return true;
        } else {
            // Without a current drawable the wrapped transition runs instead.
            fallback.transition(current, target);
            // This returns false whatever the fallback returned.
            return false;
        }
    }
}
