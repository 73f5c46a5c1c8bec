/*
 * Marker popup for a chart highlight. Only for data set index 3 does it show the y value with a
 * temperature or weight unit; otherwise its root is hidden. It places the label above the point
 * (topTextView) or below it (contentTextView) by comparing the point with the axis limits and with
 * its nearest non-zero neighbours in entryValue. getOffset then positions the marker from that
 * choice and offsetScale.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.dralavia.periodcalendar.R
import java.util.HashMap
import java.util.Locale
import unnamed.LanguageUtil

@SuppressLint("ViewConstructor")
class XYMarkerView(
    context: Context,
    val type: Int,
    val startTime: Long,
    val entryValue: HashMap<Int, Float>,
    val lastX: Float,
    val axisMinimum: Float,
    val axisMaximum: Float,
    val blockSelect: (Int) -> Unit
) : MarkerView(context) {

    private val contentTextView: TextView = findViewById(R.id.tv_content)
    private val topTextView: TextView = findViewById(R.id.tv_content_top)
    private val dotsView = findViewById<View>(R.id.view_dots)


    override fun refreshContent(e: Entry, highlight: Highlight) {
        if (highlight.dataSetIndex == 3) {
            // getOffset uses -width / offsetScale: 2 centres the marker on the point, while 1.2
            // shifts it further left for points past lastX.
            offsetScale = if (e.x > lastX) {
                // 最后的值朝上偏移 缩小
                1.2f
            } else {
                2.0f
            }
            findViewById<View>(R.id.ll_root).visibility = View.VISIBLE
            // Even type values mean temperature and odd mean weight; a unit setting of 0 selects ℃
            // or lb respectively.
            val unit: String = when (type % 2) {
                0 -> {
                    dotsView.setBackgroundResource(R.drawable.shape_bg_marker_view_temp)
                    if (LanguageUtil.getTemperatureUnit(context) == 0) "℃" else "°F"
                }

                else -> {
                    dotsView.setBackgroundResource(R.drawable.shape_bg_marker_view)
                    if (LanguageUtil.getWeightUnit(context) == 0) "lb" else "kg"
                }
            }
            // Formats to two decimals, then strips trailing zeros and a bare point: 36.50 becomes
            // 36.5 and 60.00 becomes 60.
            var valueString = String.format(Locale.ENGLISH, "%.2f", highlight.y)
            if (valueString.indexOf(".") > 0) {
                //1.正则表达匹配不需要的0。
                valueString = valueString.replace("0+?$".toRegex(), "")
                //2.如果你发现小数点后都是0，则把小数点也去掉。
                valueString = valueString.replace("[.]$".toRegex(), "")
            }
            contentTextView.text = "$valueString $unit"
            topTextView.text = "$valueString $unit"
            // Values are truncated to Int, so a neighbour below 1 counts as 0, i.e. as missing.
            val entity = entryValue.getOrDefault(e.x.toInt(), 0F).toInt()
            var beforeValue = entryValue.getOrDefault(e.x.toInt() - 1, 0F).toInt()
            var afterValue = entryValue.getOrDefault(e.x.toInt() + 1, 0F).toInt()
            var iPre = 2
            // Walks left past empty slots down to index 1 at lowest; the loop on the right below
            // stops at lastX.
            while (beforeValue == 0 && e.x.toInt() - iPre > 0) {
                beforeValue = entryValue.getOrDefault(e.x.toInt() - iPre, 0F).toInt()
                iPre += 1
            }
            var iNext = 2
            while (afterValue == 0 && e.x.toInt() + iNext <= lastX) {
                afterValue = entryValue.getOrDefault(e.x.toInt() + iNext, 0F).toInt()
                iNext += 1
            }
            when {
                //处理点的值最高时，总是偏向一侧的问题。
                entity >= axisMaximum - 1F -> {
                    topTextView.visibility = GONE
                    contentTextView.visibility = View.VISIBLE
                }

                entity <= axisMinimum + 1F -> {
                    topTextView.visibility = View.VISIBLE
                    contentTextView.visibility = GONE
                }
                //最后和第一个点
                afterValue == 0 || e.x == lastX -> {
                    topTextView.visibility = GONE
                    contentTextView.visibility = View.VISIBLE
                }

                beforeValue == 0 || e.x == 0F -> {
                    topTextView.visibility = View.VISIBLE
                    contentTextView.visibility = GONE
                }
                // A local minimum (including flat neighbours) gets its label below; a local
                // maximum gets it above.
                beforeValue >= entity && afterValue >= entity -> {
                    topTextView.visibility = GONE
                    contentTextView.visibility = View.VISIBLE
                }
                beforeValue <= entity && afterValue <= entity -> {
                    topTextView.visibility = View.VISIBLE
                    contentTextView.visibility = GONE
                }
                // 选择导致点不再是最大或者最小值，Marker位置发生改变
                beforeValue <= entity && entity <= afterValue -> {
                    // Rising point: before 60, entity 62, after 63 gives 2 >= 1, so the label goes
                    // above.
                    if (entity - beforeValue >= afterValue - entity) {
                        //左侧差值较大 显示到右边
                        topTextView.visibility = View.VISIBLE
                        contentTextView.visibility = GONE
                    } else {
                        //右侧差值较大 显示到左边
                        topTextView.visibility = GONE
                        contentTextView.visibility = View.VISIBLE
                    }
                }
                else -> {
                    // Only a falling point (before > entity > after) reaches here; its label goes
                    // below.
                    topTextView.visibility = GONE
                    contentTextView.visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<View>(R.id.ll_root).visibility = View.GONE
        }
        // Runs for every highlight, including other data sets whose marker is hidden.
        blockSelect.invoke(e.x.toInt())
        super.refreshContent(e, highlight)
    }

    private var offsetScale = 2.0F
    override fun getOffset(): MPPointF {
        return if (contentTextView.visibility == View.VISIBLE) {
            // Label below: the marker top sits half of dp_12 above the point. Label above: the
            // marker is lifted by its full height minus that half.
            MPPointF(-width / offsetScale, -(context.resources.getDimensionPixelSize(R.dimen.dp_12) / 2.0F))
        } else {
            MPPointF(
                -width / offsetScale,
                -height.toFloat() + context.resources.getDimensionPixelSize(R.dimen.dp_12) / 2.0F
            )
        }
    }

}
