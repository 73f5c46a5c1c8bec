// Work after a push opened its page (on the IO dispatcher): reports the push click with its code and the last scene.
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

fun RouteCoroutine(context: Context, code: Int, extra: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    com.dralavia.periodcalendar.utils.AnalyticsTracker.trackEvent(
        context.applicationContext, "push", "open", "code_${code}_scene_${SceneRecorder.lastScene}"
    )
}
