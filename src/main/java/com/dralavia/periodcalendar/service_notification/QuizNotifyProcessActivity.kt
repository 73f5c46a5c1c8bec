/*
 * Handles a tap on a local quiz notification. It needs both the quiz push id and a scene id. It
 * may first ask the user through the guide dialog; otherwise it opens the quiz directly and
 * finishes. When the guide is needed but the app is in the background, it stores the intent with
 * GuideHelper and finishes without opening the quiz.
 */
package com.dralavia.periodcalendar.service_notification

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dralavia.periodcalendar.base.BaseApp
import unnamed.GuideHelper
import unnamed.Logger
import unnamed.QuizGuideAction
import unnamed.QuizNavigator

class QuizNotifyProcessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val pushID = intent.getStringExtra("quiz_local_push_id")
        val sceneId = intent.getIntExtra("notification_kpi_scene_id", -1)
        if (BaseApp.isDebug) {
            Logger.log(6, "QuizLocalNotifyActivity onCreate pushID=$pushID, sceneId=$sceneId", null)
        }

        // -1 is the default for a missing scene id, so if either extra is absent, routing stops
        // here.
        if (pushID == null || sceneId == -1) {
            finish()
            return
        }

        if (GuideHelper.isGuideNeeded(this)) {
            if (!BaseApp.isForeground) {
                Logger.log(6, "QuizNotifyProcessActivity app not foreground, defer guide", null)
                GuideHelper.pendingIntent = Intent(intent)
                GuideHelper.openPending(this)
                finish()
                return
            }
            // Both callbacks get the same pushID and sceneId and differ only in the last argument:
            // 0 for the first callback slot, 1 for the second.
            val quizDialog =
                GuideHelper.showGuideDialog(
                    this,
                    QuizGuideAction(this, pushID, sceneId, 0),
                    QuizGuideAction(this, pushID, sceneId, 1),
                )
            // 引导框显示后由其回调接管后续跳转
            if (quizDialog.isShowing) {
                return
            }
            Logger.warn("QuizNotifyProcessActivity guide dialog not shown, fallback")
        }

        // This is reached when no guide is needed or the dialog failed to show. sceneId is passed
        // as its decimal string.
        QuizNavigator.open(this, pushID, sceneId.toString())
        finish()
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
