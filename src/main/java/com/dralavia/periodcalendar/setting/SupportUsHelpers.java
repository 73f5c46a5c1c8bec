// Bug-report/feedback work of SupportUsActivity and ShareActivity: logs are gathered off the main thread, then the e-mail app opens.
package com.dralavia.periodcalendar.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.dialog.FeedbackSender;

import java.lang.ref.WeakReference;

import app.backup2.BackupUtils2;

/** Collects the log files (the slow part), then tells the page's handler. */
class BugReportRunnable implements Runnable {
    private final SupportUsActivity activity;
    BugReportRunnable(SupportUsActivity activity) { this.activity = activity; }
    @Override public void run() {
        try {
            BackupUtils2.collectLogUris(activity);
        } finally {
            activity.handler.sendEmptyMessage(0);
        }
    }
}

/** Closes the progress dialog and opens the bug-report e-mail with the logs attached. */
class SupportUsHandler extends Handler {
    private final WeakReference<SupportUsActivity> ref;
    SupportUsHandler(SupportUsActivity activity) { super(Looper.getMainLooper()); ref = new WeakReference<>(activity); }
    @Override public void handleMessage(Message msg) {
        SupportUsActivity activity = ref.get();
        if (activity == null || activity.isFinishing()) return;
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        new FeedbackSender(activity, null, "Bug Feedback").send();
    }
}

/** ShareActivity's feedback row: the same log gathering, then the feedback e-mail. */
class ShareThread implements Runnable {
    private final ShareActivity activity;
    ShareThread(ShareActivity activity) { this.activity = activity; }
    @Override public void run() {
        try {
            BackupUtils2.collectLogUris(activity);
        } finally {
            activity.handler.sendEmptyMessage(0);
        }
    }
}

class ShareHandler extends Handler {
    private final WeakReference<ShareActivity> ref;
    ShareHandler(ShareActivity activity) { super(Looper.getMainLooper()); ref = new WeakReference<>(activity); }
    @Override public void handleMessage(Message msg) {
        ShareActivity activity = ref.get();
        if (activity == null || activity.isFinishing()) return;
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        new FeedbackSender(activity, null, "Feedback").send();
    }
}
