/*
 * Shows an alert with the cannt_restore_tip message and update and cancel buttons. Update opens
 * the app's store page, falling back to a second intent when no activity handles the first, and
 * then finishes the activity. Cancel starts MainActivity with ARG_SHOW_OPEN_AD set to false and
 * finishes. Either choice closes the given activity.
 */
package dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;

import app.backup2.IntentFactory;
import app.log.CrashReporter;

public class RestoreFailedDialog {

    public void showRestoreFailed(final Activity activity) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.cannt_restore_tip);
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Google play
                    try {
                        // If the first intent finds no handling activity, the fallback intent is
                        // started and the exception is recorded.
                        activity.startActivity(
                                IntentFactory
                                        .createIntent(
                                                activity,
                                                "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"
                                        )
                        );
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(
                                IntentFactory
                                        .createFallbackIntent(
                                                activity,
                                                "https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"
                                        )
                        );
                        CrashReporter
                                .getInstance()
                                .recordException2(activity, e);
                    }
                    // finish runs after either intent, so the activity closes whichever way the
                    // store page was opened.
                    activity.finish();
                }
            });
            builder.setNegativeButton(
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel returns to MainActivity with ARG_SHOW_OPEN_AD false before
                            // finishing this activity.
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("ARG_SHOW_OPEN_AD", false);
                            activity.startActivity(intent);
                            activity.finish();
                            dialog.dismiss();
                        }
                    }
            );
            builder.create();
            builder.show();
        } catch (Exception e) {
            // Errors while building or showing the alert are recorded, not thrown.
            CrashReporter.getInstance().recordException2(activity, e);
        }
    }
}
