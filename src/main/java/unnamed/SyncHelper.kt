// Asks for the settings to be backed up again after one changed (see ReminderHelper.refresh).
package unnamed

object SyncHelper {
    @JvmStatic
    fun requestSync() = ReminderHelper.refresh()
}
