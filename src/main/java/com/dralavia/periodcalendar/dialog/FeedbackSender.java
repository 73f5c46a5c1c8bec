// Feedback to support: an e-mail with the app's log files attached, its subject naming where it was sent from.
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.dralavia.periodcalendar.utils.MailUtils;

import java.util.ArrayList;

import app.backup2.BackupUtils2;

public class FeedbackSender {
    private static final String SUPPORT_ADDRESS = "feedback@mail.example";

    private final Activity activity;
    private final String text;
    private final String subject;

    public FeedbackSender(Activity activity, String text, String subject) {
        this.activity = activity;
        this.text = text;
        this.subject = subject;
    }

    /** Opens the e-mail app with the logs attached. */
    public void send() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        ArrayList<Uri> uris = BackupUtils2.collectLogUris(activity);
        if (uris != null && !uris.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (MailUtils.isGmailAvailable(activity)) {
            intent.setPackage("com.google.android.gm");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                activity.startActivity(Intent.createChooser(intent, subject));
            } catch (ActivityNotFoundException ignored) {
                // No e-mail app on the device: nothing to send with.
            }
        }
    }

    public void showFeedbackDialog() {
        send();
    }
}
