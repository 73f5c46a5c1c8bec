// Toasts and confirm dialogs of the player.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class UiUtils {

    public static void showToast(int messageId) {
        Context context = AppContextHolder.get();
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /** A yes/no question; the listener hears which button was pressed. */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }
}
