/*
 * Draws a vertical BMI chart with eight solid colored bands, underweight at the bottom and obese
 * at the top. Each band carries a name and a BMI range, and a horizontal marker shows the current
 * value. setResult stores the value and picks its band. draw then resizes the view to reach the
 * bottom of its parent and paints the bands, labels and marker in that order. Bands are placed by
 * bmiScale, a display scale, while the marker is mapped from the real limits in bmiLimits onto
 * that scale, so the index chosen in setResult must match the stored value.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.R;

public class BMIBigView extends ImageView {
    private float bmi;
    private Context context;
    private int viewWidth, viewHeight;
    /**
     * Pixels per dp. Every text size, padding and stroke width below is multiplied by it.
     */
    private float density;
    /**
     * Index of the band that holds bmi, set by colorForBmi. drawMarker reads it to choose which
     * pair of limits to interpolate between, and it stays 0 until setResult is called.
     */
    private int segmentIndex = 0;

    public BMIBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public BMIBigView(Context context) {
        super(context);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Paints the bands as one hard-stop gradient and then draws the labels over it, running from
     * obese at the top to underweight at the bottom.
     */
    private void drawChart(Canvas canvas) {
        // Each fraction is measured from the top as the distance below the largest scale value.
        // With the shown scale the total is 25, giving start1 0.06, start2 0.22, start3 0.38,
        // start4 0.54, start5 0.8, start6 0.88, start7 0.94 and start8 1.0.
        float total = bmiScale[bmiScale.length - 1] - bmiScale[0];
        float start1 = (bmiScale[bmiScale.length - 1] - bmiScale[7]) / (total);
        float start2 = (bmiScale[bmiScale.length - 1] - bmiScale[6]) / (total);
        float start3 = (bmiScale[bmiScale.length - 1] - bmiScale[5]) / (total);
        float start4 = (bmiScale[bmiScale.length - 1] - bmiScale[4]) / (total);
        float start5 = (bmiScale[bmiScale.length - 1] - bmiScale[3]) / (total);
        float start6 = (bmiScale[bmiScale.length - 1] - bmiScale[2]) / (total);
        float start7 = (bmiScale[bmiScale.length - 1] - bmiScale[1]) / (total);
        float start8 = (bmiScale[bmiScale.length - 1] - bmiScale[0]) / (total);

        // Each band gets the same color at both of its ends, so colors do not blend within a band.
        int color10 = PeriodColors.colorVerySeverelyObese();
        int color11 = PeriodColors.colorVerySeverelyObese();
        int color20 = PeriodColors.colorSeverelyObese();
        int color21 = PeriodColors.colorSeverelyObese();
        int color30 = PeriodColors.colorModeratelyObese();
        int color31 = PeriodColors.colorModeratelyObese();
        int color40 = PeriodColors.colorOverweight();
        int color41 = PeriodColors.colorOverweight();
        int color50 = PeriodColors.colorHealthyWeight();
        int color51 = PeriodColors.colorHealthyWeight();
        int color60 = PeriodColors.colorUnderweight();
        int color61 = PeriodColors.colorUnderweight();
        int color70 = PeriodColors.colorSeverelyUnderweight();
        int color71 = PeriodColors.colorSeverelyUnderweight();
        int color80 = PeriodColors.colorVerySeverelyUnderweight();
        int color81 = PeriodColors.colorVerySeverelyUnderweight();

        // Each boundary position appears twice, so the color jumps at that point instead of
        // fading. For example, 0 to 0.06 of the height is one solid color and 0.06 to 0.22 is the
        // next.
        Shader verticalGradient = new LinearGradient(
                0, 0, 0, viewHeight,
                new int[]{color10, color11, color20, color21, color30, color31, color40, color41
                        , color50, color51, color60, color61, color70, color71, color80, color81},
                new float[]{0, start1, start1, start2, start2, start3, start3, start4, start4, start5, start5, start6, start6, start7, start7, start8
                }, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(verticalGradient);
        paint.setAntiAlias(true);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), paint);


        Paint paintText = new Paint();
        paintText.setAntiAlias(true);

        // Each name is placed at the top of its band, and the band height is passed so that
        // drawLabel can pad the name down by a tenth of it.
        drawLabel(
                context.getString(R.string.bmi_very_severely_underweight), paintText, canvas,
                start7,
                (start8 - start7) * viewHeight);
        // drawRangeLabel halves the sum of two adjacent fractions, which centers the range at the
        // middle of the band: 1.0 + 0.94 gives 0.97 of the height.
        drawRangeLabel("<15.0",
                paintText, canvas,
                start8 + start7);

        drawLabel(
                context.getString(R.string.bmi_severely_underweight), paintText, canvas,
                start6,
                (start7 - start6) * viewHeight);
        drawRangeLabel("15.0-16.0",
                paintText, canvas,
                start7 + start6);

        drawLabel(
                context.getString(R.string.bmi_underweight), paintText, canvas,
                start5,
                (start6 - start5) * viewHeight);
        drawRangeLabel("16.0-18.5",
                paintText, canvas,
                start6 + start5);

        drawLabel(
                context.getString(R.string.bmi_healthy_weight), paintText, canvas,
                start4,
                (start5 - start4) * viewHeight);
        drawRangeLabel("18.5-25.0",
                paintText, canvas,
                start5 + start4);

        drawLabel(
                context.getString(R.string.bmi_overweight), paintText, canvas,
                start3,
                (start4 - start3) * viewHeight);
        drawRangeLabel("25.0-30.0",
                paintText, canvas,
                start4 + start3);

        drawLabel(
                context.getString(R.string.bmi_moderately_obese), paintText, canvas,
                start2,
                (start3 - start2) * viewHeight);
        drawRangeLabel("30.0-35.0",
                paintText, canvas,
                start3 + start2);

        drawLabel(
                context.getString(R.string.bmi_severely_obese), paintText, canvas,
                start1,
                (start2 - start1) * viewHeight);
        drawRangeLabel("35.0-40.0",
                paintText, canvas,
                start2 + start1);

        // The topmost band starts at 0, so only start1 is passed for its range label, which is
        // then halved to 0.03.
        drawLabel(
                context.getString(R.string.bmi_very_severely_obese), paintText, canvas,
                0,
                (start1) * viewHeight);
        drawRangeLabel(">40",
                paintText, canvas, start1);

        // The marker is drawn last so that it sits above the bands and labels.
        drawMarker(canvas);
    }

    /**
     * Draws white text with a drop shadow near the left edge. offset is the top of the band as a
     * fraction of the height.
     */
    private void drawLabel(String label, Paint paint, Canvas canvas, float offset, float height) {
        paint.setTextSize(14 * density);
        // -0x1000000 is 0xFF000000 as an int, an opaque black shadow placed 2 px below the text.
        paint.setShadowLayer(1.5f, 0f, 2f, -0x1000000);
        paint.setColor(0xFFFFFFFF);
        float x = density * 10;
        // Adding the ascent-to-descent height puts the baseline one text height below the band
        // top. Then 10% of the band height adds padding, so a band 100 px tall gets 10 px.
        float y = viewHeight * offset + (-paint.ascent() - paint.descent()) + height * 10 / 100;
        canvas.drawText(label, x, y, paint);
    }

    /**
     * Draws a translucent strip, a line in the band color and the value text at the height that
     * matches bmi.
     */
    private void drawMarker(Canvas canvas) {
        float[] valeuPositionY = new float[bmiScale.length];
        for (int i = 0; i < bmiScale.length; i++) {
            // Distances from the bottom for each scale value. With viewHeight 500, 18.5 maps to
            // 5/25 of it (100 px) and 25 maps to 11.5/25 (230 px).
            valeuPositionY[i] = (bmiScale[i] - bmiScale[0]) / (bmiScale[bmiScale.length - 1] - bmiScale[0]) * viewHeight;
            Log.e("valeuPositionY", viewHeight + "..." + valeuPositionY[i]);

        }

        Paint bg = new Paint();
        bg.setAntiAlias(true);
        Rect textBounds = new Rect();
        float positionY;

        // Values at or below the lowest limit pin to the bottom and values above the highest limit
        // pin to the top. Anything else is interpolated inside its band.
        if (bmi <= bmiLimits[0]) {
            positionY = 0;
        } else if (bmi > bmiLimits[bmiLimits.length - 1]) {
            positionY = viewHeight;
        } else {
            float bmiValue1 = bmiLimits[this.segmentIndex];
            float bmiValue2 = bmiLimits[this.segmentIndex + 1];
            float positionY1 = valeuPositionY[this.segmentIndex];
            float positionY2 = valeuPositionY[this.segmentIndex + 1];
            float height = bmiValue2 - bmiValue1;
            // Linear interpolation maps a real BMI onto the display scale. A bmi of 22 in band 3
            // lies (22 - 18.5) / 6.5 of the way from 100 px to 230 px, about 170 px above the
            // bottom at viewHeight 500.
            positionY = (bmi - bmiValue1) / height * (positionY2 - positionY1) + positionY1;
        }

        // These clamps keep the marker inside the view even if the interpolation overshoots.
        if (positionY >= viewHeight) {
            positionY = viewHeight;
        }
        if (positionY <= 0) {
            positionY = 0;
        }
        // The unit's exponent is drawn separately below as a smaller, raised "2".
        String bmiStr = bmi + " kg/m";
        bg.setTextSize(16 * density);
        bg.getTextBounds(bmiStr, 0, bmiStr.length(), textBounds);
        bg.setColor(0xFF000000);
        bg.setAlpha(50);
        // The strip spans the text height plus 6 dp above and below the line. An alpha of 50 out
        // of 255 keeps the bands visible through it.
        canvas.drawRect(new Rect(0, (int) (viewHeight - positionY - textBounds.height() - 6 * density), viewWidth, (int) (viewHeight - positionY + textBounds.height() + 6 * density)), bg);

        // colorForBmi also sets segmentIndex again here, after the position has already been
        // computed from it.
        bg.setColor(colorForBmi(bmi));
        bg.setStrokeWidth(2 * density);
        canvas.drawLine(0, viewHeight - positionY, viewWidth, viewHeight - positionY, bg);
        bg.setColor(0xFFFFFFFF);
        float textHeight = viewHeight - positionY - 5 * density - textBounds.height();
        // The text goes above the line when it fits below the top edge. Near the top it moves
        // below the line instead.
        if (textHeight >= 0) {
            canvas.drawText(bmiStr,
                    (viewWidth - textBounds.width()) / 2,
                    (int) (viewHeight - positionY - 5 * density), bg);
            // Three quarters of 16 dp gives 12 dp for the exponent, which is placed just right of
            // the value text and raised relative to its baseline.
            bg.setTextSize(bg.getTextSize() * 3 / 4);
            canvas.drawText("2",
                    (viewWidth + textBounds.width()) / 2 + 2 * density,
                    (int) (viewHeight - positionY - 10 * density), bg);
        } else {
            canvas.drawText(bmiStr,
                    (viewWidth - textBounds.width()) / 2,
                    (int) (viewHeight - positionY + textBounds.height() + 5 * density), bg);
            bg.setTextSize(bg.getTextSize() * 3 / 4);
            canvas.drawText("2",
                    (viewWidth + textBounds.width()) / 2 + 2 * density,
                    (int) (viewHeight - positionY + textBounds.height()), bg);
        }
    }

    /**
     * Draws white text right-aligned with a 10 dp margin. offset is the sum of a band's two
     * boundary fractions, which is halved to reach the band's middle.
     */
    private void drawRangeLabel(String label, Paint paint, Canvas canvas, float offset) {
        paint.setTextSize(14 * density);
        paint.setColor(0xFFFFFFFF);
        float hOffset = paint.measureText(label) + 10 * density;
        float x = viewWidth - hOffset;
        float h = (-paint.ascent() - paint.descent());
        // Adding half the text height centers the glyphs vertically on the middle of the band.
        float y = viewHeight * offset / 2 + h / 2;
        canvas.drawText(label, x, y, paint);
    }

    /**
     * Display positions of the band boundaries. They differ from bmiLimits at index 2 and from
     * index 5 onward, so some bands are drawn wider or narrower than their real BMI ranges.
     */
    private float[] bmiScale = new float[]{
            13.5f, 15, 16.5f, 18.5f, 25, 29, 33, 37, 38.5f};

    /**
     * Real band limits. The outer values 13.5 and 41.5 only bound the two end bands for
     * interpolation.
     */
    private float[] bmiLimits = new float[]{
            13.5f, 15, 16, 18.5f, 25, 30, 35, 40, 41.5f};

    /**
     * Uses strict less-than, so a value exactly on a limit falls in the upper band: 18.5 counts as
     * healthy weight and 40 as very severely obese. Besides returning the color, it records the
     * band in segmentIndex.
     */
    private int colorForBmi(double b) {
        int aColor;
        if (b < bmiLimits[1]) {
            aColor = PeriodColors.colorVerySeverelyUnderweight();
            segmentIndex = zoneIndex0;
        } else if (b < bmiLimits[2]) {
            aColor = PeriodColors.colorSeverelyUnderweight();
            segmentIndex = zoneIndex1;
        } else if (b < bmiLimits[3]) {
            aColor = PeriodColors.colorUnderweight();
            segmentIndex = zoneIndex2;
        } else if (b < bmiLimits[4]) {
            aColor = PeriodColors.colorHealthyWeight();
            segmentIndex = zoneIndex3;
        } else if (b < bmiLimits[5]) {
            aColor = PeriodColors.colorOverweight();
            segmentIndex = zoneIndex4;
        } else if (b < bmiLimits[6]) {
            aColor = PeriodColors.colorModeratelyObese();
            segmentIndex = zoneIndex5;
        } else if (b < bmiLimits[7]) {
            aColor = PeriodColors.colorSeverelyObese();
            segmentIndex = zoneIndex6;
        } else {
            aColor = PeriodColors.colorVerySeverelyObese();
            segmentIndex = zoneIndex7;
        }
        return aColor;
    }

    /**
     * Fixed band indexes 0 to 7, from bottom to top, each matching a pair of adjacent bmiLimits
     * entries.
     */
    private final int zoneIndex0 = 0;
    private final int zoneIndex1 = 1;
    private final int zoneIndex2 = 2;
    private final int zoneIndex3 = 3;
    private final int zoneIndex4 = 4;
    private final int zoneIndex5 = 5;
    private final int zoneIndex6 = 6;
    private final int zoneIndex7 = 7;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The cast requires the view's layout params to be LinearLayout.LayoutParams; any other
        // type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        // Stretches the view from its top to the bottom edge of its parent. The chart height is
        // taken from this value rather than from getHeight.
        layoutParams.height = ((View) getParent()).getHeight() - this.getTop();
        setLayoutParams(layoutParams);

        viewWidth = this.getWidth();
        viewHeight = layoutParams.height;
        drawChart(canvas);
    }

    /**
     * Must be called before drawing so that segmentIndex matches the value. It does not itself
     * request a redraw.
     */
    public void setResult(float bmi) {
        this.bmi = bmi;
        colorForBmi(bmi);
    }
}
