// This user's id at the partner server (the one the invite code was made for).
package account

import android.content.Context

class AccountManager private constructor() {
    fun getUserId(context: Context): String = ii.DatabaseConfig.getUserId(context)

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager = instance
    }
}
