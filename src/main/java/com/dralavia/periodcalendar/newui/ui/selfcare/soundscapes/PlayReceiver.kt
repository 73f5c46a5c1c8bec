/*
 * Hands the action of each broadcast it receives to a single listener, which may get null; until
 * setListener is called, broadcasts are ignored.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PlayReceiver : BroadcastReceiver() {

    interface OnActionListener {
        fun onAction(action: String?)
    }

    private var listener: OnActionListener? = null

    /**
     * A later call replaces the earlier listener.
     */
    fun setListener(message: OnActionListener) {
        listener = message
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.onAction(intent?.action)
    }
}
