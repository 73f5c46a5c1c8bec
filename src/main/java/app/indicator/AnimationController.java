/*
 * Turns the indicator's configured animation type into a running animator. reset and setProgress
 * first record whether the move runs freely or sits at a given progress, then startAnimation picks
 * one start method by type. Each start method reads sizes, positions and duration from the shared
 * IndicatorConfig, takes that type's cached animator from AnimatorFactory, configures it, and then
 * either starts it or sets its progress. The last configured animator is kept so end can cancel
 * it, while the NONE type skips animators and calls the listener with null.
 */
package app.indicator;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;

import indicator.IndicatorConfig;
import animation.AnimatorBase;
import coordinate.CoordinateUtils;

public class AnimationController {
    /**
     * Creates each animator type once and returns the same instance on later calls, so every start
     * method reconfigures an existing animator instead of building a new one.
     */
    private AnimatorFactory animationFactory;
    /**
     * Kept here as well as inside the factory so the NONE case can notify it directly.
     */
    private AnimatorFactory.AnimationListener listener;

    /**
     * Read afresh on every start, so changes made to the config between calls take effect on the
     * next reset or setProgress.
     */
    private IndicatorConfig attributes;
    /**
     * Holds the last animator started or positioned, and stays null until the first start of a
     * type other than NONE, which is why end checks for null.
     */
    private AnimatorBase animator;

    /**
     * Value passed to withProgress while interactive is true; reset puts it back to 0.
     */
    private float progress;
    /**
     * Decides between withProgress and start in every start method; only setProgress sets it and
     * only reset clears it.
     */
    private boolean interactive;

    /**
     * Gives the factory the same listener, so all animators and the NONE path report to one
     * callback. Nothing runs until reset or setProgress is called.
     */
    public AnimationController(IndicatorConfig attributes, AnimatorFactory.AnimationListener listener) {
        animationFactory = new AnimatorFactory(listener);
        this.listener = listener;
        this.attributes = attributes;
    }

    /**
     * Exactly one branch runs per call. For NONE the animator field is left as it was, so a later
     * end still cancels the previously stored animator. A null type from the config makes the enum
     * switch throw NullPointerException.
     */
    private void startAnimation() {
        AnimationType animationType = attributes.getAnimationType();
        switch (animationType) {
            case COLOR:
                startColorAnimation();
                break;

            case SCALE:
                startScaleAnimation();
                break;

            case WORM:
                startWormAnimation();
                break;

            case SLIDE:
                startSlideAnimation();
                break;

            case FILL:
                startFillAnimation();
                break;

            case THIN_WORM:
                startThinWormAnimation();
                break;

            case DROP:
                startDropAnimation();
                break;

            case SWAP:
                startSwapAnimation();
                break;

            case SCALE_DOWN:
                startScaleDownAnimation();
                break;

            case NONE:
                // Reports an update with no value instead of running an animator.
                this.listener.onUpdate(null);
                break;
        }
    }

    /**
     * The local radius holds getGap() and gap holds getSelectedRadius(), and with receives them in
     * the order gap, radius.
     */
    private void startColorAnimation() {
        int radius = attributes.getGap();
        int gap = attributes.getSelectedRadius();
        long duration = attributes.getAnimationDuration();

        AnimatorBase colorAnimator = animationFactory.getColorAnimation()
                .with(gap, radius)
                .duration(duration);

        // In interactive mode the animator is set to the given progress instead of being run;
        // otherwise start runs it over the configured duration.
        if (interactive) {
            colorAnimator.withProgress(progress);
        } else {
            colorAnimator.start();
        }
        // Stored after configuring so that a later end cancels this animator.
        animator = colorAnimator;
    }

    /**
     * Start and end are chosen by attributes.isInteractive(), not by the interactive field, and
     * both then pass through CoordinateUtils before use.
     */
    private void startDropAnimation() {
        int start = (attributes.isInteractive()) ? attributes.getSelectedPadding() : attributes.getSelectedPosition();
        int end = (attributes.isInteractive()) ? attributes.getMaxRadius() : attributes.getSelectedPadding();

        // Converted by the same call the slide, swap, worm and thin worm methods use.
        start = CoordinateUtils.getCoordinate(attributes, start);
        end = CoordinateUtils.getCoordinate(attributes, end);

        // A horizontal drop moves vertically, so its stroke-width height is replaced by the top padding.
        int width = attributes.getPaddingLeft();
        int height = attributes.getStrokeWidth();
        if (attributes.getOrientation() == Orientation.HORIZONTAL) {
            height = attributes.getPaddingTop();
        }

        int radius = attributes.getRadius();
        long duration = attributes.getAnimationDuration();

        // The third and fourth arguments add the height to three radii and to one radius. With
        // radius 6 and height 10 they are 28 and 16, and the radius itself goes last. Duration is
        // set with dropDuration rather than duration.
        AnimatorBase dropAnimator = animationFactory.getDropAnimation()
                .dropDuration(duration)
                .with(start, end, (radius * 3) + height, radius + height, radius);

        if (interactive) {
            dropAnimator.withProgress(progress);
        } else {
            dropAnimator.start();
        }
        animator = dropAnimator;
    }

    /**
     * Locals are read from getGap, getSelectedRadius, getRadius and getScaleFactor in that order,
     * and with takes them as gap, radius, unselectedRadius, selectedRadius.
     */
    private void startFillAnimation() {
        int radius = attributes.getGap();
        int gap = attributes.getSelectedRadius();
        int unselectedRadius = attributes.getRadius();
        int selectedRadius = attributes.getScaleFactor();
        long duration = attributes.getAnimationDuration();
        AnimatorBase fillAnimator = animationFactory.getFillAnimation()
                .with(gap, radius, unselectedRadius, selectedRadius)
                .duration(duration);

        if (interactive) {
            fillAnimator.withProgress(progress);
        } else {
            fillAnimator.start();
        }
        animator = fillAnimator;
    }

