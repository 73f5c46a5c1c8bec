// Stand-in for the bundled feedback library's host callback: asked on submit for the mail address, subject, device info and attachment folder.
package h3

import android.content.Context

interface a_2 {
    fun c(context: Context, onFeedbackInfoListener: b_2)
}
