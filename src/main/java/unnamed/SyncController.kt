// Shows the state of the account page V2: signed in or not, the account's name, e-mail and picture, the last sync and the auto-backup state; hides the rows that need an account when there is none.
package unnamed

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.View
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import login.GoogleAccountUtil
import syncpage.SyncState
import java.text.DateFormat
import java.util.Date

class SyncController(
    private val activity: SyncSettingActivityV2,
    private val binding: ActivitySyncSettingBinding,
    private val state: SyncState
) {
    /** The page is gone: no refresh touches its views any more. */
    @JvmField var destroyed = false
    @JvmField val handler = Handler(Looper.getMainLooper())
    /** Runs after each refresh (the page's pending step), cleared when the page is destroyed. */
    @JvmField var callback: Runnable? = null

    /** silent: no reload of the account picture. */
    fun refresh(silent: Boolean) {
        if (destroyed || activity.isFinishing) return
        val signedIn = GoogleAccountUtil.isLoggedIn(activity)
        val account = binding.accountLayout
        if (signedIn) {
            val name = GoogleAccountUtil.getAccountName(activity)
            account.nameText.text = if (name.isEmpty()) activity.getString(R.string.sync_default_account_label) else name
            account.emailText.text = GoogleAccountUtil.getEmail(activity)
            account.emailText.visibility = View.VISIBLE
            val lastSync = SyncPrefs.getLastSyncTime(activity)
            account.lastSyncText.text = if (lastSync > 0)
                activity.getString(R.string.sync_last_synced) + " " +
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, activity.locale).format(Date(lastSync))
            else ""
            account.switchButton.visibility = View.VISIBLE
        } else {
            account.nameText.setText(R.string.sync_v2_not_signed_in)
            account.emailText.visibility = View.GONE
            account.lastSyncText.setText(R.string.sync_not_login_tip)
            account.switchButton.visibility = View.GONE
        }
        if (!silent || state.avatar == null) {
            val user = AppData.db.getUser(activity, 0)
            val bitmap = AppData.getAvatarBitmap(activity, user)
            if (bitmap != null) {
                state.avatar?.let { if (!it.isRecycled && it != bitmap) it.recycle() }
                state.avatar = bitmap
            }
        }
        val avatar = state.avatar
        if (avatar != null && !avatar.isRecycled) {
            account.avatar.setImageBitmap(avatar)
        } else {
            account.avatar.setImageResource(AppData.getDefaultAvatar(0))
        }
        val needsAccount = if (signedIn) View.VISIBLE else View.GONE
        binding.signInButton.visibility = if (signedIn) View.GONE else View.VISIBLE
        binding.syncButton.visibility = needsAccount
        binding.signOutButton.visibility = needsAccount
        binding.deleteButton.visibility = needsAccount
        // New users restoring see only the restore choices.
        val restoreOnly = state.from == 1
        binding.backupButton.visibility = if (restoreOnly) View.GONE else View.VISIBLE
        binding.localBackupButton.visibility = if (restoreOnly) View.GONE else View.VISIBLE
        binding.autoBackupButton.visibility = if (restoreOnly) View.GONE else View.VISIBLE
        val mode = AppData.getAutoBackupMode(-1, activity)
        binding.autoBackupState.text = when (mode) {
            0 -> activity.getString(R.string.sync_auto_backup) + ": " + activity.getString(R.string.sync_auto_backup_daily)
            1 -> activity.getString(R.string.sync_auto_backup) + ": " + activity.getString(R.string.sync_auto_backup_weekly)
            2 -> activity.getString(R.string.sync_auto_backup) + ": " + activity.getString(R.string.backup_monthly)
            else -> activity.getString(R.string.sync_v2_auto_backup_off)
        }
        callback?.run()
    }
}
