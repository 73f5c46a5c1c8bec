// "Report a problem": writes a mail to support with the device and app details filled in.
package dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.dralavia.periodcalendar.R

class ReportProblemDialog(private val text: String) {
    fun show(activity: Activity) {
        val body = text + "\n\n" + "App: " + activity.packageName + "\nAndroid " + Build.VERSION.RELEASE + " (" + Build.MODEL + ")"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.settings_report_problem))
            .putExtra(Intent.EXTRA_TEXT, body)
        try {
            activity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            android.widget.Toast.makeText(activity, R.string.no_mail_app, android.widget.Toast.LENGTH_LONG).show()
        }
    }
}
