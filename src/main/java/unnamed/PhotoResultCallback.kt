// Takes the photo list PhotoTask built: it becomes the screen's list, a replaced photo's selection is cleared.
package unnamed

import android.net.Uri
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import kotlin.jvm.internal.Ref

class PhotoResultCallback(
    val isCover: Boolean,
    private val activity: FeedbackActivity,
    private val uriRef: Ref.ObjectRef<Uri?>,
    private val code: Int
) {
    fun onResult(photos: ArrayList<Uri>) {
        if (activity.isFinishing) return
        activity.photoList.clear()
        activity.photoList.addAll(photos)
        (activity.photoAdapterLazy.value as PhotoAdapter).notifyDataSetChanged()
        if (isCover) activity.updateSelectedPosition(-1)
        uriRef.element = null
        activity.updateSubmitState()
    }
}
