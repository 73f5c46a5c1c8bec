// View styling helpers: the rounded background of the app's dialogs.
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.R

object ViewClickBinder {
    @JvmStatic
    fun setOnClick(listener: android.view.View.OnClickListener, view: android.view.View) {
        view.setOnClickListener(listener)
    }

    @JvmStatic
    fun bind(listener: android.view.View.OnClickListener, view: android.view.View) {
        view.setOnClickListener(listener)
    }

    /** A light screen: dark status bar icons over it. */
    @JvmStatic
    fun bind(activity: android.app.Activity) {
        androidx.core.view.WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
    }

    @JvmStatic
    fun bindClick(listener: android.view.View.OnClickListener, view: android.view.View) {
        view.setOnClickListener(listener)
    }

    @JvmStatic
    fun findTextView(activity: android.app.Activity, id: Int): android.widget.TextView = activity.findViewById<android.widget.TextView>(id)!!

    @JvmStatic
    fun findImageView(activity: android.app.Activity, id: Int): android.widget.ImageView = activity.findViewById<android.widget.ImageView>(id)!!

    @JvmStatic
    fun getDialogBackground(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.dialog_bg)
}
