// Usage statistics of the new-UI screens; events go to the app's event log.
package unnamed

import analytics.EventTracker
import app.handler.MainHandler

object StatisticsUtil {

    @JvmStatic
    fun logEvent(category: String, action: String) {
        EventTracker.logEvent(MainHandler.getContext(), category, action)
    }

    /** A counted event by its number (5: a vaginal ring was added). */
    @JvmStatic
    fun logEvent(type: Int) = logEvent("count", "event_$type")

    /** Where the medicine screen was opened from, for the medicine funnel. */
    @JvmField
    var funnelSource: String? = null

    /** The known source name, or null when there is none. */
    @JvmStatic
    fun normalizeSource(source: String?): String? = if (source.isNullOrEmpty()) null else source

    @JvmStatic
    fun trackSource(source: String) = logEvent("medicine_funnel", source)

    /** Where the medicine-reminder funnel was entered from. */
    @JvmStatic
    fun trackFunnelSource(source: String?) {
        if (!source.isNullOrEmpty()) trackSource(source)
    }

    /** The weight differs as shown (two decimals in the unit). */
    @JvmStatic
    fun isWeightChanged(old: Double, new: Double, unit: Int): Boolean =
        RangeMapper.formatDecimal(2, RangeMapper.toDisplayWeight(unit, old)) != RangeMapper.formatDecimal(2, RangeMapper.toDisplayWeight(unit, new))

    /** The temperature (°C values) differs as shown (two decimals in the unit). */
    @JvmStatic
    fun checkTempChange(old: Double, new: Double, unit: Int): Boolean {
        fun shown(c: Double) = RangeMapper.formatDecimal(2, if (unit == 0) c else TemperatureUtils.celsiusToFahrenheit(c))
        return shown(old) != shown(new)
    }

    /** The height differs as shown (two decimals in the unit). */
    @JvmStatic
    fun isHeightChanged(old: Double, new: Double, unit: Int): Boolean =
        RangeMapper.formatDecimal(2, RangeMapper.toDisplayHeight(unit, old)) != RangeMapper.formatDecimal(2, RangeMapper.toDisplayHeight(unit, new))

    /** An event about one item (e.g. a mood's name id), with where the screen was opened from. */
    @JvmStatic
    fun logEvent(category: String, item: Int?, extras: EventParams) = logEvent(category, "$item" + "_" + extras)

    /** A day's note changed on a daily-log screen: the watch and the open screens get the new data. */
    @JvmStatic
    fun syncNote(context: android.content.Context, change: NoteChange, isCallback: Boolean, cell: com.dralavia.periodcalendar.model.Cell?) =
        ActivityUtil.notifyNoteChanged(context, isCallback)

    /** An event about one symptom (its name id), with where the screen was opened from. */
    @JvmStatic
    fun logSymptomEvent(category: String, item: Int?, params: EventParams) = logEvent(category, "$item" + "_" + params)

    /** A day's note was saved on a daily-log screen (change is null when nothing changed). */
    @JvmStatic
    fun onEntrySaved(context: android.content.Context, change: Any?, isCallback: Boolean, cell: com.dralavia.periodcalendar.model.Cell?) {
        if (change != null) ActivityUtil.notifyNoteChanged(context, isCallback)
    }
}
