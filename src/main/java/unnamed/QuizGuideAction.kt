// Answer to the new-look question of a quiz push: yes (0) switches the look and opens the quiz, no (1) drops it; the router page closes either way.
package unnamed

import android.app.Activity

class QuizGuideAction(
    private val activity: Activity,
    private val pushId: String,
    private val sceneId: Int,
    private val which: Int,
) : () -> Unit {
    override fun invoke() {
        if (which == 0) {
            GuideHelper.switchToNewTheme(activity)
            QuizNavigator.open(activity, pushId, sceneId.toString())
        }
        activity.finish()
    }
}
