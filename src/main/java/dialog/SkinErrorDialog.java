/*
 * Shows a one-time tip naming a skin resource that failed, when AppSettings holds such a name, and
 * reports the error code.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

import com.dralavia.periodcalendar.R;

public class SkinErrorDialog {

    private Context context;

    public SkinErrorDialog(Context context) {
        this.context = context;
    }

    public void showSkinErrorTip() {
        String skinErrorResName = AppSettings.getSkinErrorResName(context);
        // Nothing is shown when no name is stored. A stored name is cleared before the dialog is
        // tried, so the tip appears at most once per name even if showing it fails.
        if (skinErrorResName != null && !skinErrorResName.equals("")) {
            // 清除记录
            AppSettings.setSkinErrorResName(context, "");
            try {
                // 记录下label
                EventReporter.getInstance().reportError(context, RequestCodes.getInstance().requestCodeAD + "");
                // The stored name is looked up as a string resource of this package and inserted
                // into skin_error_tip. An unknown name gives id 0, so getString throws and the
                // catch records it.
                String errorStr = context.getString(
                        R.string.skin_error_tip, context.getString(context.getResources().getIdentifier(skinErrorResName, "string", context.getPackageName())));
                AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
                builder.setTitle(context.getString(R.string.tip));
                builder.setMessage(errorStr);
                builder.setPositiveButton(
                        context.getString(R.string.ok), null);
                builder.show();
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(context, e);
            } catch (Error e) {
                CrashReporter.getInstance().recordException2(context, e);
            }
        }
    }

}
