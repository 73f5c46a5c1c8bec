/*
 * Creates each animation type lazily and caches it, so the factory keeps one animator per type for
 * its whole life. Every animator is built with the listener given to the constructor, so all
 * updates go to the same callback.
 */
package app.indicator;

import value.AnimatedValue;
import animation.ColorAnimator;
import animation.DropAnimator;
import animation.FillAnimator;
import animation.ScaleAnimator;
import animation.ScaleDownAnimator;
import animation.SlideAnimator;
import animation.SwapAnimator;
import animation.ThinWormAnimator;
import animation.WormAnimator;

public class AnimatorFactory {
    /**
     * Each field stays null until its getter is first called and then holds that single instance;
     * nothing resets them.
     */
    private ColorAnimator colorAnimation;
    private DropAnimator dropAnimation;
    private FillAnimator fillAnimation;
    private ScaleAnimator scaleAnimation;
    private ScaleDownAnimator scaleDownAnimation;
    private SlideAnimator slideAnimation;
    private SwapAnimator swapAnimation;
    private ThinWormAnimator thinWormAnimation;
    private WormAnimator wormAnimation;

    /**
     * Set once in the constructor and passed to each animator as it is created.
     */
    private AnimationListener listener;

    public AnimatorFactory(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Every call after the first returns the cached instance, so callers receive and reconfigure
     * the same object each time.
     */
    public ColorAnimator getColorAnimation() {
        if (colorAnimation == null) {
            colorAnimation = new ColorAnimator(listener);
        }
        return colorAnimation;
    }

    public DropAnimator getDropAnimation() {
        if (dropAnimation == null) {
            dropAnimation = new DropAnimator(listener);
        }
        return dropAnimation;
    }

    public FillAnimator getFillAnimation() {
        if (fillAnimation == null) {
            fillAnimation = new FillAnimator(listener);
        }
        return fillAnimation;
    }

    public ScaleAnimator getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimator(listener);
        }
        return scaleAnimation;
    }

    public ScaleDownAnimator getScaleDownAnimation() {
        if (scaleDownAnimation == null) {
            scaleDownAnimation = new ScaleDownAnimator(listener);
        }
        return scaleDownAnimation;
    }

    public SlideAnimator getSlideAnimation() {
        if (slideAnimation == null) {
            slideAnimation = new SlideAnimator(listener);
        }
        return slideAnimation;
    }

    public SwapAnimator getSwapAnimation() {
        if (swapAnimation == null) {
            swapAnimation = new SwapAnimator(listener);
        }
        return swapAnimation;
    }

    public ThinWormAnimator getThinWormAnimation() {
        if (thinWormAnimation == null) {
            thinWormAnimation = new ThinWormAnimator(listener);
        }
        return thinWormAnimation;
    }

    public WormAnimator getWormAnimation() {
        if (wormAnimation == null) {
            wormAnimation = new WormAnimator(listener);
        }
        return wormAnimation;
    }

    /**
     * Single callback shared by every animator and by the controller's NONE path, which passes
     * null as the value.
     */
    public interface AnimationListener {
        void onUpdate(AnimatedValue value);
    }
}
