/*
 * Draws one legend sample of a calendar day cell: a background chosen by cellType, a day number
 * near the bottom-left, a small subtitle near the top-right and an optional icon. onMeasure stores
 * the resolved size in width and height, and onDraw lays out every shape from those two fields, so
 * drawing relies on a measure pass having run first. One Paint, bgPaint, is reused in turn for the
 * background, both texts and the icon, so each step sets the paint values it depends on before
 * drawing.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import util.BitmapUtils;

import com.dralavia.periodcalendar.R;

import qp.TypefaceManager;

public class CalendarHelpCell extends View {

    public final Activity activity;
    public final Paint bgPaint = new Paint();
    public final Paint strokePaint = new Paint();
    /**
     * Loaded once in the constructor from iconId; when it is null the icon step of onDraw is
     * skipped.
     */
    public final Bitmap icon;
    public final String label;
    public final String subtitle;
    /**
     * Picks the background and text colors in onDraw: 1 to 7 have their own branch, and any other
     * value falls to the default filled square rectangle.
     */
    public final int cellType;
    /**
     * When true the icon sits in the bottom-right corner; when false it sits near the top-left.
     */
    public final boolean alignRight;
    /**
     * Overwritten with the dp_8 dimension by types 4 to 7 each time they draw; the other types
     * ignore it and draw square corners.
     */
    public int cornerRadius = 0;
    /**
     * Set by onMeasure and read by onDraw; both stay 0 until the first measure pass, which would
     * make every shape empty.
     */
    public int width;
    public int height;

    /**
     * Same as the six-argument constructor but with the day number fixed to "1".
     */
    public CalendarHelpCell(
            Activity activity, int cellType, int iconId, boolean alignRight, String subtitle) {
        super(activity);
        this.activity = activity;
        this.cellType = cellType;
        this.icon = BitmapUtils.getBitmap(iconId, activity);
        this.alignRight = alignRight;
        this.label = "1";
        this.subtitle = subtitle;
    }

    /** A legend sample showing the given day number (label) and the small number under it (subtitle). */
    public CalendarHelpCell(
            Activity activity, int cellType, int iconId, boolean alignRight, String label, String subtitle) {
        super(activity);
        this.activity = activity;
        this.cellType = cellType;
        this.icon = BitmapUtils.getBitmap(iconId, activity);
        this.alignRight = alignRight;
        this.label = label;
        this.subtitle = subtitle;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Anti-alias, path effect and shader are reset at the start of every draw because bgPaint
        // is shared across all drawing steps and across draws.
        bgPaint.setAntiAlias(true);
        bgPaint.setPathEffect(null);
        bgPaint.setShader(null);
        RectF bgRectF = new RectF(0, 0, width, height);
        // The outline rectangle is inset by 1.5px on each side so the half of the stroke that
        // falls outside the path is not cut off at the view edges; only type 4 uses it.
        RectF strokeRectF =
                new RectF(
                        1.5f,
                        1.5f,
                        width - 1.5f,
                        height - 1.5f);
        int textColor;
        int subtitleColor;
        // Every branch sets both textColor and subtitleColor, which Java requires before the text
        // steps below can read them.
        switch (cellType) {
            case 1:
            case 3:
                // Types 1 and 3 share the square fill and differ only in their three colors.
                if (cellType == 1) {
                    textColor = 0xFFFFFFFF;
                    subtitleColor = 0xCCFFFFFF;
                } else {
                    textColor = activity.getResources().getColor(R.color.black);
                    subtitleColor = activity.getResources().getColor(R.color.black_30);
                }
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(cellType == 1 ? 0xFFFF8EA6 : 0xFFFFFDC4);
                canvas.drawRect(bgRectF, bgPaint);
                break;
            case 2:
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(0xFFFFEDF1);
                canvas.drawRect(bgRectF, bgPaint);

                textColor = 0xFFFF3C7D;
                subtitleColor = 0xB2FF3C7D;
                break;
            case 4:
                // Type 4 is the only one with an outline: a filled rounded rectangle first, then
                // the stroke drawn over it with strokePaint, whose settings are reapplied on each
                // draw.
                cornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                textColor = activity.getResources().getColor(R.color.card_text);
                subtitleColor = activity.getResources().getColor(R.color.card_text_20);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(activity.getResources().getColor(R.color.card_background_44));
                canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(activity.getResources().getDimensionPixelSize(R.dimen.dp_1));
                strokePaint.setColor(activity.getColor(R.color.card_background_168));
                strokePaint.setAntiAlias(true);
                strokePaint.setPathEffect(null);
                strokePaint.setShader(null);
                canvas.drawRoundRect(strokeRectF, cornerRadius, cornerRadius, strokePaint);
                break;
            case 5:
                cornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                textColor = activity.getResources().getColor(R.color.black);
                subtitleColor = activity.getResources().getColor(R.color.black_30);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(0xFFFFFDBD);
                canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint);
                break;
            case 6:
                cornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                textColor = activity.getResources().getColor(R.color.white);
                subtitleColor = activity.getResources().getColor(R.color.black_30);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(0xFFFF87A6);
                canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint);
                break;
            case 7:
                cornerRadius = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                textColor = Color.parseColor("#FFFF6699");
                subtitleColor = activity.getResources().getColor(R.color.black_30);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(activity.getColor(R.color.card_background_167));
                canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint);
                break;
            default:
                textColor = activity.getResources().getColor(R.color.black);
                subtitleColor = activity.getResources().getColor(R.color.black_30);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(activity.getResources().getColor(R.color.white));
                canvas.drawRect(bgRectF, bgPaint);
                break;
        }

        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setTypeface(TypefaceManager.getInstance().getNumberTypeface());
        bgPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.sp_16));
        bgPaint.setColor(textColor);
        canvas.drawText(
                this.label,
                activity.getResources().getDimensionPixelSize(R.dimen.dp_6),
                (float) height - activity.getResources().getDimensionPixelSize(R.dimen.dp_7),
                bgPaint);

        bgPaint.setTypeface(TypefaceManager.getInstance().getLabelTypeface());
        bgPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.sp_10));
        bgPaint.setColor(subtitleColor);
        // subtitle must not be null, since its length is read here; the measured bounds give the
        // text height used to center it vertically below.
        Rect bound = new Rect();
        bgPaint.getTextBounds(subtitle, 0, subtitle.length(), bound);
        // Right-aligns the subtitle so its end falls dp_5 from the right edge whatever its length.
        float startX =
                (float) width
                        - bgPaint.measureText(this.subtitle)
                        - activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
        // Centers the text in a band dp_12 tall that starts dp_5 from the top: the baseline is the
        // band top plus the text height plus half the leftover space. With dp_5 = 5px, dp_12 =
        // 12px and a text 8px high, startY = 5 + 8 + (12 - 8) / 2 = 15.
        float startY =
                (float)
                                (activity.getResources().getDimensionPixelSize(R.dimen.dp_5)
                                        + bound.height())
                        + (float)
                                (activity.getResources().getDimensionPixelSize(R.dimen.dp_12)
                                        - bound.height())
                                / 2f;
        canvas.drawText(this.subtitle, startX, startY, bgPaint);

        // drawBitmap applies the paint's alpha, so an opaque color is set first; otherwise a
        // translucent subtitle color such as 0xCCFFFFFF would also fade the icon.
        bgPaint.setColor(Color.WHITE);
        if (icon != null) {
            if (alignRight) {
                // The icon is scaled into a dp_12 square flush with the bottom-right corner.
                canvas.drawBitmap(
                        icon,
                        null,
                        new Rect(
                                width - activity.getResources().getDimensionPixelSize(R.dimen.dp_12),
                                height - activity.getResources().getDimensionPixelSize(R.dimen.dp_12),
                                width,
                                height),
                        bgPaint);
            } else {
                // Here the dp_12 square starts dp_4 in from the top and left edges.
                canvas.drawBitmap(
                        icon,
                        null,
                        new Rect(
                                activity.getResources().getDimensionPixelSize(R.dimen.dp_4),
                                activity.getResources().getDimensionPixelSize(R.dimen.dp_4),
                                activity.getResources().getDimensionPixelSize(R.dimen.dp_4)
                                        + activity.getResources().getDimensionPixelSize(R.dimen.dp_12),
                                activity.getResources().getDimensionPixelSize(R.dimen.dp_4)
                                        + activity.getResources().getDimensionPixelSize(R.dimen.dp_12)),
                        bgPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size under EXACTLY and AT_MOST and the suggested minimum
        // under UNSPECIFIED; the results are kept in the fields for onDraw.
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
