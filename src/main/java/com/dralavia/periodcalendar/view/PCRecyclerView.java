/*
 * A RecyclerView that scales fling speed by a settable factor. It catches IllegalArgumentException
 * from nested scroll dispatch and touch handling and treats the event as not handled.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PCRecyclerView extends RecyclerView {
    public PCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 1 leaves flings unchanged, and 0.5 halves them.
     */
    public double speedScale = 1;

    public void setSpeedScale(double speedScale) {
        this.speedScale = speedScale;
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        try {
            boolean result = super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
            // A dispatch that left the window offset at (0, 0) is reported as not dispatched, even
            // when the base call returned true.
            if (offsetInWindow != null && offsetInWindow.length >= 2 && offsetInWindow[0] == 0 && offsetInWindow[1] == 0) {
                result = false;
            }
            return result;
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean fling(int velocityX, int velocityY) {
        // The velocities are ints, so the compound assignment truncates: 1000 at 0.75 gives 750,
        // and 3 at 0.5 gives 1.
        velocityX *= speedScale;
        velocityY *= speedScale;
        return super.fling(velocityX, velocityY);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
