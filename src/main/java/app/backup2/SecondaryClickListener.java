/*
 * Handles the right button once the countdown ends: with an empty tutorial URL it dismisses as
 * later; otherwise it dismisses and opens feedback, matching the labels NotificationGuide set.
 */
package app.backup2;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final ReminderCountDown countDown;

    SecondaryClickListener(ReminderCountDown countDownTimer) {
        this.countDown = countDownTimer;
    }

    @Override
    public void onClick(View v) {
        if (this.countDown.videoUrl.equals("")) {
            this.countDown.guide.dismissWithLater(this.countDown.activity, this.countDown.dialog);
        } else {
            this.countDown.guide.dismissWithFeedback(this.countDown.activity, this.countDown.dialog);
        }
    }
}
