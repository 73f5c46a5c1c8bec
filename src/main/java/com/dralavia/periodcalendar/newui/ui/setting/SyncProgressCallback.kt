// Progress of a sync started from the settings list, shown in its progress dialog.
package com.dralavia.periodcalendar.newui.ui.setting

import android.os.Handler
import android.os.Looper
import com.dralavia.periodcalendar.R

class SyncProgressCallback(val activity: SettingActivity) {
    fun onProgress(percent: Int) {
        Handler(Looper.getMainLooper()).post {
            val dialog = activity.progressDialog
            if (dialog != null && dialog.isShowing) {
                dialog.setMessage(activity.getString(R.string.sync_data) + "... " + percent + "%")
            }
        }
    }
}
