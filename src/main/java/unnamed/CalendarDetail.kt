// The calendar tab's day detail: the compact panel (Compose summary of flow, symptoms, moods, discharge) and the full panel, whose sections the DetailDecorators fill from the selected day's cell.
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.model_compat.NoteCompat
import com.dralavia.periodcalendar.model_compat.SympFlowData
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2

/** The compact panel (simple mode): the fragment draws it through DayDetailHeader/DayDetailContent. */
class CompactDetailPanel(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val callback: FragmentAction,
    @JvmField val state: CalendarViewState,
)

/** The full panel: its decorators run in list order on the selected day; updateLayout shows the empty-day placeholders or hides them. */
class FullDetailPanel(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val callback: FragmentAction,
    @JvmField val state: CalendarViewState,
    @JvmField val decorators: List<DetailDecorator>,
) {
    fun updateLayout(animate: Boolean) {
        val binding = fragment.binding ?: return
        // Placeholder rows stand for an empty day; once anything is logged they give way to the items.
        val placeholders = if (state.hasDetail) View.GONE else View.VISIBLE
        arrayOf(
            binding.sectionPlaceholder1a, binding.sectionPlaceholder1b, binding.sectionPlaceholder1c,
            binding.sectionPlaceholder2a, binding.sectionPlaceholder2b, binding.sectionPlaceholder2c,
            binding.sectionPlaceholder3a, binding.sectionPlaceholder3b, binding.sectionPlaceholder3c,
            binding.sectionPlaceholder4a, binding.sectionPlaceholder4b, binding.sectionPlaceholder4c,
            binding.sectionPlaceholder5a, binding.sectionPlaceholder5b, binding.sectionPlaceholder5c,
            binding.sectionPlaceholder6a, binding.sectionPlaceholder6b, binding.sectionPlaceholder6c,
        ).forEach { it.visibility = placeholders }
        binding.sectionContent1.visibility = if (state.hasDetail) View.VISIBLE else View.GONE
    }
}

/** What the decorators of one day share: they set hasContent when they show something, showMore when the day can be logged. */
class DetailBindContext(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val binding: CalendarV2Binding,
    @JvmField val state: CalendarViewState,
    @JvmField val cell: Cell,
) {
    @JvmField var hasContent = false
    @JvmField var showMore = false
    @JvmField val context: Context = fragment.requireContext()

    fun show(view: TextView, text: String) {
        view.text = text
        view.visibility = View.VISIBLE
        hasContent = true
    }
}

/**
 * One row of the full panel, by code: 11 cycle state, 10 flow, 2 symptoms, 1 moods, 9 intimacy,
 * 4 note, 0 temperature, 7 weight, 3 pills, 5 water, 6 ovulation test, 8 pregnancy test.
 */
class DetailDecorator(@JvmField val code: Int) {

    fun decorate(cb: DetailBindContext) {
        val b = cb.binding
        val context = cb.context
        val cell = cb.cell
        val note: NoteCompat = cell.note
        when (code) {
            11 -> {
                val state = when {
                    cell.isPrenancy -> R.string.detail_pregnancy
                    cell.isMensesDay && cell.isPrediction -> R.string.detail_predicted
                    cell.isMensesDay -> R.string.detail_period
                    cell.isOvulation -> R.string.detail_ovulation
                    cell.isFertile -> R.string.detail_fertile
                    else -> 0
                }
                if (state != 0) cb.show(b.detailItem1, context.getString(state))
                // Today and past days can be logged.
                cb.showMore = note.date <= app.core.PeriodCalculator.toDay(System.currentTimeMillis())
            }
            10 -> {
                val level = DayDetailConfig.levels[note.flowLevel]
                if (level != null) cb.show(b.detailItem2, context.getString(R.string.detail_flow, context.getString(level.textRes)))
            }
            2 -> {
                val data = SympFlowData(context, cell)
                val names = data.selected.keys.mapNotNull { id ->
                    val res = data.symptomInfo[id]?.get("name") ?: 0
                    if (res != 0) runCatching { context.getString(res) }.getOrNull() else null
                }
                if (names.isNotEmpty()) cb.show(b.detailItem3, context.getString(R.string.detail_symptoms, names.joinToString(", ")))
            }
            1 -> {
                val moods = note.moods
                if (!moods.isNullOrEmpty()) {
                    val catalog = MoodCatalog(context, 0).getAll()
                    val names = moods.split(",").mapNotNull { it.trim().toIntOrNull() }.mapNotNull { id ->
                        val res = catalog[id]?.get("name") ?: 0
                        if (res != 0) runCatching { context.getString(res) }.getOrNull() else null
                    }
                    if (names.isNotEmpty()) cb.show(b.detailItem4, context.getString(R.string.detail_moods, names.joinToString(", ")))
                }
            }
            9 -> if (note.intercourseCount > 0) cb.show(b.detailItem5, context.getString(R.string.detail_intimacy, note.intercourseCount))
            4 -> if (!note.note.isNullOrEmpty()) cb.show(b.detailItem6, context.getString(R.string.detail_note, note.note))
            0 -> if (note.temperature > 0) cb.show(b.detailItem7, context.getString(R.string.detail_temperature, RangeMapper.formatDecimal(2, if (app.remoteconfig.SettingsUtils.getTemperatureUnit(context) == 0) note.temperature else app.core.TemperatureUtils.celsiusToFahrenheit(note.temperature)) + " " + app.core.TemperatureUtils.getUnitName(context)))
            7 -> if (note.weight > 0) {
                val unit = LanguageUtil.getWeightUnit(context)
                val value = RangeMapper.formatDecimal(1, RangeMapper.toDisplayWeight(unit, note.weight))
                cb.show(b.detailItem8, context.getString(R.string.detail_weight, value + " " + context.getString(if (unit == 1) R.string.unit_kg else R.string.unit_lb)))
            }
            3 -> {
                val pills = note.pillNames
                if (!pills.isNullOrEmpty()) cb.show(b.detailItem9, context.getString(R.string.detail_pills, pills))
            }
            5 -> {
                val water = app.core.WaterUtils.getWaterTotal(context, note)
                if (water > 0) cb.show(b.detailItem10, context.getString(R.string.detail_water, water))
            }
            6 -> if (note.ovulationTest != 0) cb.show(b.detailItem11, context.getString(R.string.detail_ovulation_test, testResult(context, note.ovulationTest)))
            8 -> if (note.pregnancyTest != 0) cb.show(b.detailItem12, context.getString(R.string.detail_pregnancy_test, testResult(context, note.pregnancyTest)))
        }
    }

