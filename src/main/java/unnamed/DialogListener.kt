// Answers of the new-user dialog: saves cycle length, period length and the last period, then leaves for the main page.
package unnamed

import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class DialogListener(val activity: NewUserActivity, val action: Int) {

    /** startDate is the first day of the last period, 0 when the user does not remember it. */
    fun onSubmit(periodLength: Int, cycleLength: Int, startDate: Long) {
        DataManager.setCycleLength(cycleLength, activity)
        DataManager.setPeriodLength(periodLength, activity, false)
        if (startDate != 0L) {
            val uid = UserPrefs.getUserId(activity)
            val period = PeriodCompat(startDate, periodLength - 1, cycleLength, if (uid < 0) 0 else uid, false)
            if (DateUtils.periodDao.addPeriod(activity, period)) {
                DateUtils.reloadPeriods(activity)
                Analytics2.logEvent(activity, "newuser", "period_saved", "")
            }
        }
        UserPrefs.prefs(activity).edit().putString("entry_type", "start").apply()
        activity.saveNewUserState()
    }

    /** The optional PIN of the last step: the user's lock is set to it, with the PIN lock type (1). */
    fun onPinSet(pin: String) {
        val uid = UserPrefs.getUserId(activity).let { if (it < 0) 0 else it }
        val values = android.content.ContentValues()
        values.put("password", pin)
        // As the PIN settings page does: the default user row is created when it is missing.
        if (DateUtils.periodDao.getUserById(activity, uid) == null) {
            DateUtils.periodDao.addUser(activity, UserCompat(uid, "", "", "", "", "", "", ""))
        }
        val user = DateUtils.periodDao.getUserById(activity, uid)
        if (user != null) {
            user.setPwdType(1)
            values.put("temp1", user.toJsonString())
        }
        if (DateUtils.periodDao.updateUser(activity, values, uid, false)) {
            UserPrefs.setUid(activity, ActivityHelper.encodePassword(pin))
        }
    }
}
