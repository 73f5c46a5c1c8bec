// Opens the partner quiz from a quiz push (entrance "push"; the push's scene goes along).
package unnamed

import android.content.Context
import android.content.Intent

object QuizNavigator {
    @JvmStatic
    fun open(context: Context, pushId: String, sceneId: String) {
        val intent = Intent().setClassName(context, "com.dralavia.periodcalendar.newui.ui.partnerquiz.PartnerQuizActivity")
            .putExtra("quiz_entrance", "push")
            .putExtra("quiz_push_id", pushId)
            .putExtra("notification_kpi_scene_id", ExtraUtil.parseInt(0, sceneId))
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            Logger.logError("partner quiz not available: $e")
        }
    }
}
