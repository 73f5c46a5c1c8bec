/*
 * Draws outlined text by pairing this view with a hidden plain TextView built from the same
 * attributes, whose paint is set to a wide rounded stroke in a fixed colour. Measuring copies the
 * text into that twin, while layout and setLayoutParams mirror its bounds and params. Drawing
 * resizes the twin to the current text size and paints it before the normal fill.
 */
package com.dralavia.periodcalendar.ui.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import util.DensityUtil;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Both constructors create this before initStroke reads its paint, so it is never null once
     * the view exists.
     */
    private TextView strokeView = null;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeView = new TextView(context, attrs, defStyleAttr);
        initStroke();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        strokeView.draw(canvas);
        // The stroke is painted first so the filled glyphs from super.onDraw cover its inner part,
        // leaving the outer edge as an outline.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence strokeTx = strokeView.getText();
        // Text is synced here rather than in setText. When it differs, it is copied and a redraw
        // is queued so the outline shows the new text.
        if (strokeTx == null || !strokeTx.equals(this.getText())) {
            strokeView.setText(this.getText());
            postInvalidate();
        }
        // Same measure specs as this view, so the twin's size tracks it.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }


    public void initStroke() {
        Paint tp = strokeView.getPaint();
        tp.setStrokeWidth(DensityUtil.dpToPx(6.0F));
        tp.setStyle(Paint.Style.STROKE);
        tp.setStrokeCap(Paint.Cap.ROUND);
        tp.setStrokeJoin(Paint.Join.ROUND);
        strokeView.setTextColor(Color.parseColor("#7444DB"));
        // Copied once at construction; later setGravity calls on this view do not reach the twin.
        strokeView.setGravity(this.getGravity());
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

}
