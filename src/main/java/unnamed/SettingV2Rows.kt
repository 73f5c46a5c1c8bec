// Rows of the V2 settings page: the row maps, their tap listeners (each dispatches an intent to the page's presenter), their value texts, and the list adapter that draws them.
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

/** Hands an intent to the presenter's dispatch function. */
private fun send(dispatcher: Any?, intent: Any) {
    @Suppress("UNCHECKED_CAST")
    (dispatcher as? (Any) -> Unit)?.invoke(intent)
}

object SettingItems {
    /** A spacer between cards. */
    @JvmStatic
    fun space(): HashMap<String, Any?> = hashMapOf("type" to 99)

    /** A row: icon, background, title, tap listener and an optional value text. */
    @JvmStatic
    fun item(icon: Int, bg: Int, title: String, listener: View.OnClickListener?, value: Any?): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>("type" to 0, "icon" to icon, "bg" to bg, "title" to title, "listener" to listener)
        when (value) {
            is SettingValueProvider -> map["value"] = value.getValue()
            is TextValueProvider -> map["value"] = value.text
        }
        return map
    }
}

object MapUtils {
    @JvmStatic
    fun singleEntryMap(key: String, value: Any?): HashMap<String, Any?> = hashMapOf(key to value)
}

object InlineHelpers {
    @JvmStatic
    fun putTypeAndIcon(typeKey: String, type: Int, icon: Int, iconKey: String, map: HashMap<String, Any?>) {
        map[typeKey] = type
        map[iconKey] = icon
    }

    /** The element [fromEnd] places before the end of the list (1 the last). */
    @JvmStatic
    fun <T> getFromEnd(fromEnd: Int, list: List<T>): T = list[list.size - fromEnd]

    @JvmStatic
    fun concat(vararg parts: String): String = parts.joinToString("")
}

/** The value text of a profile row: 5 the period length, 6 the cycle length, in days. */
class SettingValueProvider(private val context: Context, private val code: Int) {
    fun getValue(): String {
        val days = if (code == 5) CycleCalculator.getAveragePeriodLength(context, null) + 1
        else CycleCalculator.calculateCycleLength(context, com.dralavia.periodcalendar.model_compat.PeriodCompat(), true, false)
        return "$days ${PluralText.getDayUnit(days, context)}"
    }
}

/** A ready value text of a row. */
class TextValueProvider(private val code: Int, @JvmField val text: String, private val context: Context)

/** A row tap: logged as an event, then its intent is dispatched. */
class TrackedClick(
    private val context: SettingContext,
    private val category: String,
    private val action: String,
    private val target: IntentFactory,
    private val flags: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventLogger.logEvent(context.activity, category, action, "")
        send(target.dispatcher, target)
    }
}

/** A row tap that dispatches its target (an IntentFactory or an ExportAction). */
class ClickWrapper(private val code: Int, private val context: SettingContext, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (target) {
            is IntentFactory -> send(target.dispatcher, target)
            is ExportAction -> target.onClick(v)
            is View.OnClickListener -> target.onClick(v)
        }
    }
}

/** A row tap logged under the settings page's name, then dispatched. */
class EventClickWrapper(private val code: Int, private val context: SettingContext, private val action: String, private val target: IntentFactory) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        EventLogger.logEvent(context.activity, "setting", action, "")
        send(target.dispatcher, target)
    }
}

/** The export row: the history and a backup file are made and handed to a mail app. */
class ExportAction(private val code: Int, private val owner: Context, private val dispatcher: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventLogger.logEvent(owner, "setting", "click_data_export", "")
        send(dispatcher, this)
    }
}

/** The account header's button: sign in and sync. */
class LoginButtonListener(private val owner: Activity, private val signedIn: Boolean, private val dispatcher: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        send(dispatcher, IntentFactory(dispatcher, SettingRows.SIGN_IN))
    }
}

/** Account header and partner card taps: 0 and 2 the partner, 1 the account, 3 the partner card. */
class ProfileClickListener(private val context: SettingContext, private val owner: Activity, private val dispatcher: Any?, private val code: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val id = if (code == 1) SettingRows.PROFILE else SettingRows.PARTNER
        send(dispatcher, IntentFactory(dispatcher, id))
    }
}

