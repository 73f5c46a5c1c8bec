/*
 * Shows the fingerprint login layout full screen in one AppCompatDialog and ties closing it to
 * FingerprintHelper, so dismissing the dialog also cancels fingerprint authentication. The
 * constructor creates the dialog with no title. show() inflates the layout, keeps the fingerprint
 * icon and wires the cancel text to dismiss(). shakeIcon() uses that stored icon, so show() must
 * run first; until then fingerprintIcon is null.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import app.backup2.FingerprintHelper;

import com.dralavia.periodcalendar.R;

public class FingerprintDialog {
    private Context context;
    private AppCompatDialog dialog;
    private ImageView fingerprintIcon;

    public FingerprintDialog(Context context) {
        this.context = context;
        this.dialog = new AppCompatDialog(context);
        dialog.supportRequestWindowFeature(1);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of setContentView in show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public void dismiss() {
        // Authentication is cancelled before the dialog closes, so both the cancel text and
        // outside callers stop the sensor through this one method.
        FingerprintHelper.cancelAuthentication();
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void shakeIcon() {
        // Moves the icon from its place to 50 pixels left; with REVERSE mode and 10 repeats it
        // plays 11 times, swinging back and forth, each pass 10 ms long.
        TranslateAnimation moveAnimation = new TranslateAnimation(0F, -50F, 0F, 0F);
        moveAnimation.setInterpolator(new OvershootInterpolator());
        moveAnimation.setDuration(10);
        moveAnimation.setRepeatCount(10);
        moveAnimation.setRepeatMode(Animation.REVERSE);
        fingerprintIcon.startAnimation(moveAnimation);
    }

    public void show() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the window layout set below decides the size instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint_login, null);
        fingerprintIcon = rootView.findViewById(R.id.iv_fingerprint);
        View cancleTv = rootView.findViewById(R.id.tv_cancle);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(rootView);
        dialog.show();
        // Color 0 is fully transparent ARGB, so the window's default background is removed and
        // only the inflated layout's own drawing shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
