/*
 * Handles the enable button once the countdown ends, passing the countdown's activity and dialog
 * to NotificationGuide.enableAndRedirect.
 */
package app.backup2;

import android.view.View;

class EnableClickListener implements View.OnClickListener {
    final ReminderCountDown countDown;

    EnableClickListener(ReminderCountDown countDownTimer) {
        this.countDown = countDownTimer;
    }

    @Override
    public void onClick(View v) {
        this.countDown.guide.enableAndRedirect(this.countDown.activity, this.countDown.dialog);
    }
}
