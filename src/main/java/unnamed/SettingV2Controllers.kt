// State and jobs of the V2 settings page: the loaded user and avatar, export and sync, the partner query callbacks, the rebuild signal, and the keep-alive tip's scroll state.
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.UserCompat
import com.dralavia.periodcalendar.newui.ui.setting.v2.SettingActivityV2
import java.io.File
import util.AccountHelper
import java.util.Locale

/** The page's user, the avatar bitmap and the avatar data it was decoded from. */
class ProfileState(private val code: Int) {
    @JvmField
    var user: UserCompat? = null
    @JvmField
    var avatarBitmap: Bitmap? = null
    @JvmField
    var avatarKey: String = ""
}

/** The account header (0) or partner (1) part of the page; its callbacks rebuild the rows. */
class ProfileController(@JvmField val activity: SettingActivityV2, @JvmField val state: ProfileState, private val owner: Any, private val code: Int)

/** A holder of the page (and its binding, for the result router). */
class ActivityHolder(@JvmField val activity: Activity, @JvmField val binding: Any? = null)

/** The avatar was fetched again: the rows are built again with it. */
class AvatarCallback(private val controller: ProfileController, private val code: Int) : Runnable {
    override fun run() = controller.activity.refreshList(false)
}

/** The partner query answered: the rows are built again. */
class PartnerResultCallback(private val controller: ProfileController, private val code: Int) : Runnable {
    override fun run() = controller.activity.refreshList(false)
}

/** Later partner results go to the same controller. */
class PartnerResultHook(private val controller: ProfileController, private val code: Int) : Runnable {
    override fun run() = controller.activity.refreshList(false)
}

/** The partner query failed: nothing changes on the page. */
class FailureCallback(private val code: Int) : Runnable {
    override fun run() {}
}

/** The partner query ended. */
class CompleteCallback(private val code: Int) : Runnable {
    override fun run() {}
}

/** A value the page observes; emit hands it to the observers on the main thread. */
class RefreshSignal<T> : MutableLiveData<T>() {
    fun emit(value: T) = postValue(value)
}

/** A true refresh signal (after an unlock) builds the rows again. */
class RefreshObserver(private val activity: SettingActivityV2, private val code: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) activity.refreshList(true)
    }
}

/**
 * Export (with a locale) or sync (with the refresh signal). Export writes the history and a backup
 * file on a worker thread and hands both to a mail app; sync opens the account and backup page.
 */
class DataTaskController private constructor(
    private val activity: Activity,
    private val holder: ActivityHolder,
    private val locale: Locale?,
    private val signal: RefreshSignal<Boolean>?
) {
    constructor(activity: Activity, holder: ActivityHolder, locale: Locale) : this(activity, holder, locale, null)
    constructor(activity: Activity, holder: ActivityHolder, signal: RefreshSignal<Boolean>, owner: Any) : this(activity, holder, null, signal)

    val isExport: Boolean get() = locale != null

    fun run() {
        if (!isExport) {
            com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity.startSyncForResult(activity, 5)
            return
        }
        val progress = ProgressDialog(activity)
        progress.setMessage(activity.getString(R.string.loading))
        progress.show()
        val main = Handler(Looper.getMainLooper())
        Thread {
            var historyPath = ""
            var backupPath = ""
            var error: Exception? = null
            try {
                val calculator = app.core.DateUtils.calculator
                val dao = app.core.DateUtils.periodDao
                historyPath = app.backup2.PeriodExporter().exportToFile(activity, calculator, dao, locale, main) ?: ""
                backupPath = app.backup2.BackupUtils().backupManual(activity, null, calculator, dao, app.backup2.BackupUtils2.getBackupDir(activity), false) ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                error = e
            }
            main.post {
                if (progress.isShowing) progress.dismiss()
                val failure = error
                if (failure != null) {
                    Toast.makeText(activity, failure.localizedMessage ?: failure.toString(), Toast.LENGTH_LONG).show()
                    return@post
                }
                send(historyPath, if (File(backupPath).isFile) backupPath else "")
            }
        }.start()
    }

    private fun send(historyPath: String, backupPath: String) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "application/octet-stream"
        val title = activity.getString(R.string.layer_data_analysis_share_title, activity.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, title)
        val uris = ArrayList<Uri>()
        if (historyPath != "") AccountHelper.addFileUri(activity, uris, File(historyPath))
        if (backupPath != "") AccountHelper.addFileUri(activity, uris, File(backupPath))
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        try {
            activity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}

/** The keep-alive tip of the page: its list, scroll listener and show state. */
class ProtectTipController(@JvmField val activity: Activity) {
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var scrollListener: RecyclerView.OnScrollListener? = null
    @JvmField
    var suspended = false
    @JvmField
    var generation = 0
    @JvmField
    var paused = false
    @JvmField
    var shown = false
    /** Position of the keep-alive row, -1 without one. */
    @JvmField
    var position = -1

    /** Scrolls the keep-alive row into view once, when it exists and the tip is not held back. */
    fun showIfReady() {
        val list = recyclerView ?: return
        if (shown || suspended || position < 0) return
        shown = true
        list.smoothScrollToPosition(position)
        scrollListener?.let { list.removeOnScrollListener(it) }
        scrollListener = null
    }
}

/** Shows the keep-alive tip when the list comes to rest. */
class ProtectScrollListener(private val tip: ProtectTipController, private val code: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) tip.showIfReady()
    }
}

/** Shows the tip on a later frame unless another change came in since it was posted. */
class ProtectShowRunnable(private val generation: Int, private val tip: ProtectTipController, private val list: RecyclerView) : Runnable {
    override fun run() {
        if (tip.generation == generation) tip.showIfReady()
    }
}

/** After a configuration change was laid out: the rows are built again and the tip is released (the latest change only). */
class ConfigRebindRunnable(private val count: Int, private val activity: SettingActivityV2) : Runnable {
    override fun run() {
        if (count != activity.configChangeCount) return
        activity.refreshList(false)
        activity.restoreProtect()
    }
}

/** 0: the window size changed (the rows are built again); 1: the sync asked for on opening starts. */
class SettingRunnable(private val code: Int, private val activity: SettingActivityV2) : Runnable, (Int) -> Unit {
    override fun run() {
        if (code == 1) SettingRows.open(activity, 0) else activity.refreshList(false)
    }

    override fun invoke(widthDp: Int) = run()
}
