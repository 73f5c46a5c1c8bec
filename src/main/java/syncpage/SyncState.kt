// State of the account and backup page (SyncSettingActivityV2), shared by all its helpers: where it was opened from, the signed-in views' data and the result handlers of the sign-in and import screens.
package syncpage

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import unnamed.ActivityResultHandler
import unnamed.ExtraResultHandler
import unnamed.LoginClient
import unnamed.PendingResultHandler
import unnamed.SignInResultHandler

class SyncState {
    /** The entry the page was opened from (the "from" extra), -1 when none. */
    @JvmField var from: Int = -1
    @JvmField var darkMode: Boolean = false
    /** Analytics source and page names of the entry. */
    @JvmField var source: String = ""
    @JvmField var page: String = ""
    /** Opened right after a Google sign-in: the post-login step runs once the page shows. */
    @JvmField var fromGoogleLogin: Boolean = false
    /** Start of the newest period when the page opened. */
    @JvmField var lastPeriodStart: Long = 0L
    /** A restore finished, so closing the page opens the restored data. */
    @JvmField var restored: Boolean = false
    /** The partner-link prompt of onResume is skipped once (set while a sign-in runs). */
    @JvmField var promptSkipped: Boolean = false
    @JvmField var avatar: Bitmap? = null
    /** Posted when a sync or restore ends, so the page refreshes (value: 1 sync, 2 restore, 3 sign-out). */
    @JvmField val syncEvent: MutableLiveData<Int> = MutableLiveData()

    @JvmField var loginClient: LoginClient? = null
    @JvmField var signInHandler: SignInResultHandler? = null
    @JvmField var pendingHandler: PendingResultHandler? = null
    @JvmField var extraHandler: ExtraResultHandler? = null
    @JvmField var resultHandler: ActivityResultHandler? = null
}
