// Stand-in for the bundled feedback library's feedback handler: the hint, description and submit state of the feedback
// screen, loading the photo thumbnails, and sending the feedback as an e-mail with the photos and the host's log folder attached.
package e3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.backup2.BackupUtils2
import com.bumptech.glide.Glide
import com.drojian.alpha.feedbacklib.adapter.ReasonType
import com.drojian.alpha.feedbacklib.data.enums.FeedbackActivityFinishType
import com.drojian.alpha.feedbacklib.data.enums.SubmitButtonType
import java.io.File

open class b_2 {

    /** Submit: the host is asked for the mail data, then the mail app opens; [feedbackEndListener] runs once it was handed over. */
    open fun l(
        feedbackActivity: FeedbackActivity,
        reasonList: ArrayList<ReasonType>,
        uriList: ArrayList<Uri>,
        inputEditText: EditText,
        feedbackListener: h3.a_2,
        feedbackEndListener: () -> Unit
    ) {
        val text = inputEditText.text.toString().trim()
        val reasons = reasonList.filter { it.b() }.joinToString(", ") { it.text }
        val photos = ArrayList(uriList)
        feedbackListener.c(feedbackActivity, object : h3.b_2 {
            override fun a(email: String, subject: String, info: String, folder: String) {
                Handler(Looper.getMainLooper()).post {
                    sendMail(feedbackActivity, email, subject, reasons, text, info, photos, folder)
                    feedbackEndListener()
                }
            }
        })
    }

    /** Closes the screen as sent, without a mail. */
    fun m(feedbackActivity: FeedbackActivity) {
        feedbackActivity.finishFeedback(true, FeedbackActivityFinishType.SEND)
    }

    /** The screen's theme variant (0: the default one). */
    open fun f(context: Context): Int = 0

    /** Hint of the text field. */
    open fun g(context: Context): String = ""

    /** Submit state: the button once anything was picked or typed. */
    open fun b(context: Context, reasonList: ArrayList<ReasonType>, uriList: List<Uri>, inputEditText: EditText): SubmitButtonType =
        if (uriList.isNotEmpty() || inputEditText.text.trim().isNotEmpty() || reasonList.any { it.b() }) SubmitButtonType.VISIBLE
        else SubmitButtonType.VISIBLE_NOCLICK

    /** Description above the reasons. */
    open fun e(context: Context): String = ""

    /** Shows the photo [uri] in [imageView]. */
    open fun k(context: Context, uri: Uri, index: Int, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    private fun sendMail(
        activity: FeedbackActivity, email: String, subject: String, reasons: String, text: String,
        info: String, photos: ArrayList<Uri>, folder: String
    ) {
        val body = StringBuilder()
        if (reasons.isNotEmpty()) body.append(reasons).append("\n\n")
        if (text.isNotEmpty()) body.append(text).append("\n\n")
        body.append(info)
        val attachments = ArrayList(photos)
        File(folder).listFiles()?.forEach {
            try {
                if (it.isFile) BackupUtils2.addFileUri(activity, attachments, it)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        val intent = Intent(if (attachments.isEmpty()) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body.toString())
        if (attachments.isNotEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            activity.startActivity(Intent.createChooser(intent, subject))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
