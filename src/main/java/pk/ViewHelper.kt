// Small view lookups and settings for the dialogs (find, text, click, show/hide).
package pk

import android.view.View
import android.widget.ImageView
import android.widget.TextView

object ViewHelper {

    fun <T : View> findView(root: View, id: Int): T = root.findViewById<T>(id)!!

    fun findImageView(root: View, id: Int): ImageView = root.findViewById<ImageView>(id)!!

    fun setText(root: View, id: Int, text: CharSequence?) {
        root.findViewById<TextView>(id)?.text = text
    }

    fun setOnClick(view: View?, block: (View) -> Unit) {
        view?.setOnClickListener { block(it) }
    }

    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
