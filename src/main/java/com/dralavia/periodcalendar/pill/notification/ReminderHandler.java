// Main-thread handler of the pill reminder lists: when the data has loaded, the progress closes and the list is built.
package com.dralavia.periodcalendar.pill.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class ReminderHandler extends Handler {
    private WeakReference<PillReminderActivity> listPage;
    private WeakReference<NotificationPillReminderActivity> birthControlPage;

    ReminderHandler(PillReminderActivity activity) {
        super(Looper.getMainLooper());
        listPage = new WeakReference<>(activity);
    }

    ReminderHandler(NotificationPillReminderActivity activity) {
        super(Looper.getMainLooper());
        birthControlPage = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PillReminderActivity list = listPage == null ? null : listPage.get();
        if (list != null && !list.isFinishing()) {
            if (list.progressDialog != null && list.progressDialog.isShowing()) {
                list.progressDialog.dismiss();
            }
            list.progressDialog = null;
            list.shouldReload = true;
            list.refreshList();
        }
        NotificationPillReminderActivity page = birthControlPage == null ? null : birthControlPage.get();
        if (page != null && !page.isFinishing()) {
            if (page.progressDialog != null && page.progressDialog.isShowing()) {
                page.progressDialog.dismiss();
            }
            NotificationPillReminderActivity.clearProgressDialog(page);
            page.initViews();
        }
    }
}
