/*
 * Opens a rating dialog through the rating class Constants, giving it the app's store page and the
 * configured base URL, and passes its dismissal on to an optional listener. Both a rating and a
 * feedback result set the rate status to 11 in AppSettings. Feedback also opens a FeedbackDialog
 * and reports a feedback event. The other callbacks are left empty.
 */
package dialog;

import android.app.Activity;

import com.dralavia.periodcalendar.BaseActivity;

import app.backup2.EventReporter;
import app.core.Config;
import app.remoteconfig.AppSettings;
import rating.Constants;
import ratinglistener.RatingCallback;

public class RatePrompt {

    public interface OnRatingDismissListener {
        void onDismiss();
    }

    /**
     * Only stores rate status 11. Nothing here opens a store page.
     */
    private void openStore(Activity activity) {
        AppSettings.setRateStatus(activity, 11);
    }

    public void showRatingDialog(final BaseActivity activity, boolean alwaysShow, final OnRatingDismissListener listener) {
        Constants dialog = new Constants(activity, !Config.isCnAccess(), alwaysShow);
        dialog.setup("https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar", Config.getBaseUrl(), 0, 0);
        dialog.setEnabled(true);
        dialog.show(activity, new RatingCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // The listener is optional and is skipped when null.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onEmail(String emailAndroid, String emailCustomer, String subject) {

            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onRate(int rating) {
                openStore(activity);
            }

            @Override
            public void onFeedback(int feedback) {
                // Records the status first, then opens the feedback form with the same label that
                // is sent in the event.
                openStore(activity);
                FeedbackDialog dialog1 = new FeedbackDialog("Rate Feedback");
                dialog1.showDialog(activity);
                EventReporter.getInstance().reportEvent(activity, "feedback", "Rate Feedback", "");
            }
        });
    }
}
