/*
 * Decides, from a stored JSON update config and a prompt counter in AdPreferences, whether to show
 * a dialog that offers a newer package from the market. At a counter of 0 or 6 the config is
 * checked and the dialog may be shown; other values below 7 are only incremented. The dialog's
 * buttons write back the handled version and reset or restart the counter.
 */
package app.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.ads.AdPreferences;

import app.crash.ErrorReporter;

import app.res.Strings;
import app.res.Styles;

import app.util.PackageUtils;

import org.json.JSONObject;

public class UpdatePrompter {
    /**
     * Any failure while building or showing the dialog is reported, and no dialog appears.
     */
    private void showUpdateDialog(final Context context, final String marketUrl, String title, String info, final int updateVer, final boolean alternateTheme) {
        try {
            final int THEME = (alternateTheme ? Styles.alternateDialogTheme : Styles.dialogTheme);
            android.app.Dialog dialog;
            final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context, THEME);

            if (TextUtils.isEmpty(title)) {
                builder.r(Strings.updateTitle);
            } else {
                builder.s(title);
            }
            builder.h(info);
            builder.n(Strings.updateButton, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                    // Storing updateVer makes this version and any lower one skip the prompt from
                    // then on. The counter returns to 0, so a newer version can prompt at the next
                    // check.
                    AdPreferences.setHandledUpdateVersion(context, updateVer);
                    PackageUtils.openMarket(context, marketUrl);
                    AdPreferences.setUpdatePromptCount(context, 0);
                }
            });
            builder.i(Strings.cancelButton, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                    // Setting 1 starts a wait: the next five checks raise the counter from 1 to 6,
                    // and the sixth check may prompt again.
                    AdPreferences.setUpdatePromptCount(context, 1);
                    dialogInterface.dismiss();
                }
            });
            dialog = builder.a();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e2) {
            ErrorReporter.getInstance().report(context, e2);
        }
    }

    public void checkForUpdate(Context context, boolean alternateTheme) {
        int updateStatus = AdPreferences.getUpdatePromptCount(context);

        if (updateStatus == 0 || updateStatus == 6) {
            String updateData = AdPreferences.getUpdateConfig(context);

            // With no config there is no prompt, and the counter stays as it is.
            if (updateData == null || updateData.equals("")) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(updateData);

                // Below API 30, an installed package named in the config suppresses the prompt.
                // From API 30 on, this check is skipped.
                if (Build.VERSION.SDK_INT < 30) {
                    if (PackageUtils.isPackageInstalled(context, jsonObject.getString("package"))) {
                        return;
                    }
                }

                // getInt and getString throw JSONException for missing keys, and the catch reports
                // it. The opt reads for url, info and title give empty strings instead.
                int type = jsonObject.getInt("type");

                // Any other type ends the check silently.
                if (type == 1 || type == 3) {
                    int updateVer = jsonObject.getInt("update_ver");
                    int savedUpdateVer = AdPreferences.getHandledUpdateVersion(context);

                    if (updateVer <= savedUpdateVer) {
                        return;
                    }

                    String url = jsonObject.optString("url_market");
                    String info = jsonObject.optString("info");
                    String title = jsonObject.optString("title");

                    showUpdateDialog(context, url, title, info, updateVer, alternateTheme);
                }
            } catch (Throwable e) {
                ErrorReporter.getInstance().report(context, e);
            }
        } else if (updateStatus < 7) {
            // Counts the wait between prompts. A counter of 7 or more is left as is and never
            // prompts.
            AdPreferences.setUpdatePromptCount(context, (updateStatus + 1));
        }
    }
}
