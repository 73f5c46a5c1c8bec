/*
 * A horizontally scrolling row of tab titles kept in step with a ViewPager. setViewPager rebuilds
 * one tab per adapter page inside a TabStripView and installs an internal page listener, so the
 * pager's adapter must be set beforehand. That listener moves the strip's indicator, scrolls the
 * row and recolors titles, then forwards each event to the listener given to
 * setOnPageChangeListener. Clicking a tab selects the page with the same index.
 */
package com.dralavia.periodcalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStripView tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int tabViewResId;
    private int tabViewTextId;
    private int scrollOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both colors are white; the selected one is more opaque than the unselected one.
        selectedTextColor = Color.parseColor("#F2FFFFFF");
        unselectedTextColor = Color.parseColor("#99FFFFFF");
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Scroll margin of 24 dp, subtracted in scrollToTab so part of the previous tab stays
        // visible.
        scrollOffset = (int) (24.0F * getResources().getDisplayMetrics().density);
        tabStrip = new TabStripView(context);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; with setFillViewport the strip
        // stretches to at least the scroll view's width.
        addView(tabStrip, -1, -2);
    }

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        TabClickListener clickListener = new TabClickListener();
        int selectedTab = viewPager.getCurrentItem();

        for(int i = 0; i < adapter.getCount(); ++i) {
            View tabView = null;
            TextView textView = null;
            // A custom layout is inflated only when tabViewResId is nonzero; otherwise
            // createTabView supplies a plain TextView.
            if (tabViewResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
                textView = tabView.findViewById(tabViewTextId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }

            // Falls back to the tab view itself as the title holder. Each tab must end up with a
            // TextView, since its color and text are set just below.
            if (textView == null && TextView.class.isInstance(tabView)) {
                textView = (TextView) tabView;
            }

            if (selectedTab == i) {
                textView.setTextColor(selectedTextColor);
            } else {
                textView.setTextColor(unselectedTextColor);
            }

            textView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(clickListener);
            tabStrip.addView(tabView);
        }

    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount != 0) {
            if (tabIndex >= 0 && tabIndex < tabStripChildCount) {
                View selectedChild = tabStrip.getChildAt(tabIndex);
                if (selectedChild != null) {
                    // Scroll target is the tab's left edge plus a partial offset. The margin is
                    // skipped only for the first tab at rest, so the row can scroll back to x = 0.
                    int targetScrollX = selectedChild.getLeft() + positionOffset;
                    if (tabIndex > 0 || positionOffset > 0) {
                        targetScrollX -= scrollOffset;
                    }

                    scrollTo(targetScrollX, 0);
                }

            }
        }
    }

    protected TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // The ripple or highlight background and all-caps text are applied only on API levels that
        // support them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }

        int padding = (int) (16.0F * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }

    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so calling this again does not duplicate them.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already set on the pager; outside listeners must use
            // setOnPageChangeListener to receive events.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }

    }

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount != 0) {
                if (position >= 0 && position < tabStripChildCount) {
                    tabStrip.setScrollPosition(position, positionOffset);
                    View selectedTitle = tabStrip.getChildAt(position);
                    // Extra scroll in proportion to the drag. A 200 px wide tab with
                    // positionOffset 0.25 adds 50 px.
                    int extraOffset = selectedTitle != null ? (int) ((float) selectedTitle.getWidth() * positionOffset) : 0;
                    scrollToTab(position, extraOffset);
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            lastScrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageSelected(int position) {
            // State 0 is idle, which happens when the page changes without a drag. The indicator
            // and scroll then jump straight to the page. During drags, onPageScrolled already
            // moves them.
            if (lastScrollState == 0) {
                tabStrip.setScrollPosition(position, 0.0F);
                scrollToTab(position, 0);
            }

            for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                // Assumes every child of the strip is a TextView.
                TextView tab = (TextView) tabStrip.getChildAt(i);
                if (position == i) {
                    tab.setTextColor(selectedTextColor);
                } else {
                    tab.setTextColor(unselectedTextColor);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                // The clicked tab is found by identity among the strip's children, and its index
                // selects the page.
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }

        }
    }
}
