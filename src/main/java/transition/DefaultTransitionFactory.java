/*
 * Picks how a loaded drawable appears. A memory-cache hit gets no transition. Anything else gets a
 * cached CrossFadeTransition whose fallback is an alpha fade-in built by
 * AnimationTransitionBuilder. Both variants are created lazily on first request and then reused.
 * The no-argument constructor uses 300 ms.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class DefaultTransitionFactory<T extends Drawable> implements TransitionFactory<T> {

    private final AnimationTransitionBuilder<T> transitionBuilder;
    private final int durationMillis;

    /**
     * Both fields stay null until first requested; after that, later builds return the same
     * instance.
     */
    private CrossFadeTransition<T> crossFadeTransition;
    private CrossFadeTransition<T> noCrossFadeTransition;

    public DefaultTransitionFactory() {
        this(300);
    }

    private Transition<T> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            // The fallback is what the builder returns for (false, true); the other variant asks
            // for (false, false). Both wrappers share durationMillis.
            Transition<T> transition = transitionBuilder.build(false, true);
            crossFadeTransition = new CrossFadeTransition<T>(transition, durationMillis);
        }
        return crossFadeTransition;
    }

    private Transition<T> getNoCrossFadeTransition() {
        if (noCrossFadeTransition == null) {
            Transition<T> transition = transitionBuilder.build(false, false);
            noCrossFadeTransition = new CrossFadeTransition<T>(transition, durationMillis);
        }
        return noCrossFadeTransition;
    }

    @Override
    public Transition<T> build(boolean isFromMemoryCache, boolean isFirstResource) {
        // Memory-cache hits get NoTransition whatever isFirstResource is.
        if (isFromMemoryCache) {
            return NoTransition.get();
        }
        if (isFirstResource) {
            return getCrossFadeTransition();
        } else {
            return getNoCrossFadeTransition();
        }
    }

    public DefaultTransitionFactory(int durationMillis) {
        this(new AnimationTransitionBuilder<T>(new AlphaAnimationFactory(durationMillis)),
                durationMillis);
    }

    DefaultTransitionFactory(AnimationTransitionBuilder<T> transitionBuilder, int durationMillis) {
        this.transitionBuilder = transitionBuilder;
        this.durationMillis = durationMillis;
    }

    private static class AlphaAnimationFactory implements AnimationTransition.AnimationFactory {
        private final int duration;

        AlphaAnimationFactory(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation create() {
            // Each call returns a new fade from fully transparent to opaque; with the no-argument
            // factory constructor it lasts 300 ms.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            return animation;
        }
    }
}
