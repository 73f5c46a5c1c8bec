// A message with a title and one button.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class MessageDialog {
    public static void show(Activity activity, String title, String message, String button, DialogInterface.OnClickListener onClick) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, onClick).show();
    }
}
