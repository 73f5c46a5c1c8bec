// What the photo-source dialog of the feedback screen does with the choice: 0 camera, 1 gallery, 2 cancel, 3 remove the photo at position.
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import com.dralavia.periodcalendar.base.BaseApp

class PhotoSourceAction(private val activity: FeedbackActivity, private val position: Int, private val code: Int) {

    fun onSelect(which: Int) {
        when (which) {
            0 -> activity.takePhoto(position)
            1 -> {
                val retake = activity.updateSelectedPosition(position)
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                try {
                    BaseApp.lockOnResume = false
                    activity.startActivityForResult(
                        intent,
                        if (retake) FeedbackActivity.ACTIVITY_REQUEST_CODE_GALLERY_RETAKE else FeedbackActivity.ACTIVITY_REQUEST_CODE_GALLERY
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            3 -> if (position in activity.photoList.indices) {
                activity.photoList.removeAt(position)
                (activity.photoAdapterLazy.value as PhotoAdapter).notifyDataSetChanged()
                activity.updateSubmitState()
            }
        }
    }
}
