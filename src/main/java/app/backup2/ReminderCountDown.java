/*
 * A countdown that NotificationGuide runs on the enable button the first time its dialog is shown.
 * It holds the guide, activity, dialog, three buttons and tutorial URL so that, when it ends, the
 * click listeners it attaches can read them back and call into NotificationGuide.
 */
package app.backup2;

import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

class ReminderCountDown extends CountDownTimer {
    final NotificationGuide guide;
    final Button enableButton;
    final BaseActivity activity;
    final AlertDialog dialog;
    final Button leftButton;
    final String videoUrl;
    final Button rightButton;

    ReminderCountDown(NotificationGuide note, long millisInFuture, long countDownInterval, Button enableBtn, BaseActivity act, AlertDialog enableDialog, Button leftBtn, String url, Button rightBtn) {
        super(millisInFuture, countDownInterval);
        guide = note;
        enableButton = enableBtn;
        activity = act;
        dialog = enableDialog;
        leftButton = leftBtn;
        videoUrl = url;
        rightButton = rightBtn;
    }

    /**
     * Listeners are attached only here, and each button is checked for null first. The enable
     * button gets its final background and label, without the seconds count.
     */
    @Override
    public void onFinish() {
        if (enableButton != null) {
            enableButton.setBackgroundResource(R.drawable.reminder_off_dialog_btn_bg_theme_color);
            enableButton.setText(activity.getString(R.string.enable_notification));
            enableButton.setOnClickListener(new EnableClickListener(this));
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new FallbackClickListener(this));
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new SecondaryClickListener(this));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (enableButton != null) {
            enableButton.setText(activity.getString(R.string.enable_notification) + "    " + millisUntilFinished / 1000L);
        }
    }
}
