/*
 * A button that leaves drawing, measuring and inflation to AppCompatButton and only records
 * whether it is attached to a window. The handler invalidates the view on any message it receives,
 * so posting to it forces a redraw.
 */
package com.dralavia.periodcalendar.ads.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

@SuppressLint("DrawAllocation")
public class SlideShineButton extends AppCompatButton {

    private int offset = 0;
    private int shineWidth = 30;
    private int shineStep = 30;
    private int shineInterval = 150;
    private boolean attached = true;
    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that constructs the
     * view, where invalidate is then called.
     */
    private Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    /**
     * The shorter constructors delegate down to the three-argument one with null attributes and
     * style 0.
     */
    public SlideShineButton(Context context) {
        this(context, null);
    }

    public SlideShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
