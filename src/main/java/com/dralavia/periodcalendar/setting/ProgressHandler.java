// Main-thread end of "send history": closes the progress dialog and opens an e-mail app with the prepared history text.
package com.dralavia.periodcalendar.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralavia.periodcalendar.R;

public class ProgressHandler extends Handler {
    private final DataAndAccountActivity activity;

    public ProgressHandler(DataAndAccountActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.send_history));
        intent.putExtra(Intent.EXTRA_TEXT, (String) msg.obj);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_history)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
