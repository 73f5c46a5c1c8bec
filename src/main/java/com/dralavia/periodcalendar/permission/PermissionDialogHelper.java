/*
 * Builds and shows a dialog listing up to two settings items, auto-start and background
 * protection. Each item is backed by an intent from ManufacturerIntents that is kept only if
 * isResolvable accepts it. showGuideDialog checks shouldShowGuide and inflates the dialog. It
 * passes each available intent to addGuideItem, which adds one to pendingCount and attaches a
 * GuideItemClickListener. Each tap adds one to clickCount and opens either the intent or
 * OuterPermissionActivity wrapping it. A delayed check then compares the two counts. When they
 * match, it stores the result in AutoCheckStore, notifies the callback and closes the dialog. The
 * singleton keeps these counters and the callback between calls.
 */
package com.dralavia.periodcalendar.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

import java.util.Locale;

import org.json.JSONObject;

import app.autocheck.AutoCheckStore;
import app.remoteconfig.RemoteAdConfig;
import app.backup2.EventReporter;
import app.backup2.NotificationGuide;

public class PermissionDialogHelper {
    /**
     * This is the single shared instance, so the counters, flag and callback below always belong
     * to the most recently built dialog.
     */
    private static PermissionDialogHelper instance;
    private boolean isCreatePill;
    private NotificationGuide.EnableCallback callback;
    /**
     * pendingCount is the number of items shown in the current dialog (0 to 2), and clickCount is
     * how many taps they have received. Both are reset when a dialog is built, cancelled or
     * dismissed.
     */
    private int pendingCount;
    private int clickCount;
    private boolean dialogShowing = false;
    public static PermissionDialogHelper getInstance(){
        if (instance == null){
            instance = new PermissionDialogHelper();
        }
        return instance;
    }

    public Intent getAutoStartIntent(Context context){
        // Returns null rather than an intent that isResolvable rejects, so callers can treat null
        // as "this setting is not available here".
        Intent intent = ManufacturerIntents.getIntentProvider().getAutoStartIntent(context);
        if (ManufacturerIntents.isResolvable(context, intent)){
            return intent;
        }
        return null;
    }


    public Intent getProtectAppIntent(Context context){
        Intent intent = ManufacturerIntents.getIntentProvider().getBackgroundIntent(context);
        if (ManufacturerIntents.isResolvable(context, intent)){
            return intent;
        }
        return null;
    }

    public void showGuideDialog(Context context, boolean needCheckAutoStart, boolean needCheckProtectApp,
                            NotificationGuide.EnableCallback enableCallback, boolean createPill){
        // shouldShowGuide already resolves both intents, so this return covers unsupported
        // languages and devices offering neither setting.
        if (!shouldShowGuide(context)) {
            return;
        }
        // Kept on the singleton so that a later click can forward it to OuterPermissionActivity
        // and choose the grant value.
        this.isCreatePill = createPill;
        Intent autoIntent = null;
        if (needCheckAutoStart){
            autoIntent = getAutoStartIntent(context);
        }
        Intent protectIntent = null;
        if (needCheckProtectApp){
            protectIntent = getProtectAppIntent(context);
        }
        // Even after shouldShowGuide passes, the caller may have asked for neither check. With
        // needCheckAutoStart and needCheckProtectApp both false, both intents stay null and no
        // dialog is built.
        if (autoIntent == null && protectIntent == null){
            return;
        }
        callback = enableCallback;
        // These are reset before the addGuideItem calls below increase pendingCount, so it ends at
        // 1 or 2 for this dialog.
        pendingCount = 0;
        clickCount = 0;
        View guideView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_guide, null);
        final Dialog dialog =
                new AlertDialog.Builder(context).setView(guideView).create();
        View autoLayout = guideView.findViewById(R.id.ly_auto_start);
        final ImageView autoImageView = guideView.findViewById(R.id.iv_auto_start);
        final ImageView autoIconView = guideView.findViewById(R.id.iv_auto_icon);
        View protectLayout = guideView.findViewById(R.id.ly_protect_app);
        final ImageView protectImageView = guideView.findViewById(R.id.iv_protect_app);
        final ImageView protectIconView = guideView.findViewById(R.id.iv_protect_icon);
        Button btnClose = (Button) guideView.findViewById(R.id.btn_close);
        TextView textView = guideView.findViewById(R.id.work_properly);
        textView.setText(Html.fromHtml(context.getResources().getString(R.string.permission_dialog_sub_title)));

        // An item whose intent is null is hidden and not counted, so the completion check waits
        // only for the items that are visible.
        addGuideItem(context, dialog, autoLayout, autoImageView, autoIconView, R.drawable.ic_permission_auto_on,autoIntent,"PM_GUIDE_AUTO_START_CLICK");

