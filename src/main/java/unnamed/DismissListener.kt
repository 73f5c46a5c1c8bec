// Dismiss handler of the setup dialog: a finished setup closes the page, otherwise the start/restore choice shows again.
package unnamed

import android.content.DialogInterface
import android.view.View
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class DismissListener(val target: Any?, val action: Int) : DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    /** A button that only closes the dialog (calendar tab messages). */
    constructor(action: Int) : this(null, action)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private var task: Runnable? = null
    private var layoutViews: Array<View> = emptyArray()
    private var layoutListener: android.view.ViewTreeObserver.OnGlobalLayoutListener? = null

    /** An account dialog closed: its pending height fit stops and its layout listener is removed from both windows. */
    constructor(task: Runnable, decorView: View, listener: android.view.ViewTreeObserver.OnGlobalLayoutListener, rootView: View) : this(null, -1) {
        this.task = task
        this.layoutViews = arrayOf(decorView, rootView)
        this.layoutListener = listener
    }

    override fun onDismiss(dialog: DialogInterface?) {
        task?.run()
        layoutListener?.let { l -> layoutViews.forEach { it.viewTreeObserver.removeOnGlobalLayoutListener(l) } }
        val activity = target
        if (activity is NewUserActivity && !activity.isFinishing) {
            if (AppConfig.getInstance().setupFinished) {
                activity.finish()
            } else {
                activity.binding.llList.visibility = View.VISIBLE
            }
        }
    }
}
