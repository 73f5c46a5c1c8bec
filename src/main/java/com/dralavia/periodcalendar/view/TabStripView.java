/*
 * Draws tab decoration over a horizontal row of child views: a thick underline beneath the
 * selected child, a full-width bottom border, and short vertical dividers between neighbouring
 * children. A caller drives it through setScrollPosition with the selected position and a 0-to-1
 * offset toward the next child. onDraw then slides and blends the underline between the two.
 * Colours come from a custom SlidingTabLayout.TabColorizer when one is set, otherwise from the
 * built-in SimpleTabColorizer; setting indicator or divider colours discards the custom one.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabStripView extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int bottomBorderColor;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final SimpleTabColorizer defaultColorizer;
    private SlidingTabLayout.TabColorizer  customColorizer;

    private final float dividerHeight;
    private final Paint dividerPaint;

    private int selectedPosition;
    private float selectionOffset;

    TabStripView(Context context) {
        this(context, null);
    }

    TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout, as a ViewGroup, skips onDraw by default; without this call none of the
        // decoration would appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Foreground colour at 15% opacity: 0.15 * 255 = 38.25, cast to 38 for the alpha byte.
        bottomBorderColor = modifyAlpha(themeForegroundColor, (byte) (0.15f * 255));

        defaultColorizer = new SimpleTabColorizer();
        // -1 is 0xFFFFFFFF, opaque white, used as the single indicator colour for every tab. The
        // dividers get the foreground colour with alpha 0, so they draw fully transparent.
        defaultColorizer.setIndicatorColors(-1);
        defaultColorizer.setDividerColors(modifyAlpha(themeForegroundColor, (byte) (0.0f * 255)));
        bottomBorderThickness = (int) (0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // Converted from dp to pixels; at density 2.0 the underline is 6 px tall.
        selectedIndicatorThickness = (int) (3.0f * density);
        selectedIndicatorPaint = new Paint();

        // A fraction of the strip's height, not pixels. onDraw clamps it to 0..1 and multiplies it
        // by the height.
        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1.0f * density));
    }

    /**
     * position is the index of the left-hand child and selectionOffset the 0-to-1 progress toward
     * the next one. invalidate schedules a redraw with the new values.
     */
    void setScrollPosition(int position, float selectionOffset) {
        this.selectedPosition = position;
        this.selectionOffset = selectionOffset;
        invalidate();
    }

    void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // With dividerHeight 0.5 and a 96 px strip, dividers are 48 px tall, and separatorTop
        // below becomes (96 - 48) / 2 = 24, centring them.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index here, because getChildAt returns null
            // for an index out of range.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);


            // Only runs while moving toward an existing next child. For offset 0.25, current left
            // 0 and next left 200, left becomes 0.25 * 200 + 0.75 * 0 = 50; right moves the same
            // way.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset, so at 0.25 the colour is 25% next and
                    // 75% current.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset)  * right);
            }
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }
        // Drawn after the underline, so where the two overlap the border paints over it.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(),
                height, bottomBorderPaint);

        int separatorTop = (height - dividerHeightPx) / 2;
        // Draws childCount - 1 dividers, each at a child's right edge, so none follows the last
        // child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Mixes each RGB channel linearly, with ratio weighting color1. Color.rgb makes the result
     * fully opaque, so any alpha in the inputs is dropped.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Replaces the top byte of the colour with alpha. A negative byte is sign-extended first, but
     * the shift by 24 keeps only its low 8 bits, so the top byte comes out right either way. For
     * example, alpha 38 on 0xFF336699 gives 0x26336699.
     */
    private static int modifyAlpha(int color, byte alpha) {
        return alpha << 24 | (color & 0x00ffffff);
    }

    /**
     * Cycles through its arrays by position modulo length: with two indicator colours, position 3
     * uses the second. The arrays are stored as given, not copied. Each must hold at least one
     * colour, since an empty array makes % throw ArithmeticException.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
