// Dialogs of the calendar tab's period rules: messages, a start a few days off an existing one, a start inside a period, a start close to the next one, strict-mode reset, a very long period.
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import java.util.Locale

object Dialogs {

    /** A message with a positive and (when its text is not empty) a negative button. */
    @JvmStatic
    fun showMessage(
        context: Context,
        title: String,
        message: CharSequence,
        positive: String,
        negative: String,
        onPositive: DialogInterface.OnClickListener?,
        onNegative: DialogInterface.OnClickListener?,
    ) {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive, onPositive)
        if (negative.isNotEmpty()) builder.setNegativeButton(negative, onNegative)
        builder.show()
    }

    /**
     * A day within 3 days of a logged start was chosen as a start: asks whether that period should
     * start on the chosen day instead (offset days later, earlier when negative). The end stays
     * where it was. The change set records the save.
     */
    @JvmStatic
    fun showPeriodStartEdit(context: Context, period: PeriodCompat, offset: Int, listener: Any?, changeSet: ChangeSet?) {
        val dateUtil = AppData.dateUtil
        val newStart = dateUtil.addDays(period.menses_start, offset)
        if (offset == 0) return
        val locale = Locale.getDefault()
        val message = context.getString(
            R.string.start_edit_message,
            dateUtil.formatFullDate(context, period.menses_start, locale),
            dateUtil.formatFullDate(context, newStart, locale),
        )
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val length = period.menses_length
                if (length >= 0) period.menses_length = Math.max(0, length - offset)
                period.menses_start = newStart
                if (dateUtil.relocatePeriod(context, AppData.dbHelper, period)) {
                    changeSet?.changed = true
                    PeriodActionHandler.notifyChanged()
                    tf.WidgetUpdater.update(context)
                    ReminderScheduler.holder.get().onPeriodStart(newStart)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** The chosen start lies inside a logged period: nothing is saved. */
object PeriodOverlapDialog {
    @JvmStatic
    fun show(dialogId: Int, context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.overlap_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** The chosen start is only `days` days away from a logged period: the listener runs when the user confirms. */
object PeriodGapDialog {
    @JvmStatic
    fun show(context: Context, dialogId: Int, days: Int, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.gap_message, Math.abs(days)))
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** Strict cycle mode: periods from the latest start on are changed in the period editor (onConfirm opens it). */
class ResetPeriodDialog(@JvmField val code: Int) {
    @JvmField var onConfirm: DialogInterface.OnClickListener? = null

    fun show(dialogId: Int, context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.reset_title)
            .setMessage(R.string.reset_message)
            .setPositiveButton(android.R.string.ok, onConfirm)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** A period end that would make the period longer than MAX_DAYS days is confirmed first. */
object PeriodEndChecker {
    const val MAX_DAYS = 10

    private fun lengthIfEnded(day: Long, context: Context): Int {
        val period = AppData.dateUtil.findPeriod(day, context) ?: return 0
        return AppData.dateUtil.daysBetween(period.menses_start, day) + 1
    }

    @JvmStatic
    fun needsConfirm(day: Long, context: Context): Boolean = lengthIfEnded(day, context) > MAX_DAYS

    @JvmStatic
    fun showConfirm(context: Context, listener: DialogInterface.OnClickListener, day: Long, dialogId: Int) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.end_confirm_message, lengthIfEnded(day, context)))
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** Keeps the next interstitial ad from showing over a dialog of the calendar (the ad stand-in shows none anyway). */
class InterstitialGuard {
    @JvmField var skipUntil = 0L

    fun skipNext() {
        skipUntil = System.currentTimeMillis() + 1000L
    }

    fun isSkipping(): Boolean = System.currentTimeMillis() < skipUntil

    companion object {
        @JvmField
        val INSTANCE = InterstitialGuard()
    }
}
