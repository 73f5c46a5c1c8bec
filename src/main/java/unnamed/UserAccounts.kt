// The users of this phone as the old-UI sync page reads and changes them (app.core.PeriodDao / DatabaseUtils).
package unnamed

import android.content.ContentValues
import android.content.Context
import app.core.AppData
import com.dralavia.periodcalendar.data.DatabaseUtils
import com.dralavia.periodcalendar.model_compat.UserCompat

class UserAccounts {
    fun getUser(uid: Int, context: Context, createNew: Boolean): UserCompat? = AppData.db.getUser(context, uid)

    fun getUsers(context: Context, dbPath: String, createNew: Boolean, type: DatabaseUtils.DatabaseType): java.util.ArrayList<UserCompat> =
        AppData.db.getUsers(context, dbPath, createNew)

    /** Writes the cloud account of the user (e-mail, name, photo; empty after signing out), then runs done. */
    fun updateAccount(context: Context, uid: Int, email: String, name: String, photoUrl: String, done: Runnable?) {
        val user = AppData.db.getUser(context, uid)
        val values = ContentValues()
        values.put("email", email)
        values.put("username", name)
        if (user != null) {
            user.setAvatarUrl(photoUrl)
            values.put("temp1", user.toJsonString())
        }
        AppData.db.updateUser(context, values, uid, true)
        done?.run()
    }
}
