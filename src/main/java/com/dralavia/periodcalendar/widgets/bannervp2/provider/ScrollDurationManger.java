/*
 * Lays items out in a line, but ignores requests from a child to be scrolled into view, and
 * scrolls to a position by giving a DurationSmoothScroller that position as its target before
 * passing the scroller on.
 */
package com.dralavia.periodcalendar.widgets.bannervp2.provider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AnchorInfo;
import unnamed.DurationSmoothScroller;
import unnamed.RecyclerState;

public class ScrollDurationManger extends LinearLayoutManager {

    /**
     * Returning false reports that no scroll took place, so focus or accessibility requests from a
     * child never move the list.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }

    @Override
    public void N0(RecyclerView recyclerView, int position) {
        // The scroller is built with this manager and the RecyclerView's context, and its target
        // is set before the scroller is handed on.
        DurationSmoothScroller smoothScroller =
                new DurationSmoothScroller(this, recyclerView.getContext());
        // target position of the smooth scroller
        smoothScroller.a = position;
        this.O0(smoothScroller);
    }

    @Override
    public void h0(RecyclerView.Recycler recycler, RecyclerState state, AnchorInfo layoutState) {
        throw null;
    }

    @Override
    public void calculateExtraLayoutSpace(RecyclerState state, int[] extraLayoutSpace) {
        throw null;
    }

    @Override
    public boolean v0(RecyclerView.Recycler recycler, RecyclerState state, int requestedValue, Bundle args) {
        throw null;
    }
}
