/*
 * RelativeLayout that reports each size change to one optional listener, leaving layout and
 * measuring to RelativeLayout.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener is called after the superclass has handled the new size and gets the same
        // new and old dimensions; with no listener set, the change is not reported.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }

    }

    public interface SizeChangedListener {
        void onSizeChanged2(int w, int h, int oldw, int oldh);
    }


    private SizeChangedListener sizeChangedListener;


    /**
     * Only one listener is kept: a new call replaces the previous one, and null removes it.
     */
    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }


    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
