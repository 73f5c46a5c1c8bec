/*
 * Vertical scroll container that takes a touch stream from its children only when ScrollView
 * itself would intercept it and the gesture detector judges the drag to be mostly vertical.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 日历控件滑动视图
 *
 */
public class CalendarScrollView extends ScrollView implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;

    public CalendarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the detector is only fed events that ScrollView already wants
        // to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    /**
     * Every listener callback but onScroll returns false; onScroll is true for a drag of 45
     * degrees or steeper, so vertical drags are taken from children.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Angle of the drag from horizontal in degrees. distanceX 10 with distanceY 20 gives about
        // 63, which intercepts, while 20 with 10 gives about 27, which does not.
        double angel = Math.atan2(Math.abs(distanceY), Math.abs(distanceX)) * 180 / Math.PI;
        if (angel < 45) {
            return false;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
