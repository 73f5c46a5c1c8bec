// View helpers of the sync page: the rounded dialog background, characters that fit one line of a text view, hiding the keyboard.
package util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.R

object ViewUtils {
    @JvmStatic
    fun dialogBackground(context: Context): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.sync_dialog_background))
        cornerRadius = 12 * context.resources.displayMetrics.density
    }

    /** How many characters of the text fit on one line of the view (at least 1). */
    @JvmStatic
    fun charsPerLine(view: TextView, text: String): Int {
        val width = view.width - view.paddingLeft - view.paddingRight
        if (text.isEmpty() || width <= 0) return Math.max(1, text.length)
        return Math.max(1, view.paint.breakText(text, true, width.toFloat(), null))
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