    /**
     * The fourth value is a float from getAlpha, the only non-int value passed; with takes gap,
     * unselectedRadius, selectedRadius, scaleFactor.
     */
    private void startScaleAnimation() {
        int unselectedRadius = attributes.getGap();
        int gap = attributes.getSelectedRadius();
        int selectedRadius = attributes.getRadius();
        float scaleFactor = attributes.getAlpha();
        long duration = attributes.getAnimationDuration();
        AnimatorBase scaleAnimator = animationFactory.getScaleAnimation()
                .with(gap, unselectedRadius, selectedRadius, scaleFactor)
                .duration(duration);

        if (interactive) {
            scaleAnimator.withProgress(progress);
        } else {
            scaleAnimator.start();
        }
        animator = scaleAnimator;
    }

    /**
     * Same argument pattern as the scale method but through the scale-down animator, whose with
     * takes gap, radius, unselectedRadius and scaleFactor.
     */
    private void startScaleDownAnimation() {
        int radius = attributes.getGap();
        int gap = attributes.getSelectedRadius();
        int unselectedRadius = attributes.getRadius();
        float scaleFactor = attributes.getAlpha();
        long duration = attributes.getAnimationDuration();
        AnimatorBase scaleDownAnimator = animationFactory.getScaleDownAnimation()
                .with(gap, radius, unselectedRadius, scaleFactor)
                .duration(duration);

        if (interactive) {
            scaleDownAnimator.withProgress(progress);
        } else {
            scaleDownAnimator.start();
        }
        animator = scaleDownAnimator;
    }

    /**
     * Needs only the two converted coordinates and the duration.
     */
    private void startSlideAnimation() {
        int start = (attributes.isInteractive()) ? attributes.getSelectedPadding() : attributes.getSelectedPosition();
        int end = (attributes.isInteractive()) ? attributes.getMaxRadius() : attributes.getSelectedPadding();

        start = CoordinateUtils.getCoordinate(attributes, start);
        end = CoordinateUtils.getCoordinate(attributes, end);
        long duration = attributes.getAnimationDuration();

        AnimatorBase slideAnimator = animationFactory.getSlideAnimation()
                .with(start, end).duration(duration);

        if (interactive) {
            slideAnimator.withProgress(progress);
        } else {
            slideAnimator.start();
        }
        animator = slideAnimator;
    }

    /**
     * Configured with the same start, end and duration as the slide method, through the swap
     * animator instead.
     */
    private void startSwapAnimation() {
        int start = (attributes.isInteractive()) ? attributes.getSelectedPadding() : attributes.getSelectedPosition();
        int end = (attributes.isInteractive()) ? attributes.getMaxRadius() : attributes.getSelectedPadding();

        start = CoordinateUtils.getCoordinate(attributes, start);
        end = CoordinateUtils.getCoordinate(attributes, end);
        long duration = attributes.getAnimationDuration();

        AnimatorBase swapAnimator = animationFactory.getSwapAnimation()
                .with(start, end).duration(duration);

        if (interactive) {
            swapAnimator.withProgress(progress);
        } else {
            swapAnimator.start();
        }
        animator = swapAnimator;
    }

    private void startThinWormAnimation() {
        int start = (attributes.isInteractive()) ? attributes.getSelectedPadding() : attributes.getSelectedPosition();
        int end = (attributes.isInteractive()) ? attributes.getMaxRadius() : attributes.getSelectedPadding();

        start = CoordinateUtils.getCoordinate(attributes, start);
        end = CoordinateUtils.getCoordinate(attributes, end);
        // True only when end is strictly past start: start 40 and end 100 give true, while equal
        // coordinates give false.
        boolean isRightSide = (end > start);

        int radius = attributes.getRadius();
        long duration = attributes.getAnimationDuration();

        // Uses wormDuration rather than duration, as the worm method does.
        AnimatorBase thinWormAnimator = animationFactory.getThinWormAnimation()
                .with(start, end, radius, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            thinWormAnimator.withProgress(progress);
        } else {
            thinWormAnimator.start();
        }
        animator = thinWormAnimator;
    }

    /**
     * Same inputs as the thin worm method, fed to the worm animator, and isRightSide uses the same
     * strict comparison after conversion.
     */
    private void startWormAnimation() {
        int start = attributes.isInteractive() ? attributes.getSelectedPadding() : attributes.getSelectedPosition();
        int end = attributes.isInteractive() ? attributes.getMaxRadius() : attributes.getSelectedPadding();

        start = CoordinateUtils.getCoordinate(attributes, start);
        end = CoordinateUtils.getCoordinate(attributes, end);
        boolean isRightSide = end > start;

        int radius = attributes.getRadius();
        long duration = attributes.getAnimationDuration();

        AnimatorBase wormAnimator = animationFactory.getWormAnimation()
                .with(start, end, radius, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            wormAnimator.withProgress(progress);
        } else {
            wormAnimator.start();
        }
        animator = wormAnimator;
    }

    /**
     * Clears interactive mode and progress before dispatching, so the chosen animator is started
     * rather than set to a progress.
     */
    public void reset() {
        interactive = false;
        progress = 0;
        startAnimation();
    }

    /**
     * Cancels only the animator stored by the last start. It does nothing before the first one and
     * leaves interactive and progress unchanged.
     */
    public void end() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Each call reconfigures the animator from the current config and sets it to this progress.
     * The value goes on without any range check here.
     */
    public void setProgress(float progress) {
        interactive = true;
        this.progress = progress;
        startAnimation();
    }
}
