// Touch handling of a chart that keeps its own zoom: after a resize it draws the chart again at the new size.
package unnamed

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener

class ZoomTouchListener(chart: CombinedChart) : BarLineChartTouchListener(chart) {
    fun refresh() {
        chart.postInvalidate()
    }
}
