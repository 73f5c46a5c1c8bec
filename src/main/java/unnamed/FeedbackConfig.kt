// The feedback screen's settings, taken from the handler the host named: hint, description, submit state, photo loading, sending.
package unnamed

import android.content.Context
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import com.drojian.alpha.feedbacklib.adapter.ReasonType
import com.drojian.alpha.feedbacklib.data.enums.FeedbackActivityFinishType
import com.drojian.alpha.feedbacklib.data.enums.SubmitButtonType

class FeedbackConfig(private val host: HostConfig?) {
    private val handler: e3.b_2 = host?.handlerClass?.getDeclaredConstructor()?.newInstance() ?: e3.b_2()

    fun getItemSetStatus(context: Context, reasonList: ArrayList<ReasonType>, photoList: List<Uri>, editText: EditText): SubmitButtonType =
        handler.b(context, reasonList, photoList, editText)

    fun getHint(context: Context): String = handler.g(context)

    fun getDescription(context: Context): String = handler.e(context)

    fun loadImage(context: Context, uri: Uri, index: Int, imageView: ImageView) = handler.k(context, uri, index, imageView)

    /** Hands the reasons, photos and text to the handler; once the mail app took over, the screen closes on its next stop. */
    fun submit(activity: FeedbackActivity) {
        val listener = host?.listener ?: return
        val reasons = (activity.reasonAdapterLazy.value as ReasonAdapter).reasonList
        handler.l(activity, reasons, activity.photoList, activity.feedbackEditText.value as EditText, listener) {
            activity.finishOnStop = true
        }
    }

    fun onFinish(activity: FeedbackActivity, finishType: FeedbackActivityFinishType) {
        activity.finish()
    }
}
