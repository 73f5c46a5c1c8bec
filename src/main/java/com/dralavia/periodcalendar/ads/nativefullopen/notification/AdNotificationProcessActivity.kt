/*
 * Handles a tap on the ad notification. It logs two click events and, when the intent carries a
 * nonzero notification_type, notifies AdAnalytics and cancels notification 100886 unless it should
 * be kept. It then finishes itself and flags AdManager.notificationClicked. If BaseApp reports the
 * app as not launched, it starts the package's launch intent as a new task and logs any failure.
 */
package com.dralavia.periodcalendar.ads.nativefullopen.notification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dralavia.periodcalendar.base.BaseApp
import unnamed.AdAnalytics
import unnamed.AdManager
import unnamed.Analytics2
import unnamed.AnalyticsHolder
import unnamed.CoroutineScopeFactory
import unnamed.DateFormatter
import unnamed.NotificationHelper

class AdNotificationProcessActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        try {
            overridePendingTransition(0, 0)
        } catch (_: Throwable) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //打点
        val adType = DateFormatter.getAdTypeName(this)
        Analytics2.tracker.prepare()
        Analytics2.logEvent(this, "ad_test", "nativeopen2_all_pushclick", "")
        Analytics2.tracker.prepare()
        Analytics2.logEvent(
            this,
            "ad_test",
            "nativeopen2_${adType}_pushclick",
            ""
        )

        //取消通知
        val notificationType = intent.getIntExtra("notification_type", 0)
        AnalyticsHolder.instanceHolder.get().log("AdNotificationProcessActivity cancelNotification notificationType: $notificationType")
        // A type of 0, including a missing extra, leaves the notification and AdAnalytics
        // untouched.
        if (notificationType != 0) {
            AdAnalytics.instance.onNotificationHandled()
            if (!CoroutineScopeFactory.shouldKeepNotification(this)) {
                try {
                    NotificationHelper(this).notificationManager.cancel(null, 100886)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        finish()
        // NativeFullOpenActivity.onResume reads this flag and skips its dismiss-triggered close
        // while it is true.
        AdManager.instance().notificationClicked = true

        if (!BaseApp.appStarted) {
            AnalyticsHolder.instanceHolder.get().log("AdNotificationProcessActivity relaunchApp")
            // Any exception while building or starting the launch intent is caught here and logged
            // as an error below.
            val result = runCatching {
                // 重新启动app
                var intent: Intent? = this.packageManager.getLaunchIntentForPackage(this.packageName)
                // 设置新任务
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            result.onFailure {
                AnalyticsHolder.instanceHolder.get().logError("AdNotificationProcessActivity relaunchApp failure: $it ${it.message}")
            }
        }
    }
}
