/*
 * Shows a custom-layout chooser that offers either a fresh start as a new user or a restore, and
 * passes the choice to whichever listener was registered. The listener fields are read when a
 * button is pressed, not when the dialog is shown, so the setters work whether they are called
 * before or after show2. Each choice button notifies its listener and then dismisses the dialog.
 * Cancelling notifies the cancel listener instead. The font sizes of the two button labels are
 * tuned to the activity's locale language.
 */
package dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

/**
 * 新用户选择框
 */
public class NewUserDialog {
    /**
     * Null until show2 runs, which lets isShowing report false before the first show.
     */
    private AlertDialog dialog;
    private CancelListener cancelListener;
    private RestoreListener restoreListener;
    private NewUserListener newUserListener;

    /**
     * The dialog is shown before setContentView so the custom layout replaces the AlertDialog's
     * own content, which is installed on first show; findViewById then resolves views inside
     * new_user_dialog. Calling show2 again builds a new dialog and overwrites this reference.
     */
    public void show2(final BaseActivity activity) {
        dialog = new ThemedAlertDialog.ThemedBuilder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.new_user_dialog);
        LinearLayout btnNewUser = (LinearLayout) dialog
                .findViewById(R.id.btn_new_user);
        TextView newUserText = (TextView) dialog
                .findViewById(R.id.new_user_text);
        LinearLayout btnRestore = (LinearLayout) dialog
                .findViewById(R.id.btn_index_restore);
        TextView restoreText = (TextView) dialog
                .findViewById(R.id.restore_text);

        btnNewUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing listener is tolerated: the dialog still closes without a callback.
                if (newUserListener != null) {
                    newUserListener.onNewUser();
                }
                dialog.dismiss();
            }
        });
        btnRestore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (restoreListener != null) {
                    restoreListener.onRestore();
                }
                dialog.dismiss();
            }
        });
        // Languages de and bg get the cm_sp_15 restore label size, fr, in, el, pl and hu get
        // cm_sp_16, and every other language gets cm_sp_20. The new-user label uses cm_sp_16 only
        // for ru.
        String language = activity.locale.getLanguage().toLowerCase();
        if (language.equals("de") || language.equals("bg")) {
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to keep the size
            // from being scaled a second time.
            restoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.cm_sp_15));
        } else if (language.equals("fr") || language.equals("in")
                || language.equals("el") || language.equals("pl")
                || language.equals("hu")) {
            restoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.cm_sp_16));
        } else {
            restoreText
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimension(
                                    R.dimen.cm_sp_20));
        }
        if (language.equals("ru")) {
            newUserText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                    .getResources().getDimension(R.dimen.cm_sp_16));
        } else {
            newUserText
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            activity.getResources().getDimension(
                                    R.dimen.cm_sp_20));
        }

        // Only a cancel, such as the back key, reaches this listener. A button's dismiss does not
        // fire onCancel, so each showing gets at most one of the choice or cancel callbacks.
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                if (cancelListener != null) {
                    cancelListener.onCancel2();
                }
            }
        });
    }

    /**
     * 判断是否正常显示
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setNewUserListener(NewUserListener listener) {
        this.newUserListener = listener;
    }

    public void setRestoreListener(RestoreListener listener) {
        this.restoreListener = listener;
    }

    public interface CancelListener {
        void onCancel2();
    }

    public interface NewUserListener {
        void onNewUser();
    }

    public interface RestoreListener {
        void onRestore();
    }

}
