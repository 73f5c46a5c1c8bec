/*
 * Builds and shows an alert dialog holding a list of strings, with an optional tip and optional
 * cancel and OK buttons. show inflates the layout and shows the dialog, then fills the list
 * adapter and the texts. Each row tap goes through onItemSelected, and each button dismisses the
 * dialog before running its callback. showList is the bare form: no tip, no buttons, and the
 * dialog closes on the first pick.
 */
package com.dralavia.periodcalendar.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R
import adapter.ListItemAdapter
import dialog.AppAlertDialog
import ui.findChild
import ui.hide
import ui.onClick
import ui.requireChild
import ui.setTextById

class SystemDialogList {

    fun show(
        context: Context,
        tip: String,
        array: Array<String>,
        selectedIndex: Int,
        cancelString: String,
        okString: String,
        blockSelect: (Int) -> Unit = { ignoreIndex(it) },
        cancelBlock: (() -> Unit)? = { ignoreClickA() },
        okBlock: () -> Unit = { ignoreClickB() },
    ) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_system_list, null)
        val builder: AlertDialog.Builder = AppAlertDialog.Builder(context)

        builder.setView(inflate)
        val alertDialog = builder.create()
        val window = alertDialog.window!!
        window.setBackgroundDrawable(BitmapDrawable())
        alertDialog.show()

        // The value -2 marks a plain text list and picks the text-only row layout; any other
        // value, -1 included, picks the other row layout. selectedIndex is passed to the adapter
        // either way.
        val itemResId = if (selectedIndex != -2) {
            R.layout.dialog_bottom_sheet_list_item
        } else {
            R.layout.dialog_bottom_sheet_list_item_text
        }
        val listAdapte = ListItemAdapter(selectedIndex, itemResId) {
            onItemSelected(cancelString, okString, blockSelect, alertDialog, it)
        }
        listAdapte.setItems(array.toList())
        val rv = inflate.findChild<RecyclerView>(R.id.rv)
        // Vertical scrolling is turned off in this layout manager, so the list itself never
        // scrolls its rows.
        rv.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv.adapter = listAdapte

        inflate.setTextById(R.id.tv_tip, tip)
        inflate.setTextById(R.id.tv_cancel, cancelString)
        inflate.setTextById(R.id.tv_ok, okString)

        // An empty string hides its view, so a caller drops the tip or either button by passing an
        // empty string for it.
        if (tip.isEmpty()) {
            inflate.findChild<View>(R.id.tv_tip).hide()
        }
        if (cancelString.isEmpty()) {
            inflate.findChild<View>(R.id.tv_cancel).hide()
        }
        if (okString.isEmpty()) {
            inflate.findChild<View>(R.id.tv_ok).hide()
        }

        // Both buttons dismiss first and then call back; a null cancelBlock means cancel only
        // dismisses.
        inflate.requireChild<TextView>(R.id.tv_cancel).onClick {
            onCancelClick(alertDialog, cancelBlock, it)
        }
        inflate.requireChild<TextView>(R.id.tv_ok).onClick {
            onOkClick(alertDialog, okBlock, it)
        }
    }

    fun showList(context: Context, array: Array<String>, blockSelect: (Int) -> Unit) {
        // Passing -2 and three empty strings gives text-only rows, hides the tip and both buttons,
        // and makes every pick close the dialog.
        show(context, "", array, -2, "", "", blockSelect)
    }

    private fun onCancelClick(
        alertDialog: AlertDialog,
        cancelBlock: (() -> Unit)?,
        it: TextView
    ) {
        alertDialog.dismiss()
        cancelBlock?.invoke()
    }

    private fun onOkClick(alertDialog: AlertDialog, okBlock: () -> Unit, it: TextView) {
        alertDialog.dismiss()
        okBlock.invoke()
    }

    private fun ignoreIndex(it: Int) {}
    private fun ignoreClickA() {}
    private fun ignoreClickB() {}
    private fun onItemSelected(
        cancelString: String,
        okString: String,
        blockSelect: (Int) -> Unit,
        alertDialog: AlertDialog,
        it: Int
    ) {
        // If either button text is empty, a pick reports its index and closes the dialog. With
        // both buttons present, a pick only reports its index and the dialog stays open until a
        // button is pressed.
        if (cancelString.isEmpty() || okString.isEmpty()) {
            blockSelect.invoke(it)
            alertDialog.dismiss()
        } else {
            blockSelect.invoke(it)
        }
    }

}
