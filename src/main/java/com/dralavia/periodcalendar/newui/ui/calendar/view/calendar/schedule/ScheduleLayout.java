// Calendar tab container: the month pager on top, the day detail below; keeps the OPEN/CLOSE state and tells listeners when its size reflows.
package com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScheduleLayout extends LinearLayout {

    /** Called before the layout changes its size, so the owner can re-place the detail panel. */
    public interface OnSizeReflowStartListener {
        void onSizeReflowStart();
    }

    private ScheduleState state = ScheduleState.OPEN;
    private boolean canScroll = true;
    private boolean clipCalendarUnderDetail;
    private ScrollView scrollView;
    private OnSizeReflowStartListener onSizeReflowStartListener;
    private Object onPageChangedListener;
    private Object onPageScrollStateListener;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScheduleState getState() {
        return state;
    }

    public void setState(ScheduleState state) {
        if (this.state == state) {
            return;
        }
        // Folding to a week is only allowed while scrolling is on.
        if (state == ScheduleState.CLOSE && !canScroll) {
            return;
        }
        startReflow();
        this.state = state;
        requestLayout();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (!canScroll && state != ScheduleState.OPEN) {
            setState(ScheduleState.OPEN);
        }
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setClipCalendarUnderDetail(boolean clip) {
        clipCalendarUnderDetail = clip;
        // The detail is drawn over the calendar while it scrolls up, so children are not clipped apart.
        setClipChildren(clip);
    }

    public void setOnSizeReflowStartListener(OnSizeReflowStartListener listener) {
        onSizeReflowStartListener = listener;
    }

    public Object getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(Object listener) {
        onPageChangedListener = listener;
    }

    public Object getOnPageScrollStateListener() {
        return onPageScrollStateListener;
    }

    public void setOnPageScrollStateListener(Object listener) {
        onPageScrollStateListener = listener;
    }

    /** The month pager moved to another month: the grid's row count may differ, so the size reflows. */
    public void onMonthPageSelected() {
        startReflow();
        requestLayout();
    }

    private void startReflow() {
        if (onSizeReflowStartListener != null) {
            onSizeReflowStartListener.onSizeReflowStart();
        }
    }
}
