// Warns that the data is kept only on this phone until the user signs in; confirming goes to the sign-in.
package cloud;

import android.app.Activity;

import com.dralavia.periodcalendar.R;

import dialog.ThemedAlertDialog;

public class LoginWarningDialog {

    public interface Callback {
        void onConfirm();
    }

    public void show(Activity activity, final Callback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ThemedAlertDialog.ThemedBuilder(activity)
                .setTitle(R.string.keep_data_safe_title)
                .setMessage(R.string.keep_data_safe_tip)
                .setPositiveButton(R.string.sign_in, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
