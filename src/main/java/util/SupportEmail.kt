// The support address the backup mails go to.
package util

import android.content.Context
import com.dralavia.periodcalendar.R

object SupportEmail {
    @JvmStatic
    fun get(context: Context): String = context.getString(R.string.sync_support_email)
}
