// Start-up schedule of the pill and contraception reminders.
package unnamed

import android.content.Context

object ReminderScheduler {
    @JvmStatic
    fun getInstance(): ReminderScheduler = this

    /** The scheduler as the calendar tab reaches it. */
    @JvmField
    val holder = java.util.concurrent.atomic.AtomicReference(this)

    /** A period start or end was logged on the calendar tab: the period, fertile and ovulation reminders follow the new dates. */
    fun onPeriodStart(day: Long) = rescheduleCycle()

    fun onPeriodEnd(day: Long) = rescheduleCycle()

    private fun rescheduleCycle() {
        val context: Context = com.dralavia.periodcalendar.base.BaseApp.getInstance() ?: return
        app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false)
    }

    /** The reminder settings as text, for the check log. */
    fun getReminderData(context: Context): String =
        app.backup2.DeviceInfo.getInstance(context).getReminderInfo(context)

    /** Sets every reminder again (cycle, pills, water, daily), e.g. after the water reminder was turned on. */
    fun schedule(context: Context, atStart: Boolean, force: Boolean) {
        com.dralavia.periodcalendar.notification.NotificationScheduler.getInstance().reschedule(context)
    }

    fun schedule(context: Context, atStart: Boolean) = schedule(context, atStart, false)

    /** Sets all reminders again (the system backup's wake-up). */
    fun rearrange(context: Context, atStart: Boolean) = schedule(context, atStart, false)

    /** The sound row of a medicine screen: the switch turns the sound on or off, a tap on the row picks the sound (request 0). */
    @JvmStatic
    fun setupReminder(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        container: android.view.View, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) {
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        soundSwitch.setOnCheckedChangeListener(null)
        soundSwitch.isChecked = alert.ring
        soundText.text = alert.getRingtoneTitle(activity)
        soundSwitch.setOnCheckedChangeListener { _, checked -> alert.ring = checked }
        container.setOnClickListener { pickSound(activity, pill) }
    }

    /** Opens the system sound picker for the pill's reminder sound (request 0). */
    @JvmStatic
    fun pickSound(activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill) {
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        val intent = android.content.Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_TYPE, android.media.RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alert.getRingUri(activity))
        try {
            activity.startActivityForResult(intent, 0)
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /** The sound row of the IUD screen: its title, the sound's name, and the icon dimmed when the sound is off. */
    @JvmStatic
    fun bindViews(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        title: android.widget.TextView, name: android.widget.TextView, icon: android.widget.ImageView
    ) {
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        title.setText(com.dralavia.periodcalendar.R.string.vring_ringtone)
        name.text = alert.getRingtoneTitle(activity)
        icon.alpha = if (alert.ring) 1.0f else 0.3f
    }

    /** The sound picked on the system page (request 0), shown on the IUD screen's sound row. */
    @JvmStatic
    fun handleResult(
        resultCode: Int, data: android.content.Intent?, activity: android.app.Activity,
        pill: com.dralavia.periodcalendar.pill.Pill, name: android.widget.TextView, icon: android.widget.ImageView
    ) {
        if (resultCode != android.app.Activity.RESULT_OK || data == null) return
        val uri: android.net.Uri? = data.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        alert.ringPath = ""
        alert.ringUrl = uri?.toString() ?: ""
        alert.ring = uri != null
        name.text = alert.getRingtoneTitle(activity)
        icon.alpha = if (alert.ring) 1.0f else 0.3f
    }

    /**
     * The vibrate and sound rows of the pill setting screen: the vibrate switch and the sound
     * switch show and change the pill's alert setting, the text names the sound. A tap on the sound
     * row opens the system picker (see pickSound, request 0).
     */
    @JvmStatic
    fun bindRingtone(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        vibrateSwitch: android.widget.CompoundButton, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) {
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        vibrateSwitch.setOnCheckedChangeListener(null)
        vibrateSwitch.isChecked = alert.vibrate
        vibrateSwitch.setOnCheckedChangeListener { _, checked -> alert.vibrate = checked }
        soundSwitch.setOnCheckedChangeListener(null)
        soundSwitch.isChecked = alert.ring
        soundSwitch.setOnCheckedChangeListener { _, checked -> alert.ring = checked }
        soundText.text = alert.getRingtoneTitle(activity)
    }

    /** The same as bindRingtone (the "other medicine" setting screen's name). */
    @JvmStatic
    fun bindSoundViews(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        vibrateSwitch: android.widget.CompoundButton, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = bindRingtone(activity, pill, vibrateSwitch, soundSwitch, soundText)

    /** The same as onReminderResult (the "other medicine" setting screen's name). */
    @JvmStatic
    fun onSoundResult(
        resultCode: Int, data: android.content.Intent?, activity: android.app.Activity,
        pill: com.dralavia.periodcalendar.pill.Pill, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = onReminderResult(resultCode, data, activity, pill, soundSwitch, soundText)

    /** The same as bindRingtone (the injection setting screen's name). */
    @JvmStatic
    fun refreshRingtoneViews(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        vibrateSwitch: android.widget.CompoundButton, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = bindRingtone(activity, pill, vibrateSwitch, soundSwitch, soundText)

    /** The same as bindRingtone (the patch setting screen's name). */
    @JvmStatic
    fun showReminders(
        activity: android.app.Activity, pill: com.dralavia.periodcalendar.pill.Pill,
        vibrateSwitch: android.widget.CompoundButton, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = bindRingtone(activity, pill, vibrateSwitch, soundSwitch, soundText)

    /** The same as onReminderResult (the patch setting screen's name). */
    @JvmStatic
    fun handleResult(
        resultCode: Int, data: android.content.Intent?, activity: android.app.Activity,
        pill: com.dralavia.periodcalendar.pill.Pill, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = onReminderResult(resultCode, data, activity, pill, soundSwitch, soundText)

    /** The same as onReminderResult (the pill setting screen's name). */
    @JvmStatic
    fun onRingtoneResult(
        resultCode: Int, data: android.content.Intent?, activity: android.app.Activity,
        pill: com.dralavia.periodcalendar.pill.Pill, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) = onReminderResult(resultCode, data, activity, pill, soundSwitch, soundText)

    /** The sound picked on the system page (request 0) becomes the pill's reminder sound. */
    @JvmStatic
    fun onReminderResult(
        resultCode: Int, data: android.content.Intent?, activity: android.app.Activity,
        pill: com.dralavia.periodcalendar.pill.Pill, soundSwitch: android.widget.CompoundButton, soundText: android.widget.TextView
    ) {
        if (resultCode != android.app.Activity.RESULT_OK || data == null) return
        val uri: android.net.Uri? = data.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        val alert = pill.alertSetting ?: com.dralavia.periodcalendar.model_compat.AlertSetting(true).also { pill.alertSetting = it }
        alert.ringPath = ""
        alert.ringUrl = uri?.toString() ?: ""
        alert.ring = uri != null
        soundSwitch.isChecked = alert.ring
        soundText.text = alert.getRingtoneTitle(activity)
    }

    /**
     * Sets (or clears) the daily log reminder: one alarm a day at the saved hour and minute,
     * while its switch is on. The alarm reaches AlertBroadcastReceiver with id 14.
     */
    fun updateDailyReminder(context: Context, reschedule: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
        val intent = android.content.Intent(com.dralavia.periodcalendar.AlertBroadcastReceiver.ACTION_ALERT)
            .setPackage(context.packageName)
            .setComponent(android.content.ComponentName(context, com.dralavia.periodcalendar.AlertBroadcastReceiver::class.java))
            .putExtra("id", 14)
        val pending = android.app.PendingIntent.getBroadcast(context, 14, intent, app.backup2.PendingIntentUtil.getPendingIntentFlags())
        alarmManager.cancel(pending)
        if (!LanguageUtil.getDailyReminderSwitch(context)) return
        val json = org.json.JSONObject(LanguageUtil.getDailyReminderJson(context))
        val time = java.util.Calendar.getInstance()
        time.set(java.util.Calendar.HOUR_OF_DAY, json.optInt("hour", 20))
        time.set(java.util.Calendar.MINUTE, json.optInt("minute", 0))
        time.set(java.util.Calendar.SECOND, 0)
        time.set(java.util.Calendar.MILLISECOND, 0)
        if (time.timeInMillis <= System.currentTimeMillis()) time.add(java.util.Calendar.DAY_OF_YEAR, 1)
        alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, time.timeInMillis, android.app.AlarmManager.INTERVAL_DAY, pending)
    }

    /** Logs an event of a daily-log screen's funnel (e.g. "weightentry_" + "show"), unless the visit is left out. */
    @JvmStatic
    fun trackEvent(prefix: String, action: String) {
        if (!FunnelRecorder.excluded) StatisticsUtil.logEvent("entry_funnel", prefix + action)
    }
}
