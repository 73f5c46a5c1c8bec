// Off the main thread: puts a new photo into the list (at the replaced photo's place, or at the end while below the limit), then hands the list to the callback on the main thread.
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

class PhotoTask(
    private val activity: FeedbackActivity,
    private val photos: ArrayList<Uri>,
    private val uri: Uri,
    private val callback: PhotoResultCallback,
    private val maxCount: Int
) : Runnable {
    override fun run() {
        val list = ArrayList(photos)
        val index = activity.selectedPosition
        if (callback.isCover && index in 0..list.size) {
            list.add(index, uri)
        } else if (list.size < maxCount && !list.contains(uri)) {
            list.add(uri)
        }
        Handler(Looper.getMainLooper()).post { callback.onResult(list) }
    }
}
