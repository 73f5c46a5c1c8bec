// View lookups and settings as extension functions, for the list dialogs.
package ui

import android.view.View
import android.widget.TextView

fun <T : View> View.findChild(id: Int): T = findViewById<T>(id)!!

fun <T : View> View.requireChild(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("no view with id $id")

fun View.hide() {
    visibility = View.GONE
}

fun <T : View> T.onClick(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

fun View.setTextById(id: Int, text: CharSequence?) {
    findViewById<TextView>(id)?.text = text
}
