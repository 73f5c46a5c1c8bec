/*
 * Shows a dialog that guides the user to device-specific auto-start and app-protection settings
 * screens, offered only for English or Chinese locales and only when at least one such screen
 * resolves. The singleton keeps the caller's callback, the pill flag and two counters: the number
 * of rows shown and the number of rows clicked. showGuideDialog resets both counters, and
 * bindGuideItem adds one to the shown count for each available row. Each row's click listener adds
 * one to the click count. Once every shown row has been clicked, the listener enables protection
 * in AutoCheckManager, notifies the callback and closes the dialog.
 */
package com.dralavia.periodcalendar.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.autocheck.AutoCheckManager;
import com.dralavia.periodcalendar.common.AppPreferences;
import com.dralavia.periodcalendar.utils.ActionHelper;
import com.dralavia.periodcalendar.utils.EventTracker;

import java.util.Locale;

import org.json.JSONObject;

public class PermissionGuideHelper {
    /**
     * Lazily created on first getInstance call, so every caller shares the counters, callback and
     * flag below.
     */
    private static PermissionGuideHelper instance;
    /**
     * Number of guide rows made visible in the current dialog, 0 to 2, set by bindGuideItem.
     */
    private int shownCount;
    /**
     * Number of row clicks in the current dialog; completion is reached when it equals shownCount.
     */
    private int clickCount;
    /**
     * Set on each showGuideDialog that gets past the availability checks; called with true when
     * all rows have been clicked.
     */
    private ActionHelper.BannerCloseCallback callback;
    /**
     * Chooses the AutoCheckManager mode (1 when true, 2 when false) and is forwarded to
     * OuterPermissionActivity as an extra.
     */
    private boolean createPill;

    private boolean dialogShowing = false;

    public static PermissionGuideHelper getInstance() {
        if (instance == null) {
            instance = new PermissionGuideHelper();
        }
        return instance;
    }

    public boolean hasPermissionGuide(Context context) {
        if (context != null) {
            // Only the language code is compared, so "en" matches any English region and "zh" any
            // Chinese region; every other language gets no guide.
            String lan = context.getResources().getConfiguration().locale.getLanguage();
            if (TextUtils.equals(lan, "en") || TextUtils.equals(lan, "zh")) {
                Intent intent1 = getAutoStartIntent(context);
                Intent intent2 = getProtectAppIntent(context);

                // The guide is available if either settings screen resolves, even if the other
                // does not.
                return intent1 != null || intent2 != null;
            }
        }
        return false;
    }

    public void showGuideDialog(final Context context, boolean hasAutoStart, boolean hasProtectApp,
                                ActionHelper.BannerCloseCallback callback, boolean createPill) {
        // Repeats the locale and resolvability check, so the dialog never appears for unsupported
        // languages even when the flags ask for rows.
        if (!hasPermissionGuide(context)) {
            return;
        }
        this.createPill = createPill;
        Intent intentAutoStart = null;
        if (hasAutoStart) {
            intentAutoStart = getAutoStartIntent(context);
        }
        Intent intentProtectApp = null;
        if (hasProtectApp) {
            intentProtectApp = getProtectAppIntent(context);
        }
        // Rows are only requested for enabled flags; if neither requested screen resolves, no
        // dialog is built and the stored callback and counters stay untouched.
        if (intentAutoStart == null && intentProtectApp == null) {
            return;
        }
        this.callback = callback;
        // Counters restart here because bindGuideItem below increments shownCount for each row it
        // shows.
        shownCount = 0;
        clickCount = 0;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_guide, null);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();

        final View lyAutoStart = view.findViewById(R.id.ly_auto_start);
        final ImageView ivAutoStart = (ImageView) view.findViewById(R.id.iv_auto_start);
        final ImageView ivAutoIcon = (ImageView) view.findViewById(R.id.iv_auto_icon);
        View lyProtectApp = view.findViewById(R.id.ly_protect_app);
        final ImageView ivProtectApp = (ImageView) view.findViewById(R.id.iv_protect_app);
        final ImageView ivProtectIcon = (ImageView) view.findViewById(R.id.iv_protect_icon);
        Button btnClose = (Button) view.findViewById(R.id.btn_close);
        TextView workPropertyTv = (TextView) view.findViewById(R.id.work_properly);
        workPropertyTv.setText(Html.fromHtml(context.getResources().getString(R.string.permission_dialog_sub_title)));

        bindGuideItem(context, dialog, lyAutoStart, ivAutoStart, ivAutoIcon, R.drawable.ic_permission_auto_on, intentAutoStart, "PM_GUIDE_AUTO_START_CLICK");
        bindGuideItem(context, dialog, lyProtectApp, ivProtectApp, ivProtectIcon, R.drawable.ic_permission_protect_on, intentProtectApp, "PM_GUIDE_PROTECT_CLICK");

