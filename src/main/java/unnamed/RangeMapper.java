// Asks whether to sign out; confirming runs the action.
package unnamed;

import android.app.Activity;

import callback.Action;
import tipdialog.SignOutCallback;
import tipdialog.SignOutDialog;

public final class RangeMapper {
    public static void showSignOut(Activity activity, final Action onConfirm) {
        SignOutDialog.show(activity, new SignOutCallback() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
                onConfirm.invoke();
            }
        });
    }
}
