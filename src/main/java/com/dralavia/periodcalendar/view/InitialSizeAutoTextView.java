/*
 * Keeps a single-line auto-sizing text view from ever being shorter than its text needs at the
 * size it was inflated with. The constructor adds the inflated text size to the auto-size step
 * list when that list tops out lower, so the text can grow back to it. On every measure,
 * getInitialLineHeight lays out the current, transformed text in a one-line StaticLayout at the
 * inflated size. It takes the tallest of the padded, unpadded and font-metric heights, adds
 * compound padding, and raises the minimum height to that before normal measuring runs.
 * buildLayout copies the view's spacing, direction and font-metric settings so that layout matches
 * what the view draws.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;

import unnamed.AutoSizeCompat;
import unnamed.LineHeightCompat;
import unnamed.LineSpacingCompat;
import unnamed.ViewBinder;

public class InitialSizeAutoTextView extends AppCompatTextView {
    public InitialSizeAutoTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public InitialSizeAutoTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Forced to one line; buildLayout also caps at one line, so the computed height always
        // describes a single line.
        setMaxLines(1);
        setHorizontallyScrolling(false);
        int initialMaxSizes[];
        // Auto-size settings are read through AutoSizeCompat from O_MR1 on and through the
        // AppCompat getters before it; with auto-size off nothing is changed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1 ? AutoSizeCompat.getAutoSizeTextType(this) != AppCompatTextView.AUTO_SIZE_TEXT_TYPE_NONE : getAutoSizeTextType() != AppCompatTextView.AUTO_SIZE_TEXT_TYPE_NONE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1)
                initialMaxSizes = AutoSizeCompat.getAutoSizeTextAvailableSizes(this);
            else
                initialMaxSizes = getAutoSizeTextAvailableSizes();
            int initTextSize = Math.round(initialTextSize);
            // Only the last entry is compared, so the list is taken as ascending. Example: sizes
            // {12, 14, 16} with an inflated size of 18 become {12, 14, 16, 18}. An empty list, or
            // one whose last entry is already 18 or more, is left alone.
            if (initialMaxSizes.length != 0 && initialMaxSizes[initialMaxSizes.length - 1] < initTextSize) {
                initialMaxSizes = Arrays.copyOf(initialMaxSizes, initialMaxSizes.length + 1);
                initialMaxSizes[initialMaxSizes.length - 1] = initTextSize;
                ViewBinder.setAutoSizeSizes(this, initialMaxSizes);
            }
        }
    }

    /**
     * Field initializers run right after the super constructor and before the constructor body, so
     * these already hold the inflated size and minimum height when the constructor rounds the
     * size; a negative minimum height is clamped to 0.
     */
    public final float initialTextSize = getTextSize();
    public final int initialMinHeight = Math.max(0, getMinHeight());

    private int getInitialLineHeight() {
        TextPaint textPaint = new TextPaint(getPaint());
        // Rounded up so the computed height never falls short for a fractional text size.
        textPaint.setTextSize((float)Math.ceil(initialTextSize));
        CharSequence text = getText();
        // The transformed text is measured, so the layout sizes the same characters the view
        // actually shows.
        final TransformationMethod tm = getTransformationMethod();
        if (tm != null) {
            final CharSequence transformed = tm.getTransformation(text, this);
            if (transformed != null) {
                text = transformed;
            }
        }
        // Kept at least 1 so an empty text still gets a valid layout width.
        int desiredWidth = Math.max(1, (int)Math.ceil(Layout.getDesiredWidth(text, textPaint)));
        StaticLayout layout = buildLayout(text, textPaint, desiredWidth, true);
        int layoutHeight = layout.getHeight();
        // When the view draws without font padding, a second, unpadded layout is built; the max
        // below keeps the larger of the two either way.
        int includeFontPaddingHeight = getIncludeFontPadding() ? layoutHeight : buildLayout(text, textPaint, desiredWidth, false).getHeight();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The full font extent from top to bottom sets a floor for fonts whose layout line is
        // shorter than their glyphs.
        int baseLineHeight = (int)Math.ceil(fontMetrics.bottom - fontMetrics.top);
        int calculatedHeight = Math.max(Math.max(includeFontPaddingHeight, layoutHeight), baseLineHeight);
        calculatedHeight += getCompoundPaddingTop();
        calculatedHeight += getCompoundPaddingBottom();
        return calculatedHeight;
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Starting from the inflated minimum means this floor can only rise above what the layout
        // asked for, never drop below it.
        int minHeight = initialMinHeight;

        final int newInitialMinHeight = getInitialLineHeight();
        if (newInitialMinHeight > minHeight) {
            minHeight = newInitialMinHeight;
        }

        // setMinHeight requests a new layout, so it is only called when the value actually
        // changes, not on every pass.
        if (getMinHeight() != minHeight) {
            setMinHeight(minHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds a one-line layout with the view's own line spacing and, on newer releases, its
     * fallback spacing, text direction and minimum font metrics, so heights measured here match
     * the drawn text; includePad picks the padded or unpadded height.
     */
    public final StaticLayout buildLayout(CharSequence charSequence, TextPaint textPaint, int maxWidth, boolean includePad) {
        final StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, maxWidth)
                        .setMaxLines(1)
                        .setIncludePad(includePad)
                        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            LineSpacingCompat.applyFallbackLineSpacing(builder, isFallbackLineSpacing());
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            builder.setTextDirection(getTextDirectionHeuristic());
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Use minimum font metrics only if they are set. If they are not set but the locale preferred line height is used, calculate them.
            Paint.FontMetrics minimumFontMetrics = getMinimumFontMetrics();
            if (minimumFontMetrics == null && isLocalePreferredLineHeightForMinimumUsed()) {
                minimumFontMetrics = new Paint.FontMetrics();
                textPaint.getFontMetricsForLocale(minimumFontMetrics);
            }
            LineHeightCompat.applyMinimumFontMetrics(builder, minimumFontMetrics);
        }
        return builder.build();
    }
}
