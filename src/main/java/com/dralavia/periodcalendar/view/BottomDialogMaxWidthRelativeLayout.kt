/*
 * On each attach, sets its own width to the dialog width limit minus its start and end margins. It
 * sets up the enclosing bottom sheet once per instance, and only when attached under a View
 * parent.
 */
package com.dralavia.periodcalendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import unnamed.LayoutUtils

class BottomDialogMaxWidthRelativeLayout : RelativeLayout {
    private var marginApplied = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context,
        attrs,
        0
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? View)?.let { parentView ->
            (layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                val maxDialogWidth = LayoutUtils.maxDialogWidth(resources.displayMetrics.widthPixels, context)
                val dialogWidth = lp.marginStart + lp.marginEnd
                // Example: a limit of 900 with 16 + 16 margins gives 868, floored at 0. A limit of
                // -1 passes through as -1, which is MATCH_PARENT.
                val maxWidthWithoutMargins = (maxDialogWidth - dialogWidth)
                    .takeIf { maxDialogWidth != -1 }?.coerceAtLeast(0) ?: -1
                // Layout params are reassigned only on a real change, to avoid a needless
                // relayout.
                if (lp.width != maxWidthWithoutMargins) {
                    lp.width = maxWidthWithoutMargins
                    layoutParams = lp
                }
            }
            if (marginApplied) return
            marginApplied = true
            LayoutUtils.setupBottomSheet(parentView, this, context)
        }
    }
}
