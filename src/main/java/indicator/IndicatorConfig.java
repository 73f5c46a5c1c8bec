/*
 * Holds the settings of a page indicator as plain fields with setters and getters, with no
 * validation or clamping of any value. The three enum getters fill in a default the first time
 * they read null and keep it, so a null passed to their setter is replaced on the next read.
 * Numeric fields start at zero except visibleCount and selectedItem.
 */
package indicator;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;

public class IndicatorConfig {
    private AnimationType animationType;
    private Orientation orientation;
    private RtlMode rtlMode;

    /**
     * All three flags start false.
     */
    private boolean interactive;
    private boolean autoVisible;
    private boolean fadeOnIdle;

    /**
     * Starts at 3 rather than 0, and nothing here ties it to count.
     */
    private int visibleCount = 3;
    private int count;
    private int progress;
    private int selectedPosition;

    /**
     * The class does not check how these sizes relate, for example whether selectedRadius stays
     * within maxRadius.
     */
    private int radius;
    private int selectedRadius;
    private int maxRadius;
    private int selectedPadding;
    private int strokeWidth;
    private int gap;

    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Stored as an int, so only whole-number factors can be held.
     */
    private int scaleFactor;

    private int unselectedColor;
    /**
     * Stays 0 until setAnimationDuration is called.
     */
    private long animationDuration;
    /**
     * Starts at -1, distinct from the first position 0, until setSelectedItem is called.
     */
    private int selectedItem = -1;
    /**
     * Starts at 0.0f and is returned as stored, with no range check.
     */
    private float alpha;

    public void setAutoVisible(boolean autoVisible) {
        this.autoVisible = autoVisible;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setFadeOnIdle(boolean fadeOnIdle) {
        this.fadeOnIdle = fadeOnIdle;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * count is not checked against visibleCount, selectedPosition or selectedItem.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRtlMode(RtlMode rtlMode) {
        this.rtlMode = rtlMode;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setSelectedPadding(int selectedPadding) {
        this.selectedPadding = selectedPadding;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
    }

    /**
     * Any int is accepted, including values outside 0 to count - 1.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * The first read with no type set stores NONE in the field, so later reads return that same
     * value without the check.
     */
    public AnimationType getAnimationType() {
        if (animationType == null) {
            animationType = AnimationType.NONE;
        }
        return animationType;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getProgress() {
        return progress;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Same lazy default as getAnimationType, with HORIZONTAL.
     */
    public Orientation getOrientation() {
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }
        return orientation;
    }

    public int getCount() {
        return count;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Same lazy default, with Off.
     */
    public RtlMode getRtlMode() {
        if (rtlMode == null) {
            rtlMode = RtlMode.Off;
        }
        return rtlMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getGap() {
        return gap;
    }

    public int getSelectedPadding() {
        return selectedPadding;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public boolean isAutoVisible() {
        return autoVisible;
    }

    public boolean isFadeOnIdle() {
        return fadeOnIdle;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }
}