        addGuideItem(context, dialog, protectLayout, protectImageView, protectIconView, R.drawable.ic_permission_protect_on,protectIntent,"PM_GUIDE_PROTECT_CLICK");
        try {
            // This is the same per-language remote JSON that OuterPermissionActivity reads.
            // Missing keys become empty strings through optString, and any parse failure leaves
            // the layout and resource texts in place.
            String jsonString = RemoteAdConfig.getPermissionText(context);
            Locale locale = context.getResources().getConfiguration().locale;
            String language = "";
            if (locale != null) {
                language = locale.getLanguage();
            }
            if(jsonString != null && !jsonString.equals("")){
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has(language)){
                    JSONObject langObject = jsonObject.getJSONObject(language);
                    TextView titleView = (TextView) guideView.findViewById(R.id.permission_required);
                    titleView.setText(langObject.optString("permission_required"));
                    TextView subView = guideView.findViewById(R.id.work_properly);
                    subView.setText(Html.fromHtml(langObject.optString("work_properly")));

                    TextView autoTextView = guideView.findViewById(R.id.auto_start);
                    autoTextView.setText(langObject.optString("auto_start"));
                    TextView protectText = guideView.findViewById(R.id.protect_app);
                    protectText.setText(langObject.optString("protect_app"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Android also dismisses a cancelled dialog, so the dismiss listener below runs in this
        // case too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pendingCount = 0;
                clickCount = 0;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pendingCount = 0;
                clickCount = 0;
                dialogShowing = false;

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The check at the top of the method makes this condition true whenever execution gets
        // here. show() is wrapped because it can throw when the context's window is no longer
        // valid.
        if (autoIntent != null || protectIntent != null){
            try {
                if (!dialog.isShowing()){
                    dialogShowing = true;
                    dialog.show();
                    EventReporter.getInstance().reportEvent(context,
                            "Permission Guide", "弹出对话框", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true only when the UI language is English or Chinese and at least one of the two
     * settings intents resolves. A null context gives false.
     */
    public boolean shouldShowGuide(Context context){
        if (context!=null){
            Locale currentLocale = context.getResources().getConfiguration().locale;
            // getLanguage gives only the language part, so a regional locale such as zh_TW also
            // matches "zh".
            String language = currentLocale.getLanguage();
            if (TextUtils.equals(language, "en") || TextUtils.equals(language, "zh")){
                Intent autoStartIntent = getAutoStartIntent(context);
                Intent protectIntent = getProtectAppIntent(context);
                return autoStartIntent != null || protectIntent != null;
            }
        }
        return false;
    }


    /**
     * The item's intent carries layout_id (-1 when absent), which the click listener uses to
     * choose how the setting is opened. The check image starts disabled.
     */
    private void addGuideItem(Context context, Dialog dialog, View interceptLayout, final ImageView imageView, final ImageView iconView, final int resourceId, Intent intent, final String eventName) {
        if (intent != null) {
            pendingCount += 1;
            int layoutId = intent.getIntExtra("layout_id", -1);
            imageView.setEnabled(false);
            interceptLayout.setOnClickListener(new GuideItemClickListener(context, layoutId, interceptLayout, intent, dialog, imageView, iconView,resourceId, eventName));
        } else {
            interceptLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Holds one item's views, intent and event name. The counters, callback and isCreatePill are
     * read from the enclosing singleton when the click happens.
     */
    class GuideItemClickListener implements View.OnClickListener {
        private int layoutId;
        private Dialog dialog;
        private Intent intent;
        private String eventName;
        private View itemView;
        private ImageView checkIcon;
        private int statusIconRes;
        private ImageView statusIcon;
        private Context context;

        public GuideItemClickListener(Context context, int layoutId, View itemView, Intent intent, Dialog dialog, ImageView imageView, ImageView statusIcon, int resourceId, String eventName) {
            this.dialog = dialog;
            this.intent = intent;
            this.layoutId = layoutId;
            this.eventName = eventName;
            this.checkIcon = imageView;
            this.itemView = itemView;
            this.statusIconRes = resourceId;
            this.statusIcon = statusIcon;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            clickCount++;
            // Making the item unclickable keeps it from being counted twice. For example, with two
            // items shown pendingCount is 2: tapping auto-start makes clickCount 1, and tapping
            // protect makes it 2, which completes the guide.
            view.setClickable(false);
            // Without a layout_id the settings intent is started directly. With one, it is wrapped
            // in OuterPermissionActivity, which shows that layout before the user continues.
            if (layoutId == -1) {
                            try {
                                itemView.getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent guideIntent = new Intent(itemView.getContext(), OuterPermissionActivity.class);
                            // NEW_TASK lets the start succeed even when the dialog's context is
                            // not an Activity, which Android otherwise refuses.
                            guideIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            guideIntent.putExtra("isCreatePill", isCreatePill);
                            guideIntent.putExtra("intent", intent);
                            try {
                                itemView.getContext().startActivity(guideIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

            EventReporter.getInstance().reportEvent(context,
                    "Permission Guide", eventName,"");
            // The check runs 300 ms later on the icon's handler. It reads the shared counters at
            // that moment rather than at tap time.
            checkIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the counts match at run time, completion is recorded: grant value 1 if
                    // isCreatePill was set, 2 otherwise. The callback then receives true and the
                    // dialog is closed.
                    if (clickCount == pendingCount) {
                        AutoCheckStore.getInstance().setHasViewReminderVideoTutorial(context, true);
                        if (isCreatePill){
                            AutoCheckStore.getInstance().setGrandPermission(context,1);
                        }else {
                            AutoCheckStore.getInstance().setGrandPermission(context,2);
                        }
                        AutoCheckStore.getInstance().setShowHuaweiDialog(context, false);
                        if (callback != null) {
                            callback.onEnableResult(true);
                        }
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventReporter.getInstance().reportEvent(context,
                                "Permission Guide", "完成权限设置",
                                "");
                    }
                    // This runs after every tap, complete or not, so each tapped item shows the
                    // checked mark and the "on" icon passed in by showGuideDialog.
                    checkIcon.setImageResource(R.drawable.ic_permission_checked);
                    statusIcon.setImageResource(statusIconRes);
                }
            },300);
        }
    }
}
