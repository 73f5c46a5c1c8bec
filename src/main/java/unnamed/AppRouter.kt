// Start-up routing: the main screen of the chosen UI, the lock screen, and the start-up schedules.
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.dralavia.periodcalendar.MainActivity
import com.dralavia.periodcalendar.PinActivity
import com.dralavia.periodcalendar.SecurityActivity
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.newui.ui.TabActivityV2
import com.dralavia.periodcalendar.security.InputPinActivity
import com.dralavia.periodcalendar.security.InputPwdActivity

object AppRouter {

    /** The user store used to look up the local user at start-up. */
    @JvmField
    val users = UserStore()

    class UserStore {
        fun getUser(uid: Int, context: Context, retry: Boolean): UserCompat? =
            DataRepository.userStore.getUsers(context, retry).firstOrNull { it.uid == uid }
    }

    /** The main screen: TabActivityV2 in the new UI, MainActivity in the old one. */
    @JvmStatic
    fun createMainIntent(context: Context): Intent =
        Intent(context, if (AppSettings.isNewUi(context)) TabActivityV2::class.java else MainActivity::class.java)

    /**
     * The lock screen of the user: password type 0 asks for the text password, others for the PIN.
     * The new UI uses the lock screens that return to the main screen of the chosen UI.
     */
    @JvmStatic
    fun createLockIntent(uid: Int, context: Context): Intent {
        val user = users.getUser(uid, context, false)
        val password = user != null && user.pwdType == 0
        val target = if (AppSettings.isNewUi(context)) {
            if (password) InputPwdActivity::class.java else InputPinActivity::class.java
        } else {
            if (password) SecurityActivity::class.java else PinActivity::class.java
        }
        return Intent(context, target).putExtra("uid", uid)
    }

    /** Removes the partner notifications from the status bar. */
    @JvmStatic
    fun clearPartnerNotifications(context: Context) {
        NotificationManagerCompat.from(context).cancel(PARTNER_NOTIFICATION_ID)
    }

    /** Re-arms the cycle reminders from the stored periods. */
    @JvmStatic
    fun initReminders(context: Context) {
        app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false)
    }

    /** Re-arms the daily alert and the midnight update. */
    @JvmStatic
    fun initNotifications(context: Context) {
        app.alarm.DailyAlarmScheduler.getInstance().resetAlarms(context)
    }

    const val PARTNER_NOTIFICATION_ID = 18
}
