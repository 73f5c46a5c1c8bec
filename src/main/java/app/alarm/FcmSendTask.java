/*
 * Runs on a worker thread and posts notice data to up to three endpoints in a fixed order,
 * stopping at the first one that returns "success". A success marks the data as sent in
 * PushDataStore and logs a success event. Each failure logs an event tagged error1, error2 or
 * error3, with the string returned by postNotice.
 */
package app.alarm;

import android.os.Build;

import app.backup2.EventReporter;

class FcmSendTask implements Runnable {
    final FcmListener listener;
    final String token;
    final String data;

    FcmSendTask(FcmListener listener, String token, String data) {
        this.listener = listener;
        this.token = token;
        this.data = data;
    }

    @Override
    public void run() {
        String ret = listener.owner.postNotice(listener.context, token, data, "https://notice-main.example/gapi/notice");
        if (ret.equals("success")) {
            PushDataStore.getInstance()
                    .finishSend(listener.context, token, data);
            EventReporter.getInstance().reportEvent(listener.context, "FCM", "success", ret);
        } else {
            EventReporter.getInstance().reportEvent(listener.context, "FCM", "error1", ret);
            // The second endpoint is tried only above KitKat. On KitKat and below, a first failure
            // goes straight to the third endpoint.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                String ret2 = listener.owner.postNotice(listener.context, token, data, "https://your-firebase-project.firebaseapp.com/gapi/notice");
                if (ret2.equals("success")) {
                    PushDataStore.getInstance()
                            .finishSend(listener.context, token, data);
                    EventReporter.getInstance().reportEvent(listener.context, "FCM", "success", ret2);
                    return;
                }
                EventReporter.getInstance().reportEvent(listener.context, "FCM", "error2", ret2);
            }
            // Reached when the first attempt failed and the second either failed or was skipped.
            ret = listener.owner.postNotice(listener.context, token, data, "https://notice-fallback.example/gapi/notice");
            if (ret.equals("success")) {
                PushDataStore.getInstance()
                        .finishSend(listener.context, token, data);
                EventReporter.getInstance().reportEvent(listener.context, "FCM", "success", ret);
            } else {
                EventReporter.getInstance().reportEvent(listener.context, "FCM", "error3", ret);
            }
        }
    }
}
