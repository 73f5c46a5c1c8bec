/*
 * Caps the width children are measured and laid out in, centers them inside the full width this
 * layout still reports, and keeps presses in the side margins usable. onMeasure stores the cap in
 * adaptiveWidth, and onLayout and dispatchTouchEvent read it afterwards. A press in a margin is
 * held by touchHelper and moved to an x inside the content. It is replayed to the children only
 * after the finger passes the touch slop. Every other press takes the normal dispatch path.
 */
package com.dralavia.periodcalendar.utils.adaptive

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import unnamed.ScreenUtils
import unnamed.ScrollState
import unnamed.TouchHelper
import kotlin.math.abs

/**
 * 自适应内容容器布局，用于大屏设备上限制内容显示区域宽度
 *
 * 当屏幕宽度超过设定的最大宽度时，将内容居中显示，两侧用空白填充（显示背景色）
 * 当屏幕宽度小于等于最大宽度时，正常填满屏幕
 */
class AdaptiveContentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The lambda reaches FrameLayout's own dispatch, so events the helper sends through it do not
     * re-enter this override.
     */
    private val touchHelper = TouchHelper(this) { super.dispatchTouchEvent(it) }

    /**
     * Capped content width in pixels from the last onMeasure, or -1 when children use the full
     * width; layout and touch handling rely on measure having run first.
     */
    private var adaptiveWidth = -1

    var adaptiveEnabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val adaptiveWidth = this.adaptiveWidth
        // 按下点落在两侧空白区域时，返回夹到内容区域边缘的 x；否则为 null
        fun getOffsetClampedX() = run {
            if (adaptiveWidth > 0 && ev.actionMasked == MotionEvent.ACTION_DOWN) {
                val paddingX = (width - adaptiveWidth) / 2
                // Example: width 1200 and adaptiveWidth 800 give paddingX 200, so x 50 clamps to
                // 200, x 1100 clamps to 999, and x 500 gives null.
                if (ev.x < paddingX) {
                    paddingX.toFloat()
                } else if (ev.x >= paddingX + adaptiveWidth) {
                    (paddingX + adaptiveWidth - 1).toFloat()
                } else {
                    null
                }
            } else {
                null
            }
        }
        touchHelper.run {
            val touchSlop = touchSlop
            val delayedRunnable = delayedRunnable
            val parent = layout
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    reset()
                    val x = getOffsetClampedX()
                    // A press inside the content leaves downEvent null, so every later event of
                    // that gesture skips the helper branches and falls through to normal dispatch.
                    if (x != null) {
                        // The press is copied because the framework reuses ev after dispatch.
                        // offsetX is how far the press was pulled in; for example, 200 - 50 = 150.
                        downEvent = MotionEvent.obtain(ev)
                        offsetX = x - ev.x
                        // 这里return就意味着后续整个手势都归这次拦截管了
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    downEvent?.run {
                        if (active) {
                            // The up is delivered if the start was inside the target, scrolling
                            // got locked, or the helper can scroll. Otherwise the children get a
                            // cancel built from the stored down, and the runnable posted at start
                            // is removed.
                            if (inside || locked || canScroll) {
                                dispatch(ev)
                            } else {
                                val cancelEvent = MotionEvent.obtain(this).apply {
                                    action = MotionEvent.ACTION_CANCEL
                                }
                                dispatch(cancelEvent)
                                cancelEvent.recycle()
                                active = false
                                parent.removeCallbacks(delayedRunnable)
                            }
                        }
                        reset()
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    downEvent?.run {
                        if (!started) {
                            // Distances are measured from the stored down point. While both stay
                            // within touchSlop, the move is swallowed and the children have
                            // received nothing yet.
                            val absX = abs(ev.x - x)
                            val absY = abs(ev.y - y)
                            if (absX <= touchSlop && absY <= touchSlop) {
                                return true
                            }
                            val y = y
                            val location = location
                            val visibleRect = visibleRect
                            // True only with a target, a targetDetector, and a shown target that
                            // has a visible rect. The down y, shifted into window coordinates,
                            // must also lie between that rect's top and bottom; x is not tested.
                            inside = target?.takeIf {
                                (targetDetector != null) && it.isShown && it.getGlobalVisibleRect(visibleRect)
                            }?.run {
                                parent.getLocationInWindow(location)
                                (location[1] + y).let { it >= visibleRect.top && it < visibleRect.bottom }
                            } ?: false
                            val targetPair = if (inside) {
                                null
                            } else {
                                // offsetX here is still the helper's value; the destructuring
                                // below shadows it with this layout's window x.
                                val startX = x + offsetX
                                val startY = y
                                parent.getLocationInWindow(location)
                                val (offsetX, offsetY) = location
                                val targetView = Ref.ObjectRef<Pair<View, Float>?>()
                                val depth = Ref.IntRef().apply { element = -1 }
                                val closestDistance = Ref.FloatRef().apply { element = Float.MAX_VALUE }
                                findTarget(offsetY + startY, offsetX + startX, depth, closestDistance, targetView, offsetX, parent, 0)
                                targetView.element
                            }
                            if (targetPair != null) {
                                // Moves the replay start to the target's x: with down x 50 and
                                // target x 230, offsetX becomes 180, so startX below is 230.
                                offsetX = targetPair.second - x
                            }
                            // If the view under the start point is the target and is a ViewGroup,
                            // its first child is used instead, or the group itself when it has no
                            // children.
                            var scrollView = run {
                                val startX = x + offsetX
                                val startY = y
                                parent.getLocationInWindow(location)
                                val foundView = Ref.ObjectRef<View?>()
                                findViewAt(
                                    location[0] + startX.toInt(),
                                    location[1] + startY.toInt(),
                                    foundView,
                                    parent
                                )
                                foundView.element.let {
                                    if (it == targetPair?.first && it is ViewGroup) {
                                        it.getChildAt(0) ?: it
                                    } else {
                                        it
                                    }
                                }
                            }
                            lastView = scrollView
                            scrollView?.getLocationInWindow(lastLocation)
                            // Snapshots the scroll offsets of the hit view and each ancestor up to
                            // this layout.
                            while (scrollView != null) {
                                scrollStates.add(ScrollState(scrollView, scrollView.scrollX, scrollView.scrollY))
                                if (scrollView == parent) break
                                scrollView = scrollView.parent as? View
                            }
                            scrollView = targetPair?.first
                            // This is written through touchHelper because the local scrollView
                            // shadows the property. It now holds the target, not the hit view, and
                            // its scroll offsets become the baselines, or 0 without a target.
                            touchHelper.scrollView = scrollView
                            scrollX = scrollView?.scrollX ?: 0
                            scrollY = scrollView?.scrollY ?: 0
                            started = true
                            active = true
                            // The stored down reaches the children only now, after the slop is
                            // passed, and the current move follows it below.
                            dispatch(this)
                            parent.postDelayed(delayedRunnable, 150L)
                        }
                        if (active) {
                            dispatch(ev)
                            // Once scrolling is possible, locked stays set until reset, so the
                            // eventual up is delivered rather than turned into a cancel.
                            if (!locked && canScroll) {
                                locked = true
                            }
                        }
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    downEvent?.run {
                        if (active) {
                            dispatch(ev)
                        }
                        reset()
                        return true
                    }
                }
                else -> {
                    downEvent?.run {
                        if (active) {
                            dispatch(ev)
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val adaptiveWidth = this.adaptiveWidth
        if (adaptiveWidth < 0) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        // Children are laid out as if this layout were adaptiveWidth wide, then shifted by half
        // the spare width: 1200 wide with 800 shifts by 200 on each side.
        super.onLayout(changed, left, top, left + adaptiveWidth, bottom)
        val offset = (right - left - adaptiveWidth) / 2
        for (index in 0 until childCount) {
            getChildAt(index).offsetLeftAndRight(offset)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        val maxWidth = specSize.let {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) return@let it
            ScreenUtils.maxWidth(it, resources.configuration.densityDpi)
        }
        // The cap applies only when enabled, the spec is bounded and ScreenUtils' limit is smaller
        // than the offered width. Children are measured at exactly the limit, while this layout
        // keeps the full width so the margins stay inside it.
        if (adaptiveEnabled && specMode != MeasureSpec.UNSPECIFIED && maxWidth < specSize) {
            adaptiveWidth = maxWidth
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec
            )
            setMeasuredDimension(specSize, measuredHeight)
        } else {
            adaptiveWidth = -1
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