/** Asks the adapter to draw again (after the list changed). */
class AdapterCallback(private val adapter: SettingAdapterV2, private val code: Int) : Runnable {
    override fun run() = adapter.notifyDataSetChanged()
}

/**
 * The rows of the V2 settings page, drawn from their maps: 99 spacer, 1 section title, 2 account
 * header, 3 header footer, 4 partner card, 6 unlock card, 7 prediction card, else a row with icon,
 * title, detail, value or picture and an arrow.
 */
class SettingAdapterV2(private val activity: Activity, list: List<Any>) : RecyclerView.Adapter<SettingAdapterV2.Holder>() {
    @JvmField
    var data: List<Any> = list
    /** While set, row taps are ignored (a configuration change is being applied). */
    @JvmField
    var frozen = false
    @JvmField
    var clickHandler: ActionBundle? = null
    @JvmField
    var itemHelper: ActionBundle? = null
    @JvmField
    val scrollState = intArrayOf(0)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private fun row(position: Int): Map<*, *> = data[position] as Map<*, *>

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = (row(position)["type"] as? Int) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        if (viewType == 99 || viewType == 3) {
            val space = View(parent.context)
            val height = (parent.resources.displayMetrics.density * if (viewType == 99) 6 else 2).toInt()
            space.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            return Holder(space)
        }
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting_v2_row, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val map = row(position)
        val type = getItemViewType(position)
        if (type == 99 || type == 3) return
        val view = holder.itemView
        val icon = view.findViewById<ImageView>(R.id.iv_setting_v2_icon)!!
        val title = view.findViewById<TextView>(R.id.tv_setting_v2_title)!!
        val detail = view.findViewById<TextView>(R.id.tv_setting_v2_detail)!!
        val value = view.findViewById<TextView>(R.id.tv_setting_v2_value)!!
        val img = view.findViewById<ImageView>(R.id.iv_setting_v2_img)!!
        val arrow = view.findViewById<ImageView>(R.id.iv_setting_v2_arrow)!!
        val bg = map["bg"] as? Int
        if (bg != null) view.setBackgroundResource(bg) else view.setBackgroundColor(0)
        val iconRes = map["icon"] as? Int
        icon.visibility = if (iconRes != null) View.VISIBLE else View.GONE
        if (iconRes != null) icon.setImageResource(iconRes)
        title.text = when (type) {
            4 -> activity.getString(R.string.v2set_partner_card)
            6 -> activity.getString(R.string.v2set_unlock_card)
            7 -> activity.getString(R.string.v2set_cycle_card)
            else -> (map["title"] as? CharSequence) ?: ""
        }
        val detailText = listOfNotNull(map["email"] as? String, map["detail"] as? String).filter { it.isNotEmpty() }.joinToString("\n")
        detail.visibility = if (detailText.isEmpty()) View.GONE else View.VISIBLE
        detail.text = detailText
        val checked = map["checked"] as? Boolean
        value.text = (map["value"] as? CharSequence) ?: if (checked != null) activity.getString(if (checked) R.string.v2set_on else R.string.v2set_off) else ""
        when (val image = map["img"] ?: map["avatar"]) {
            is Int -> { img.visibility = View.VISIBLE; img.setImageResource(image) }
            is String -> { img.visibility = View.VISIBLE; img.setImageBitmap(BitmapLoader.load(activity, image)) }
            is Bitmap -> { img.visibility = View.VISIBLE; img.setImageBitmap(image) }
            else -> img.visibility = View.GONE
        }
        arrow.visibility = if (type == 1) View.GONE else View.VISIBLE
        val listener = (map["listener"] ?: map["btn_listener"]) as? View.OnClickListener
        if (type == 7) {
            view.setOnClickListener { if (!frozen) SettingRows.open(activity, SettingRows.PREDICTION) }
        } else if (listener != null) {
            view.setOnClickListener { if (!frozen) listener.onClick(it) }
        } else {
            view.setOnClickListener(null)
            view.isClickable = false
        }
    }
}

/** The V2 settings title bar: 0 back, 1 the forum. */
class SettingV2ClickListener(private val code: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (code == 0) activity.finish() else SettingRows.open(activity, 9)
    }
}
