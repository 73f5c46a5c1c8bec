/*
 * Shows a dialog with up to two rows, autostart and protected app, each launching a maker's
 * settings screen from ManufacturerIntents, and notices when the user has tapped every visible
 * row. show first requires hasGuideIntent to pass. bindGuideItem then counts the visible rows,
 * remote JSON may replace the texts for the current language, and the dialog is displayed. Each
 * row tap increments clickCount. Three hundred milliseconds later, if clickCount equals
 * visibleCount while the dialog is still showing, preferences are written, the callback receives
 * true and the dialog closes. One lazily created instance holds the counters, callback and
 * createPill flag that the click listeners share.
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
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import app.remoteconfig.RemoteAdConfig;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.AutoStartHelper;

import java.util.Locale;

import org.json.JSONObject;

public class PermissionGuideDialog {

    private static PermissionGuideDialog instance;
    private boolean dialogShowing = false;
    private AutoStartHelper.ResultCallback resultCallback;
    /**
     * Taps counted since the last reset; the completion check compares this with visibleCount.
     */
    private int clickCount;
    /**
     * Number of rows bound with a non-null intent, between 0 and 2 for one showing.
     */
    private int visibleCount;
    /**
     * Passed to OuterPermissionActivity as "isCreatePill", and chooses the granted-permission
     * value 1 (true) or 2 (false).
     */
    private boolean createPill;

    public static PermissionGuideDialog getInstance() {
        if (instance == null) {
            instance = new PermissionGuideDialog();
        }
        return instance;
    }

    /**
     * Compares only the language, not the country, so an "en_GB" locale passes. Returns false for
     * a null context or other languages, and true when either intent resolves, regardless of which
     * rows show will request.
     */
    public boolean hasGuideIntent(Context context) {
        boolean result = false;
        if (null != context) {
            String locale = context.getResources().getConfiguration().locale.getLanguage();
            if (TextUtils.equals(locale, "en") || TextUtils.equals(locale, "zh")) {
                Intent autoStartIntent = getAutoStartIntent(context);
                Intent protectAppIntent = getProtectAppIntent(context);
                result = autoStartIntent != null || protectAppIntent != null;
            }
        }
        return result;
    }

    public void show(final Context context, boolean autoStart, boolean protectApp,
                     AutoStartHelper.ResultCallback resultCallback, boolean createPill) {
        if (!hasGuideIntent(context)) {
            return;
        }
        this.createPill = createPill;
        Intent autoStartIntent = null, protectAppIntent = null;
        if (autoStart) {
            autoStartIntent = getAutoStartIntent(context);
        }
        if (protectApp) {
            protectAppIntent = getProtectAppIntent(context);
        }
        // hasGuideIntent ignores the autoStart and protectApp flags, so this second check is
        // needed. For example, on a Nubia device with autoStart false and protectApp true, the
        // background intent is null and no dialog appears.
        if (null == autoStartIntent && null == protectAppIntent) {
            return;
        }
        // Counters are reset before binding because bindGuideItem increments visibleCount for each
        // row it shows.
        this.resultCallback = resultCallback;
        visibleCount = 0;
        clickCount = 0;

        final View dialogRoot = LayoutInflater.from(context).inflate(R.layout.dialog_permission_guide, null);
        final Dialog dialog = new AlertDialog.Builder(context).setView(dialogRoot).create();
        View autoStartlayoutView = dialogRoot.findViewById(R.id.ly_auto_start);
        ImageView autoStartIconCheckTv = dialogRoot.findViewById(R.id.iv_auto_start);
        ImageView autoStartIconTv = dialogRoot.findViewById(R.id.iv_auto_icon);
        View protectlayoutView = dialogRoot.findViewById(R.id.ly_protect_app);
        ImageView protectIconCheckTv = dialogRoot.findViewById(R.id.iv_protect_app);
        ImageView protectIconTv = dialogRoot.findViewById(R.id.iv_protect_icon);
        Button closeBtn = dialogRoot.findViewById(R.id.btn_close);
        TextView workProperly = dialogRoot.findViewById(R.id.work_properly);
        // Html.fromHtml renders the markup stored in the string resource.
        workProperly.setText(Html.fromHtml(context.getResources().getString(R.string.permission_dialog_sub_title)));

        bindGuideItem(context, dialog, autoStartlayoutView, autoStartIconCheckTv, autoStartIconTv,
                R.drawable.ic_permission_auto_on, autoStartIntent, "PM_GUIDE_AUTO_START_CLICK");
        bindGuideItem(context, dialog, protectlayoutView, protectIconCheckTv, protectIconTv,
                R.drawable.ic_permission_protect_on, protectAppIntent, "PM_GUIDE_PROTECT_CLICK");
        // The remote text must be a JSON object keyed by language code, e.g.
        // {"en":{"permission_required":...,"work_properly":...,"auto_start":...,"protect_app":...}}.
        // A key missing inside the language object sets that view to an empty string via
        // optString. Any parse error is printed and the built-in texts stay.
        try {
            String text = RemoteAdConfig.getPermissionText(context);
            String lang = "";
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                lang = locale.getLanguage();
            }
            if (text != null && !text.equals("")) {
                JSONObject jsonObject = new JSONObject(text);
                // Without an entry for the current language, the built-in resource texts are kept.
                if (jsonObject.has(lang)) {
                    jsonObject = jsonObject.getJSONObject(lang);
                    ((TextView)dialogRoot.findViewById(R.id.permission_required)).setText(jsonObject.optString("permission_required"));
                    ((TextView)dialogRoot.findViewById(R.id.work_properly)).setText(Html.fromHtml(jsonObject.optString("work_properly")));
                    ((TextView)dialogRoot.findViewById(R.id.auto_start)).setText(jsonObject.optString("auto_start"));
                    ((TextView)dialogRoot.findViewById(R.id.protect_app)).setText(jsonObject.optString("protect_app"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both cancelling and dismissing zero the counters, so a pending 300 ms check from an
        // earlier tap cannot complete after the dialog closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                visibleCount = 0;
                clickCount = 0;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                visibleCount = 0;
                clickCount = 0;
                dialogShowing = false;
            }
        });
        // Closing goes through dismiss, so the dismiss listener resets the shared state.
        closeBtn.setOnClickListener(new View.OnClickListener() {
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

        if (autoStartIntent != null || protectAppIntent != null) {
            try {
                if (!dialog.isShowing()) {
                    // dialogShowing is set before show(), and the dismiss listener clears it
                    // again.
                    dialogShowing = true;
                    // Any exception from showing is printed and swallowed, leaving the caller
                    // unaware that the dialog failed.
                    dialog.show();
                    AnalyticsTracker.getInstance().trackEventWithTracker(context, "Permission Guide", "弹出对话框", "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the intent from a fresh provider and returns null unless some activity can handle it.
     * getProtectAppIntent works the same way for the background screen.
     */
    public Intent getAutoStartIntent(Context context) {
        Intent intent = ManufacturerIntents.getIntentProvider().getAutoStartIntent(context);
        if (!ManufacturerIntents.isResolvable(context, intent)) {
            intent = null;
        }
        return intent;
    }

    public Intent getProtectAppIntent(Context context) {
        Intent intent = ManufacturerIntents.getIntentProvider().getBackgroundIntent(context);
        if (!ManufacturerIntents.isResolvable(context, intent)) {
            intent = null;
        }
        return intent;
    }

    /**
     * A row with a null intent is hidden with GONE and not counted. Otherwise it is counted, its
     * check icon is disabled, and a click listener is attached. A missing layout_id extra reads as
     * -1, which means the intent is launched directly.
     */
    private void bindGuideItem(Context context, final Dialog dialog, View v, ImageView iconCheckTv,
                               ImageView iconTv, int checkIconResId, Intent intent, String eventName) {
        if (intent != null) {
            visibleCount++;
            int layoutId = intent.getIntExtra("layout_id", -1);
            iconCheckTv.setEnabled(false);
            v.setOnClickListener(new GuideItemClickListener(context, layoutId, v, intent, dialog,
                    iconCheckTv, iconTv, checkIconResId, eventName));
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so each listener reads and writes the outer instance's clickCount,
     * visibleCount, createPill and resultCallback.
     */
    class GuideItemClickListener implements View.OnClickListener {
        private Context context;
        private int checkedIconResId;
        private int layoutId;
        private Dialog dialog;
        private Intent intent;
        private View itemView;
        private ImageView statusIcon;
        private ImageView itemIcon;
        private String eventName;

        public GuideItemClickListener(Context context, int layoutId, View itemView, Intent intent,
                                      Dialog dialog, ImageView checkBtnView, ImageView iconTv,
                                      int checkedIconResId, String eventName) {
            this.dialog = dialog;
            this.intent = intent;
            this.layoutId = layoutId;
            this.eventName = eventName;
            // The check-image view is stored as itemIcon and the row icon as statusIcon; run()
            // below relies on that pairing.
            this.itemIcon = checkBtnView;
            this.itemView = itemView;
            this.checkedIconResId = checkedIconResId;
            this.statusIcon = iconTv;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            clickCount++;
            // Making the row unclickable stops repeated taps on the same row from inflating
            // clickCount.
            v.setClickable(false);
            // With -1 the maker intent starts directly. Any other layout_id wraps it as the
            // "intent" extra of OuterPermissionActivity, together with createPill.
            if (layoutId == -1) {
                try {
                    itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent permissionIntent = new Intent(itemView.getContext(), OuterPermissionActivity.class);
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                permissionIntent.putExtra("isCreatePill", createPill);
                permissionIntent.putExtra("intent", intent);
                try {
                    itemView.getContext().startActivity(permissionIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AnalyticsTracker.getInstance().trackEventWithTracker(context, "Permission Guide", eventName, "", null);

            // The check runs after the launch. With two visible rows, the first tap gives 1 ≠ 2,
            // so only this row's icons change. The second tap gives 2 == 2, which records the
            // grant, calls back true and dismisses. If the dialog closed in the meantime, the
            // counters are 0 and isShowing is false, so nothing completes.
            itemIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount == visibleCount && dialog != null && dialog.isShowing()) {
                        AutoCheckPrefs.getInstance().setHasViewReminderVideoTutorial(context, true);
                        if (createPill) {
                            AutoCheckPrefs.getInstance().setGrandPermission(context, 1);
                        } else {
                            AutoCheckPrefs.getInstance().setGrandPermission(context, 2);
                        }
                        AutoCheckPrefs.getInstance().setShowHuaweiDialog(context, false);
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AnalyticsTracker.getInstance().trackEventWithTracker(context, "Permission Guide", "完成权限设置", "", null);
                    }
                    // Runs on every tap, completed or not, marking this row as done.
                    itemIcon.setImageResource(R.drawable.ic_permission_checked);
                    statusIcon.setImageResource(checkedIconResId);
                }
            }, 300);
        }
    }
}
