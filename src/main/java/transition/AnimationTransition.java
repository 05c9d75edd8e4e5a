/*
 * A transition that restarts a view animation, built by a factory, each time it runs.
 */
package transition;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition<R> {

    private final AnimationFactory animationFactory;

    AnimationTransition(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean transition(R current, TransitionTarget target) {
        View view = target.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationFactory.create());
        }
        return false;
    }

    static interface AnimationFactory {
        Animation create();
    }
}
