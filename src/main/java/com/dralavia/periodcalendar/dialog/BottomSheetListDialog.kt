/*
 * Builds a bottom-sheet dialog that lists strings with one entry preselected, plus a title, a
 * confirm button and an optional close icon. Tapping confirm passes the adapter's current selected
 * index to selectWitch and then dismisses. The close icon and a touch outside only dismiss the
 * sheet, so the callback is not called on those paths.
 */
package com.dralavia.periodcalendar.dialog

import ai.BottomSheetDialog
import adapter.ListItemAdapter as BottomSheetListAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R
import pk.ViewHelper

class BottomSheetListDialog(
    context: Context,
    title: String,
    ok: String,
    array: Array<String>,
    selectedIndex: Int,
    showClose: Boolean,
    selectWitch: (Int) -> Unit
) :
    BottomSheetDialog(context) {

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bottom_sheet_list, null)

        // The starting selection is handed to the adapter, and the confirm handler reads the index
        // back from the adapter rather than from this parameter.
        val adapter = BottomSheetListAdapter(selectedIndex, R.layout.dialog_bottom_sheet_list_item)
        adapter.setItems(array.toList())

        val rv = ViewHelper.findView<RecyclerView>(view, R.id.rv)
        // The list is shown in full inside the sheet, so it must not scroll on its own
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv.layoutManager = linearLayoutManager
        rv.adapter = adapter
        ViewHelper.setText(view, R.id.tv_ok, ok)
        ViewHelper.setText(view, R.id.tv_title, title)
        ViewHelper.setOnClick(ViewHelper.findView<View>(view, R.id.rl_ok)) {
           selectWitch(adapter.getSelectedIndex())
            dismiss()
        }
        // The close icon gets its click handler even when hidden, because showClose only changes
        // its visibility.
        val ivClose = ViewHelper.findImageView(view, R.id.iv_close)
        if (showClose) {
            ViewHelper.show(ivClose)
        } else {
            ViewHelper.hide(ivClose)
        }
        ViewHelper.setOnClick(ivClose) { dismiss() }
        setCanceledOnTouchOutside(true)

        setDialogView(view)
    }

}
