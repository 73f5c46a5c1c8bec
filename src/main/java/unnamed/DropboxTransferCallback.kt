// After the storage permission is granted, opens the Dropbox page.
package unnamed

import android.app.Activity
import android.content.Intent
import com.dralavia.periodcalendar.sync.dropbox.DropboxActivity

class DropboxTransferCallback(val activity: Activity) : Runnable {
    override fun run() {
        activity.startActivity(Intent(activity, DropboxActivity::class.java))
    }
}
