/*
 * Handles the left button once the countdown ends: with an empty tutorial URL it dismisses the
 * dialog and opens feedback; otherwise it plays the video and leaves the dialog open.
 */
package app.backup2;

import android.view.View;

class FallbackClickListener implements View.OnClickListener {
    final ReminderCountDown countDown;

    FallbackClickListener(ReminderCountDown countDownTimer) {
        this.countDown = countDownTimer;
    }

    @Override
    public void onClick(View v) {
        if (this.countDown.videoUrl.equals("")) {
            this.countDown.guide.dismissWithFeedback(this.countDown.activity, this.countDown.dialog);
        } else {
            this.countDown.guide.openVideo(this.countDown.activity, this.countDown.videoUrl);
        }
    }
}
