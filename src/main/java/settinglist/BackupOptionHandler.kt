// Choice of the automatic backup option on the settings list; a new choice goes to the listener.
package settinglist

class BackupOptionHandler(private val options: IntArray, private val listener: SettingAdapter.BackupOptionListener?) {
    fun select(type: Int) {
        if (type in options) listener?.onBackupTypeSelected(type)
    }
}
