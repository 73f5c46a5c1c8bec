/*
 * Scrolls the calendar board and decides, once per gesture, whether a touch is horizontal or
 * vertical. The decision is made after the finger passes the touch slop. All three touch paths
 * update the shared gestureDirection through updateGestureDirection. Horizontal gestures go to
 * CalendarActivity's onTouch and vertical ones go to the ScrollView scroll, with a one-time
 * ACTION_CANCEL sent to the side that loses. onMeasure measures twice. It stretches the first
 * visible row to fill the viewport, or sizes it to a minimum taken from the surrounding content
 * when space is short. It sets needsExtraSpace, which onInterceptTouchEvent reads. The companion
 * helpers add up offsets, paddings and sibling heights for that sizing.
 */
package com.dralavia.periodcalendar

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import kotlin.math.abs
import kotlin.math.max
import unnamed.GestureDirection

/**
 * ScrollView to support scrolling of calendar board.
 * This class is also responsible for distinguishing between horizontal and vertical scrolling action.
 */
class LegacyCalendarScrollView(
        owner: CalendarActivity,
        val rowViews: ArrayList<View>,
        val parentScroll: ScrollView?,
        val contentGroup: ViewGroup?
) : ScrollView(owner) {

    /**
     * Searches depth first in child order and skips GONE subtrees, though INVISIBLE views are
     * still searched. It returns the first TextView with non-empty text. children is a lazy
     * Sequence, so the search stops at the first match.
     */
    fun findFirstTextView(view: View) : TextView? {
        if (view.visibility == View.GONE) return null
        if (view is TextView && view.text.isNotEmpty()) return view
        if (view !is ViewGroup) return null
        return view
                .children
                .map { view_f -> findFirstTextView(view_f) }
                .filterNotNull()
                .firstOrNull()
    }

    /**
     * ScrollView normally measures its child with an unspecified height. Here, a child with a
     * fixed height (>= 0) is measured EXACTLY at that height, so the height onMeasure writes into
     * the board takes effect. MATCH_PARENT and WRAP_CONTENT are negative and fall through to
     * super.
     */
    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val lp = child.layoutParams as MarginLayoutParams

        if (lp.height >= 0) {
            val childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width)
            val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        }
    }

    /**
     * Distance in pixels that a finger must move before the gesture direction is decided.
     */
    private val touchSlop = ViewConfiguration.get(owner).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Reset to UNDECIDED on ACTION_DOWN and set at most once per gesture, on the first move past
     * the slop.
     */
    private var gestureDirection = GestureDirection.UNDECIDED
    /**
     * Direction that dispatchTouchToChild last sent a cancel for, so each direction change sends
     * only one cancel.
     */
    private var lastDirection = GestureDirection.UNDECIDED

    var cachedHeight : Int? = null
    /**
     * We need additional space for scrolling when the screen is too small.
     */
    var needsExtraSpace = false

    /**
     * fillViewport is off because onMeasure sizes the board itself.
     */
    init {
        isVerticalScrollBarEnabled = false
        isFillViewport = false
    }

    /**
     * Example: with touchSlop 8, a move of dx 10 and dy 4 gives max 10 > 8 and dx > dy, so the
     * gesture is HORIZONTAL. Equal deltas count as VERTICAL. A move of exactly the slop leaves the
     * gesture undecided.
     */
    private fun updateGestureDirection(event: MotionEvent) {
        when {
            event.actionMasked == MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                gestureDirection = GestureDirection.UNDECIDED
            }
            event.actionMasked == MotionEvent.ACTION_MOVE && gestureDirection == GestureDirection.UNDECIDED -> {
                val deltaX = abs(event.x - downX)
                val deltaY = abs(event.y - downY)

                if (max(deltaX, deltaY) > touchSlop) {
                    gestureDirection = when {
                        deltaX > deltaY -> GestureDirection.HORIZONTAL
                        else -> GestureDirection.VERTICAL
                    }
                }
            }
        }
    }

    /**
     * While the gesture is undecided, each event goes to both the scroll and the listener. Once
     * decided, only the winning side gets events. On the switch, the losing side first receives a
     * cancelled copy: the scroll's own handling for horizontal, or the listener for vertical.
     */
    fun dispatchTouchToChild(v: View, event: MotionEvent, onTouchListener: CalendarActivity) {
        updateGestureDirection(event)

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastDirection = GestureDirection.UNDECIDED
        }

        if (lastDirection != gestureDirection && gestureDirection != GestureDirection.UNDECIDED) {
            // Sends a copy so the original event is left unchanged for the dispatches below, and
            // recycle returns the copy to the pool.
            MotionEvent.obtain(event).apply {
                action = MotionEvent.ACTION_CANCEL
                when {
                    gestureDirection == GestureDirection.HORIZONTAL -> super@LegacyCalendarScrollView.onTouchEvent(this)
                    else -> onTouchListener.onTouch(v, this)
                }
                recycle()
            }
            lastDirection = gestureDirection
        }

        // Dispatch to super only when it's expected behavior
        if (gestureDirection != GestureDirection.HORIZONTAL) {
            super.onTouchEvent(event)
        }

        // Dispatch to child only when it's expected behavior
        when {
            gestureDirection != GestureDirection.VERTICAL -> onTouchListener.onTouch(v, event)
        }
    }

    /**
     * The local lastDirection holds the direction before this event and hides the field of the
     * same name, so a change is detected per event. Without needsExtraSpace the method always
     * returns false, and touches always reach the children. With needsExtraSpace, a horizontal
     * gesture cancels the scroll's tracking once and is not intercepted; anything else uses
     * ScrollView's default interception.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val lastDirection = gestureDirection
        updateGestureDirection(ev)
        when {
            needsExtraSpace -> {
                when (gestureDirection) {
                    GestureDirection.HORIZONTAL -> {
                        if (lastDirection != gestureDirection) {
                            MotionEvent.obtain(ev).apply {
                                action = MotionEvent.ACTION_CANCEL
                                super@LegacyCalendarScrollView.onTouchEvent(this)
                                recycle()
                            }
                        }
                    }
                    else -> return super.onInterceptTouchEvent(ev)
                }
            }
        }


        return false
    }

    /**
     * Horizontal gestures are consumed without scrolling. The one-time cancel on the switch stops
     * a drag the scroll may already have started.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val lastDirection = gestureDirection
        updateGestureDirection(ev)

        when (gestureDirection) {
            GestureDirection.HORIZONTAL -> {
                if (lastDirection != gestureDirection) {
                    MotionEvent.obtain(ev).apply {
                        action = MotionEvent.ACTION_CANCEL
                        super@LegacyCalendarScrollView.onTouchEvent(this)
                        recycle()
                    }
                }
                return true
            }
            else -> return super.onTouchEvent(ev)
        }
    }

    /**
     * Two passes: the rows and the board are reset to WRAP_CONTENT and forceLayout is called, so
     * the first super.onMeasure gives natural heights rather than the fixed heights from the
     * previous pass. The board must be child 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val boardContainer = getChildAt(0)
        boardContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        rowViews.forEach { row ->
            row.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            row.forceLayout()
        }
        boardContainer.forceLayout()

        // Measure natural height of the board
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Viewport height inside this view's padding.
        val heightAvailable = measuredHeight - paddingTop - paddingBottom

        // Stretch the first visible row to prevent compressing whole board when not enough space
        val row = rowViews.firstOrNull { view -> view.visibility != View.GONE } ?: return
        val topOffset = computeTopOffset(row)

        // Space left for the row below what sits above it, clamped at 0.
        val heightStretch = max(0, heightAvailable - topOffset)

        // Only the last row is measured against the content below the board
        val ret = if (row === rowViews.last() && parentScroll != null && contentGroup != null) {
            val contentView = contentGroup
            // contentGroup must sit two levels inside a View and a ViewGroup, or these casts throw
            // ClassCastException.
            val contentParent = contentView.parent as View
            val scrollView = contentParent.parent as ViewGroup
            val scrollViewParent = scrollView.parent as? ViewGroup

            // Adds up the first two visible children of contentGroup with their margins, the
            // visible siblings of scrollView, and the vertical padding and margins of the three
            // nested views.
            val scrollContentDefaultHeight = contentView
                    .children
                    .filter(View::isVisible)
                    .take(2)
                    .fold(0, { sum: Int, view: View ->
                        val margin = view.layoutParams as? MarginLayoutParams
                        sum + view.measuredHeight + (margin?.topMargin ?: 0) + (margin?.bottomMargin ?: 0)
                    })
                    .plus(measureContentHeight(scrollViewParent, scrollView))
                    .plus(getVerticalPadding(scrollView))
                    .plus(getVerticalPadding(contentParent))
                    .plus(getVerticalPadding(contentView))

            // parentScroll's parent must be a ViewGroup, or this cast throws.
            val targetParentView = parentScroll.parent as ViewGroup
            val targetGrandParentView = targetParentView.parent as? ViewGroup
            val targetTextView = findFirstTextView(parentScroll)

            // room for two lines of the first text found in the scroll view
            val targetHeight = when (targetTextView) {
                null -> 0
                else -> 2 * targetTextView.lineHeight + targetTextView.compoundPaddingTop + targetTextView.compoundPaddingBottom
            }

            val scrollContentAdditionalHeight = targetHeight
                    .plus(measureContentHeight(targetGrandParentView, targetParentView))
                    .plus(getVerticalPadding(targetParentView))
                    .plus(getVerticalPadding(parentScroll))

            // Takes the larger of the two needs, so the row leaves room for whichever content is
            // taller.
            max(scrollContentAdditionalHeight, scrollContentDefaultHeight)
        } else {
            row.measuredHeight
        }
        // Example: heightStretch 300 and ret 400 make needsExtraSpace true, so cliffHeight =
        // max(row height, 400). With ret 250 it is false, and the row fills all 300.
        needsExtraSpace = heightStretch < ret

        val cliffHeight = when {
            needsExtraSpace -> max(row.measuredHeight, ret)
            else -> heightStretch
        }

        // Set height of row
        row.layoutParams.height = cliffHeight
        row.forceLayout()

        // Set height of the board, treating topOffset difference part as padding
        boardContainer.layoutParams.height = topOffset + cliffHeight
        boardContainer.forceLayout()

        // Re-measure so fix happens
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {

        /**
         * Follows the chain of RelativeLayout BELOW rules upward, recursing into each sibling
         * above. The offset is the sibling's own offset plus its height and bottom margin, plus
         * this view's top margin. With no sibling above, the parent's top padding is used instead.
         * Other layout params give 0. Example: parent paddingTop 10, header 50 tall with
         * bottomMargin 5, row topMargin 8 gives a row offset of 10 + 50 + 5 + 8 = 73.
         */
        fun computeTopOffset(view: View): Int {
            // Only handles RelativeLayout.

            val lp = view.layoutParams as? RelativeLayout.LayoutParams ?: return 0
            val parentView = view.parent as ViewGroup

            val siblingAbove = parentView.children.find { child -> child.id == lp.getRule(RelativeLayout.BELOW) }

            val siblingMeasuredHeight = siblingAbove?.run {
                val top = computeTopOffset(this)
                val height = this.measuredHeight
                val bottom = (this.layoutParams as ViewGroup.MarginLayoutParams)
                        .bottomMargin

                top + height + bottom
            } ?: parentView.run {
                paddingTop
            }

            return siblingMeasuredHeight + lp.topMargin
        }

        /**
         * Sums padding and, when the params carry margins, the vertical margins too.
         */
        fun getVerticalPadding(view: View): Int {
            val marginLayoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams

            return view.run {
                paddingTop + paddingBottom
            } + (marginLayoutParams?.topMargin ?: 0) + (marginLayoutParams?.bottomMargin ?: 0)
        }

        /**
         * Height that a container spends on everything except content: its own vertical padding
         * plus each visible other child's measured height and margins. A null container gives 0.
         * Heights come from the children's latest measurement. Example: padding 8 with one visible
         * sibling of 40 and margins 4 and 4 gives 8 + 48 = 56.
         */
        fun measureContentHeight(view: ViewGroup?, content: ViewGroup?): Int {
            if (view == null) return 0

            val paddingHeight = view.run {
                paddingTop + paddingBottom
            }

            val views = view.children.filter { view_f -> view_f != content && view_f.isVisible }

            val childrenHeight = views.fold(0, { sum : Int, child: View ->
                val params = child.run {
                    layoutParams
                }

                val currentMarginLayoutParams = params as? ViewGroup.MarginLayoutParams

                val topMargin = currentMarginLayoutParams?.run {
                    this.topMargin
                } ?: 0

                val bottomMargin = currentMarginLayoutParams?.run {
                    this.bottomMargin
                } ?: 0

                sum + child.measuredHeight + topMargin + bottomMargin
            })

            return paddingHeight + childrenHeight

        }

    }

}
