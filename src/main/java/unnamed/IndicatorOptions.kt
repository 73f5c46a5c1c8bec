// Settings of a page indicator: orientation, colours, dot/slider sizes, gap, page count and the selected page.
package unnamed

import android.graphics.Color

class IndicatorOptions {
    var orientation = 0
    var slideMode = 0
    var slideStyle = 0
    var normalColor = Color.parseColor("#6C6D72")
    var selectedColor = Color.parseColor("#8C18171C")
    var normalSize = 0f
    var selectedSize = 0f
    /** Height of a slider; 0 draws dots as tall as they are wide. */
    var sliderHeight = 0f
    var gap = 0f
    var count = 0
    var currentPosition = 0
}
