/*
 * Draws a page indicator through an IndicatorDrawer built from mIndicatorOptions. The constructor
 * fills those options from XML attributes. onMeasure sizes the view from the dot count, gap and
 * dot sizes. onDraw rotates the canvas for orientations 1 and 3 before delegating to the drawer,
 * which refreshDrawer and setIndicatorOptions keep in step with option changes.
 */
package com.dralavia.periodcalendar.widgets.indicatorvp2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import unnamed.DashViewAttrs
import unnamed.IndicatorDrawer
import unnamed.IndicatorOptions

class IndicatorView : BaseIndicatorView {

    lateinit var drawer: IndicatorDrawer

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        val options = mIndicatorOptions
        // Without attributes, the options keep whatever values the base class gave them, and the
        // drawer is still built below.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, DashViewAttrs.INDICATOR_VIEW)
            val slideStyle = typedArray.getInt(2, 0)
            val slideMode = typedArray.getInt(6, 0)
            val normalColor = typedArray.getColor(3, Color.parseColor("#6C6D72"))
            val selectColor = typedArray.getColor(4, Color.parseColor("#8C18171C"))
            val orientation = typedArray.getInt(0, 0)
            // default radius: 8dp in pixels
            val radius = typedArray.getDimension(
                5,
                (8f * Resources.getSystem().displayMetrics.density + 0.5f).toInt().toFloat()
            )
            options.normalColor = normalColor
            options.selectedColor = selectColor
            options.orientation = orientation
            options.slideMode = slideMode
            options.slideStyle = slideStyle
            // The radius is doubled into one diameter used for both normal and selected dots. For
            // example, at density 2 the default gives 8*2+0.5 = 16.5, truncated to 16 px, so each
            // dot is 32 px.
            val size: Float = radius * 2
            options.normalSize = size
            options.selectedSize = size
            typedArray.recycle()
        }
        drawer = IndicatorDrawer(options)
    }

    override fun refreshDrawer() {
        // Rebuilds the drawer so that option changes made since construction take effect.
        drawer = IndicatorDrawer(mIndicatorOptions)
        super.refreshDrawer()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Orientation 1 turns the canvas 90 degrees and 3 turns it 180 degrees; any other value
        // draws unrotated.
        if (mIndicatorOptions.orientation == 1) {
            canvas.rotate(90f, width / 2f, width / 2f)
        } else if (mIndicatorOptions.orientation == 3) {
            canvas.rotate(180f, width / 2f, height / 2f)
        }
        drawer.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val iDrawer = drawer.mIDrawer
        val mIndicatorOptions = iDrawer.options
        val measure = iDrawer.size
        val normalSize = mIndicatorOptions.normalSize
        val selectedSize = mIndicatorOptions.selectedSize
        // Recomputed on every measure, so the drawer always gets the larger and smaller of the
        // current dot sizes.
        iDrawer.maxSize = if (normalSize < selectedSize) selectedSize else normalSize
        iDrawer.minSize = if (normalSize > selectedSize) selectedSize else normalSize
        if (mIndicatorOptions.orientation == 1) {
            val width = iDrawer.measureOther()
            val length = mIndicatorOptions.count
            val spaces = (length - 1).toFloat()
            // Main-axis length is one min-size step and one gap per extra dot, plus the largest
            // dot and 6 px. For example, count 3, gap 10 and both sizes 16 give 2*16 + (10*2 + 16)
            // + 6 = 74.
            val allWidth = (spaces * iDrawer.minSize + (mIndicatorOptions.gap * spaces + iDrawer.maxSize)).toInt() + 6
            measure.width = width
            measure.height = allWidth
        } else {
            val length = mIndicatorOptions.count
            val spaces = (length - 1).toFloat()
            val height = iDrawer.measureOther()
            val allWidth = (spaces * iDrawer.minSize + (mIndicatorOptions.gap * spaces + iDrawer.maxSize)).toInt() + 6
            measure.width = allWidth
            measure.height = height
        }
        setMeasuredDimension(measure.width, measure.height)
    }

    override fun setIndicatorOptions(options: IndicatorOptions) {
        super.setIndicatorOptions(options)
        // Pushes the new options into the current drawer after the base class has taken them.
        drawer.updateOptions(options)
    }

    fun setOrientation(orientation: Int) {
        // Read by the next onMeasure and onDraw.
        mIndicatorOptions.orientation = orientation
    }
}