    private fun testResult(context: Context, value: Int): String =
        context.getString(if (value == 1) R.string.test_positive else R.string.test_negative)
}

/** An icon with its label (flow level, mood, discharge). */
class IconLabel(@JvmField val icon: Int, @JvmField val text: String)

/** A symptom of the day: icon, (renamed) name and its value. */
class SymptomItem(@JvmField val icon: Int, @JvmField val name: String, @JvmField val value: Int)

/** What the compact panel shows for a day. */
class DetailSummary(
    @JvmField val flow: IconLabel?,
    @JvmField val symptoms: List<SymptomItem>,
    @JvmField val moods: List<IconLabel>,
    @JvmField val discharge: IconLabel?,
)

/** Flow levels (1 light .. 4 very heavy) and the compact-panel switch. */
object DayDetailConfig {
    class FlowLevel(@JvmField val icon: Int, @JvmField val textRes: Int)

    @JvmField
    val levels: Map<Int, FlowLevel> = mapOf(
        1 to FlowLevel(R.drawable.ic_calendar_cell_flow, R.string.flow_light),
        2 to FlowLevel(R.drawable.ic_calendar_cell_flow, R.string.flow_medium),
        3 to FlowLevel(R.drawable.ic_calendar_cell_flow, R.string.flow_heavy),
        4 to FlowLevel(R.drawable.ic_calendar_cell_flow, R.string.flow_very_heavy),
    )

    /** Flow is shown for logged period days. */
    @JvmStatic
    fun hasFlow(cell: Cell): Boolean = cell.isMensesDay && !cell.isPrediction

    /** Simple mode shows the compact panel when "calendar_compact_detail" is on. */
    @JvmStatic
    fun isCompactEnabled(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("calendar_compact_detail", false)
}

/** Sections of the day detail that can be hidden (Analytics.isEnabled); the name is the key in the hidden list. */
object FlowSection {
    override fun toString() = "flow"
}

object SymptomSection {
    override fun toString() = "symptom"
}

object MoodSection {
    override fun toString() = "mood"
}

object DischargeSection {
    override fun toString() = "discharge"
}

/** The discharge entry of the day detail (cervical fluid kinds 1..5 are symptoms 51..55). */
object FeatureSwitch {
    @JvmField
    var dischargeEnabled = true

    @JvmStatic
    fun isOn(): Boolean = dischargeEnabled
}

object DischargeTypes {
    @JvmStatic
    fun getName(type: Int, context: Context): String {
        val res = SymptomInfoLoader(context, 0).load()[50 + type]?.get("name") ?: 0
        return if (res != 0) runCatching { context.getString(res) }.getOrDefault("") else ""
    }

    @JvmStatic
    fun getIcon(type: Int): Int = if (type in 1..5) R.drawable.ic_calendar_cell_flow else 0
}

/** Pregnancy weeks and days of a day, counted from the start of the pregnancy record that holds it. */
object PregnancyUtil {
    @JvmStatic
    fun getPregnancyDays(day: Long, context: Context): Int? {
        val period = AppData.dateUtil.findPeriod(day, context) ?: return null
        if (!period.isPregnancy) return null
        val days = AppData.dateUtil.daysBetween(period.menses_start, day) - period.pregnancyStartOffset
        return if (days >= 0) days else null
    }

    @JvmStatic
    fun formatPregnancyDays(days: Int, context: Context): String {
        val weeks = days / 7
        val rest = days % 7
        return context.getString(R.string.gestation_label) + ": " + CommonUtils.weeksText(weeks, context) + " " + rest + " " +
            CommonUtils.daysText(rest, context)
    }
}

/** The mood catalogue (id to "name"/"img") of view.MoodCatalog. */
class MoodCatalog(private val context: Context, private val mode: Int) {
    fun getAll(): Map<Int, Map<String, Int>> = com.dralavia.periodcalendar.view.MoodCatalog(context).allMoods
}

@Composable
fun DayDetailHeader(dateText: String, cycleText: String, summary: DetailSummary, binding: CalendarV2Binding) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        Text(text = dateText, fontSize = 16.sp)
        if (cycleText.isNotEmpty()) Text(text = cycleText, fontSize = 14.sp)
        summary.flow?.let { Text(text = it.text, fontSize = 14.sp) }
        summary.discharge?.let { Text(text = it.text, fontSize = 14.sp) }
    }
}

@Composable
fun DayDetailContent(summary: DetailSummary) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        if (summary.symptoms.isNotEmpty()) {
            Text(text = summary.symptoms.joinToString(", ") { it.name }, fontSize = 14.sp)
        }
        if (summary.moods.isNotEmpty()) {
            Text(text = summary.moods.joinToString(", ") { it.text }, fontSize = 14.sp)
        }
    }
}