        // Optional text overrides come from stored JSON keyed by language code, e.g. {"en": {...}}
        // with an English locale replaces the four labels. optString yields an empty string for a
        // missing key, so a partial entry blanks that label. Any parse error is printed and the
        // layout's default texts remain.
        try {
            String grayJsonString = AppPreferences.getLocalizedJson(context);
            String language = "";
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                language = locale.getLanguage();
            }
            if (grayJsonString != null && !grayJsonString.equals("")) {
                JSONObject json = new JSONObject(grayJsonString);

                if (json.has(language)) {
                    JSONObject infoObj = json.getJSONObject(language);

                    TextView permissionRequireTv = (TextView) view.findViewById(R.id.permission_required);
                    permissionRequireTv.setText(infoObj.optString("permission_required"));
                    workPropertyTv = (TextView) view.findViewById(R.id.work_properly);
                    workPropertyTv.setText(Html.fromHtml(infoObj.optString("work_properly")));

                    TextView autoStartTv = (TextView) view.findViewById(R.id.auto_start);
                    autoStartTv.setText(infoObj.optString("auto_start"));
                    TextView protectAppTv = (TextView) view.findViewById(R.id.protect_app);
                    protectAppTv.setText(infoObj.optString("protect_app"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelling or dismissing clears both counters, so clicks from a closed dialog cannot
        // complete a later one.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shownCount = 0;
                clickCount = 0;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shownCount = 0;
                clickCount = 0;
                dialogShowing = false;
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (intentAutoStart != null || intentProtectApp != null) {
            try {
                if (!dialog.isShowing()) {
                    dialogShowing = true;
                    dialog.show();
                    EventTracker.getInstance().trackEvent(context, "Permission Guide", "弹出对话框", "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the provider's intent cannot be resolved, so callers treat null as "screen
     * not available".
     */
    public Intent getAutoStartIntent(Context context) {
        Intent intent = PermissionHelper.createProvider().getAutoStartIntent(context);
        if (!PermissionHelper.isIntentResolvable(context, intent)) {
            return null;
        }
        return intent;
    }

    public Intent getProtectAppIntent(Context context) {
        Intent intent = PermissionHelper.createProvider().getProtectAppIntent(context);
        if (!PermissionHelper.isIntentResolvable(context, intent)) {
            return null;
        }
        return intent;
    }

    /**
     * Parameter names mention auto-start, but the method is used for both rows; a null intent
     * hides the row and leaves shownCount unchanged.
     */
    private void bindGuideItem(final Context context, final Dialog dialog, View lyAutoStart, final ImageView ivAutoStart, final ImageView ivAutoIcon, int resId, Intent intentAutoStart, String key) {
        if (intentAutoStart != null) {
            shownCount++;
            // A "layout_id" extra selects routing: -1 (absent) opens the settings intent directly,
            // any other value goes through OuterPermissionActivity.
            int layoutId = intentAutoStart.getIntExtra("layout_id", -1);

            ivAutoStart.setEnabled(false);
            lyAutoStart.setOnClickListener(new GuideItemClickListener(context, layoutId, lyAutoStart, intentAutoStart, dialog, ivAutoStart, ivAutoIcon, resId, key));
        } else {
            lyAutoStart.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so it reads and updates the helper's shared counters, createPill and callback.
     */
    class GuideItemClickListener implements View.OnClickListener {
        private Dialog dialog;
        private Intent intent;
        private int layoutId;
        private String eventName;
        private ImageView icon;
        private int iconResId;
        private View itemView;
        private ImageView checkedIcon;
        private Context context;

        public GuideItemClickListener(Context context, int layoutId, View itemView, Intent intent, Dialog dialog, ImageView ivIcon, ImageView checkedIcon, int icon, String itemName) {
            this.dialog = dialog;
            this.intent = intent;
            this.layoutId = layoutId;
            this.eventName = itemName;
            this.icon = ivIcon;
            this.itemView = itemView;
            this.iconResId = icon;
            this.checkedIcon = checkedIcon;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            clickCount++;
            final View iconView = v;
            // Disabling the clicked row keeps one row from counting twice toward clickCount.
            iconView.setClickable(false);
            if (layoutId == -1) {
                try {
                    itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent targetIntent = new Intent(itemView.getContext(), OuterPermissionActivity.class);
                // The context may not be an Activity, and starting an activity from such a context
                // requires a new task.
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("isCreatePill", createPill);
                // The original settings intent travels as an extra for OuterPermissionActivity to
                // launch.
                targetIntent.putExtra("intent", intent);
                try {
                    itemView.getContext().startActivity(targetIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            EventTracker.getInstance().trackEvent(context, "Permission Guide", eventName, "", null);

            // The check runs 300 ms after the click. With two rows shown, the first click leaves 1
            // of 2 and only swaps icons; the second makes 2 == 2 and completes.
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownCount > 0 && clickCount == shownCount) {
                        // Completion turns protection on, picks mode 1 or 2 from createPill and
                        // turns the auto-check setting off.
                        AutoCheckManager.getInstance().setProtectEnabled(context, true);
                        if (createPill) {
                            AutoCheckManager.getInstance().setMode(context, 1);
                        } else {
                            AutoCheckManager.getInstance().setMode(context, 2);
                        }
                        AutoCheckManager.getInstance().setEnabled(context, false);
                        if (callback != null) {
                            callback.onClose(true);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        EventTracker.getInstance().trackEvent(context, "Permission Guide", "完成权限设置", "", null);
                    }
                    // Icon swaps happen after every click, whether or not the guide has completed.
                    icon.setImageResource(R.drawable.ic_permission_checked);
                    checkedIcon.setImageResource(iconResId);
                }
            }, 300);
        }
    }
}
