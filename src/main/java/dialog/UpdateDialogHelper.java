/*
 * Decides from a stored JSON config whether to prompt for an update, then shows the prompt.
 * checkUpdate runs a chain of early returns on the saved tip state, the presence of the config, an
 * installed package, the config type and the version. showUpdateDialog opens only when every check
 * passes. The dialog writes back the tip state, 0 after Update and 1 after Later, and on Update it
 * also stores the version seen, which later checks compare against.
 */
package dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdPreferences;
import app.backup2.AppUtil;
import app.backup2.IntentFactory;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

public class UpdateDialogHelper {

    private void showUpdateDialog(final Context context, String url, String info, final int updateVer) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
            builder.setTitle(R.string.tip);
            builder.setMessage(info);
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Storing updateVer here means the same config version is not offered again
                    // once Update has been tapped.
                    AppSettings.setUpdateVersion(context, updateVer);
                    try {
                        context.startActivity(IntentFactory.createIntent(context, url));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(IntentFactory.createFallbackIntent(context, url));
                        CrashReporter.getInstance().recordException2(context, e);
                    }
                    AppSettings.setUpdateTipState(context, 0);
                }
            });
            builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppSettings.setUpdateTipState(context, 1);
                    dialog.dismiss();
                }

            });
            builder.create();
            builder.show();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    public void checkUpdate(Context context) {
        int lastUpdateTime = AppSettings.getUpdateTipState(context);
        // Only states 0 and 6 let the check go on, so after Later stores 1 no prompt appears until
        // the state is 0 or 6 again.
        if (lastUpdateTime != 0 && lastUpdateTime != 6) {
            return;
        }

        String jsonStr = AdPreferences.getUpdateConfig(context);
        if (jsonStr == null || jsonStr.equals("")) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String pkgName = jsonObject.getString("package");
            boolean installed = AppUtil.isPackageInstalled(context, pkgName);
            // No prompt appears when the config's package is already installed on the device.
            if (installed) {
                return;
            }

            int type = jsonObject.getInt("type");
            // Only config types 1 and 3 lead to the dialog.
            if (type != 1 && type != 3) {
                return;
            }
            int newUpdateVer = jsonObject.getInt("update_ver");
            int updateVer = AppSettings.getUpdateVersion(context);
            if (updateVer == newUpdateVer) {
                return ;
            }

            // The prompt appears only for an update_ver strictly greater than the stored one. For
            // example, with 3 stored, a config of 3 or 2 returns here, while 4 shows the dialog.
            if (newUpdateVer < updateVer) {
                return ;
            }
            showUpdateDialog(context, jsonObject.getString("url_market"), jsonObject.getString("info"), newUpdateVer);
        } catch (JSONException e) {
            // A missing or mistyped key throws JSONException, which is recorded and ends the check
            // without a dialog.
            CrashReporter.getInstance().recordException2(context, e);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }
}
