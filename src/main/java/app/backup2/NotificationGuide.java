/*
 * Guides the user to a device maker's auto-start or background-management screen so reminders can
 * run, and records what the user chose. show stores the callback and reminder flag on the shared
 * singleton, then showEnableDialog either hands off to PermissionDialogHelper or builds its own
 * dialog, taking the title and event label from the first vendor check whose settings page
 * resolves. Button clicks, made directly or through ReminderCountDown and its listeners, end in
 * enableAndRedirect, dismissWithFeedback, dismissWithLater or openVideo, which read the shared
 * callback, reminderFlag and brandName fields. For each vendor, the probe methods, the launch
 * methods and getAutoStartPageIndex work through the same ordered list of settings activities, and
 * remote config JSON decides language support and the tutorial video URL.
 */
package app.backup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.autocheck.AutoCheckStore;
import app.log.CrashReporter;
import app.remoteconfig.RemoteAdConfig;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.permission.PermissionDialogHelper;
import dialog.FeedbackDialog;
import dialog.ThemedAlertDialog;

import java.util.Locale;

import org.json.JSONObject;

public class NotificationGuide {
    /**
     * Created on first use by getInstance and never cleared, so the instance fields below carry
     * over from one dialog to the next for as long as the class stays loaded.
     */
    private static NotificationGuide instance;
    /**
     * Decides what setGrandPermission stores: 1 when true, 2 when false. Set by show and read by
     * enableAndRedirect and dismissWithFeedback.
     */
    private boolean reminderFlag = false;
    /**
     * May be null, which both readers check before calling. Each show call replaces it, so an
     * earlier dialog that is still open reports to the newest callback.
     */
    private EnableCallback callback;
    /**
     * Event label for the vendor matched in showEnableDialog. It stays empty until a vendor
     * matches, and it keeps its last value when a later call matches no vendor.
     */
    private String brandName = "";
    public static boolean debugFlag;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized NotificationGuide getInstance() {
        if (instance == null) {
            instance = new NotificationGuide();
        }
        return instance;

    }


    /**
     * Handles the later choice. A failed dismiss is only printed. The dialog flag is then set to
     * true and a later-click event is logged, but the callback is not notified and no grant value
     * is written.
     */
    final void dismissWithLater(Activity activity, Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AutoCheckStore.getInstance().setShowHuaweiDialog(activity, true);
        EventReporter.getInstance().reportEvent(activity, "通知问题", "enable dialog - " + brandName, "点击 later");
    }

    /**
     * Handles the feedback choice. It takes a BaseActivity because FeedbackDialog.showDialog needs
     * one after the enable dialog is closed.
     */
    final void dismissWithFeedback(final BaseActivity activity, Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the dialog flag, stores grant value 1 or 2 from reminderFlag, and reports true to
        // the callback even though no settings page was opened.
        AutoCheckStore.getInstance().setShowHuaweiDialog(activity, false);
        if (reminderFlag) {
            AutoCheckStore.getInstance().setGrandPermission(activity, 1);
        } else {
            AutoCheckStore.getInstance().setGrandPermission(activity, 2);
        }
        if (callback != null) {
            callback.onEnableResult(true);
        }
        // Logs two events: the feedback click on this dialog, then a general feedback event after
        // the feedback dialog is shown.
        EventReporter.getInstance().reportEvent(activity, "通知问题", "enable dialog - " + brandName, "点击 feedback");

        FeedbackDialog feedbackDialog = new FeedbackDialog("Reminder Feedback");
        feedbackDialog.showDialog(activity);
        EventReporter.getInstance().reportEvent(activity, "feedback", "enable notification", "");
    }

    /**
     * Opens settings for the first vendor check that passes, in the same order showEnableDialog
     * uses for the title. Each check resolves its intents again instead of reusing the earlier
     * result. If no vendor matches, nothing is launched, but the state writes below still run.
     */
    final void enableAndRedirect(Context context, Dialog dialog) {
        if (canOpenHuaweiManager(context)) {
            openHuaweiSettings(context);
        } else if (canOpenAsusManager(context)) {
            openAsusSettings(context);
        } else if (canOpenXiaomiManager(context)) {
            openXiaomiSettings(context);
        } else if (canOpenVivoManager(context)) {
            openVivoSettings(context);
        } else if (canOpenLenovoManager(context)) {
            openLenovoSettings(context);
        } else if (canOpenSamsungManager(context)) {
            openSamsungSettings(context);
        }

        // These writes run whether or not any settings screen actually started: clear the dialog
        // flag, mark the video tutorial as viewed, store the grant value and report true.
        AutoCheckStore.getInstance().setShowHuaweiDialog(context, false);
        AutoCheckStore.getInstance().setHasViewReminderVideoTutorial(context, true);
        if (reminderFlag) {
            AutoCheckStore.getInstance().setGrandPermission(context, 1);
        } else {
            AutoCheckStore.getInstance().setGrandPermission(context, 2);
        }
        if (callback != null) {
            callback.onEnableResult(true);
        }
        EventReporter.getInstance().reportEvent(context, "通知问题", "enable dialog - " + brandName, "点击 enable");
    }

    /**
     * Returns true only when the launcher or manufacturer points to this vendor and at least one
     * of three system-manager components resolves. The components are tried in the same order the
     * matching open method launches them. Any exception, including a null launcher package
     * reaching equals, is recorded and gives false.
     */
    public static boolean canOpenHuaweiManager(Context context) {
        try {
            String launcher = AppUtil.getHomeLauncherPackage(context);
            // Either launcher package, or a case-insensitive manufacturer match, is enough to
            // start probing; otherwise the method drops through to return false.
            if (launcher.equals("com.huawei.android.launcher") || launcher.equals("com.huawei.android.internal.app") || Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                boolean isOpen = false;

                Intent intent = new Intent();
                // The first probe is a component-only intent with no action; the next two use the
                // MAIN action. getAutoStartPageIndex builds the same three intents.
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
                if (!AppUtil.canResolveIntent(context, intent)) {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                    if (AppUtil.canResolveIntent(context, intent)) {
                        isOpen = true;
                    } else {
                        intent = new Intent("android.intent.action.MAIN");
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
                        if (AppUtil.canResolveIntent(context, intent)) {
                            isOpen = true;
                        }
                    }
                } else {
                    isOpen = true;
                }


                return isOpen;
            }

        } catch (Exception e) {
            // Recorded through CrashReporter rather than printed, so failures during probing still
            // reach crash reporting.
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }

    /**
     * Has a single probe: true only when the launcher or manufacturer matches and the one manager
     * activity resolves. Exceptions are recorded and give false.
     */
    public static boolean canOpenAsusManager(Context context) {
        try {
            if (AppUtil.getHomeLauncherPackage(context).equals("com.asus.launcher") || Build.MANUFACTURER.equalsIgnoreCase("Asus")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");

                boolean isOpen = AppUtil.canResolveIntent(context, intent);

                return isOpen;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }

    /**
     * Has a single probe: one background start-up page must resolve after the launcher or
     * manufacturer check. Any exception is recorded and returns false.
     */
    public static boolean canOpenVivoManager(Context context) {
        try {
            if (AppUtil.getHomeLauncherPackage(context).equals("com.bbk.launcher2") || Build.MANUFACTURER.equalsIgnoreCase("Vivo")) {
                boolean isOpen = false;

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                if (AppUtil.canResolveIntent(context, intent)) {
                    isOpen = true;
                }

                return isOpen;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }

    /**
     * Tries four candidate pages in order, the second one under the system settings package. The
     * first that resolves makes the result true. Example: if only the fourth resolves, three
     * failed resolutions happen before isOpen is set.
     */
    public static boolean canOpenXiaomiManager(Context context) {
        try {
            if (AppUtil.getHomeLauncherPackage(context).equals("com.miui.home") || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {

                boolean isOpen = false;

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    isOpen = true;
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.PermMainActivity");
                    if (AppUtil.canResolveIntent(context, intent)) {
                        isOpen = true;
                    } else {
                        intent = new Intent("android.intent.action.MAIN");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                        if (AppUtil.canResolveIntent(context, intent)) {
                            isOpen = true;
                        } else {
                            intent = new Intent("android.intent.action.MAIN");
                            intent.setClassName("com.miui.securitycenter", "com.miui.securitycenter.MainAcitivty");
                            if (AppUtil.canResolveIntent(context, intent)) {
                                isOpen = true;
                            }
                        }
                    }
                }

                return isOpen;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }


    /**
     * Tries two candidate pages in order. The launcher test accepts either of two packages before
     * the manufacturer test.
     */
    public static boolean canOpenLenovoManager(Context context) {
        try {
            String launcher = AppUtil.getHomeLauncherPackage(context);
            if (launcher.equals("com.lenovo.launcher") || launcher.equals("com.lenovo.security") || Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
                boolean isOpen = false;

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.lenovo.safecenter", "com.lenovo.performancecenter.performance.BootSpeedActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    isOpen = true;
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.lenovo.security", "com.lenovo.security.homepage.HomePageActivity");
                    if (AppUtil.canResolveIntent(context, intent)) {
                        isOpen = true;
                    }
                }

                return isOpen;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return false;
    }

    /**
     * Keeps one intent object and changes only its class name across the three tries; the last try
     * switches to another package with the same activity class. isOpen is declared outside the
     * try, so the exception path also returns false.
     */
    public static boolean canOpenSamsungManager(Context context) {
        boolean isOpen = false;

        try {
            String launcher = AppUtil.getHomeLauncherPackage(context);
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                    || launcher.equals("com.sec.android.app.launcher")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.dashboard.SmartManagerDashBoardActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    isOpen = true;
                } else {
                    intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                    if (AppUtil.canResolveIntent(context, intent)) {
                        isOpen = true;
                    } else {
                        intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                        if (AppUtil.canResolveIntent(context, intent)) {
                            isOpen = true;
                        }
                    }
                }

                return isOpen;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return isOpen;
    }

    /**
     * Entry point. The callback and flag are stored on the shared instance before the dialog is
     * built, because the click handlers read them from there instead of receiving them as
     * arguments.
     */
    public void show(BaseActivity activity, EnableCallback callback, boolean reminderFlag) {
        this.callback = callback;
        this.reminderFlag = reminderFlag;
        showEnableDialog(activity);
    }

    /**
     * When the language is supported and PermissionDialogHelper wants its guide, that helper takes
     * over with the same callback and flag, and this method builds nothing.
     */
    public void showEnableDialog(final BaseActivity activity) {
        if (isLanguageSupported(activity)
                && PermissionDialogHelper.getInstance().shouldShowGuide(activity)) {
            PermissionDialogHelper.getInstance().showGuideDialog(activity, true, true, callback, reminderFlag);
            return;
        }
        // Only the first vendor whose page resolves sets the title and brandName. With no match
        // the builder keeps no title and brandName is left as it was.
        ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
        if (canOpenHuaweiManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "HUAWEI"));
            brandName = "华为";
        } else if (canOpenAsusManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "ASUS"));
            brandName = "华硕";
        } else if (canOpenXiaomiManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "XIAOMI"));
            brandName = "小米";
        } else if (canOpenVivoManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "VIVO"));
            brandName = "Vivo";
        } else if (canOpenLenovoManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "LENOVO"));
            brandName = "联想";
        } else if (canOpenSamsungManager(activity)) {
            builder.setTitle(activity.getString(R.string.notification_enable_tip_title, "SAMSUNG"));
            brandName = "三星";
        }

        // Logged once per call, before the layout is inflated or the dialog is created.
        EventReporter.getInstance().reportEvent(activity, "通知问题", "enable dialog - " + brandName, "显示");

        // The countdown is only shown the first time the dialog appears
        boolean allowCountDown = !AutoCheckStore.getInstance().getPrefs(activity).contains("show_huawei_dialog");
        // Writing the flag now makes the key exist, so every later call skips the countdown. Only
        // the key's presence is tested here, not its value, so both true (later) and false (enable
        // or feedback) count as already shown.
        if (allowCountDown) {
            AutoCheckStore.getInstance().setShowHuaweiDialog(activity, true);
        }
        int layoutId;
        // Right-to-left locales get a mirrored layout. Both layouts need the four ids looked up
        // below; a missing anim_layout throws at once.
        if (LanguageUtils.isRtlLocale(activity.getResources().getConfiguration().locale)) {
            layoutId = R.layout.ldrtl_dialog_enable_notification;
        } else {
            layoutId = R.layout.dialog_enable_notification;
        }
        View layout = LayoutInflater.from(activity).inflate(layoutId, null);
        ImageView image = layout.findViewById(R.id.anim_layout);
        image.setBackgroundResource(R.drawable.enable_background_running);

        // The cast needs enable_background_running to inflate as an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        AnimationDrawable running = (AnimationDrawable) image.getBackground();
        running.start();

        Button enableButton = layout.findViewById(R.id.btn_enable);
        // btn_later and btn_feedback act as the left and right buttons. Their text and actions are
        // reassigned below according to the tutorial URL, so the ids do not always match the
        // labels shown.
        Button leftButton = layout.findViewById(R.id.btn_later);
        Button rightButton = layout.findViewById(R.id.btn_feedback);

        builder.setView(layout);

        final AlertDialog enableDialog = builder.create();

        // A touch outside does not close the dialog, but the back key can still cancel it.
        enableDialog.setCanceledOnTouchOutside(false);
        // Shown before the button labels are set and before the timer starts, so the labels change
        // on a dialog that is already visible.
        enableDialog.show();

        // An empty URL means there is no tutorial: the left button becomes feedback and the right
        // becomes later. Otherwise the left plays the video and the right is feedback. Both the
        // countdown listeners and the direct listeners below use the same empty check, so each
        // label stays paired with its action.
        final String videoUrl = getTutorialVideoUrl(activity);
        if(videoUrl.equals("")){
            leftButton.setText(activity.getString(R.string.feedback));
            rightButton.setText(activity.getString(R.string.later));
        }else{
            leftButton.setText(activity.getString(R.string.tutorial_video));
            rightButton.setText(activity.getString(R.string.feedback));
        }
        // First display: a 5000 ms timer ticking every 1000 ms shows the seconds on the enable
        // button and attaches all click listeners only when it finishes. Until then this code
        // attaches no handlers.
        if (allowCountDown) {
            new ReminderCountDown(this,5 * 1000, 1000, enableButton, activity, enableDialog, leftButton,
                    videoUrl, rightButton).start();
        } else {
            // Later displays skip the wait. The buttons are enabled and wired at once, and the
            // enable button gets the same final background and text the countdown would set.
            enableButton.setEnabled(true);
            enableButton.setBackgroundResource(R.drawable.reminder_off_dialog_btn_bg_theme_color);
            enableButton.setText(activity.getString(R.string.enable_notification));
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);

            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableAndRedirect(activity, enableDialog);
                }
            });

            // Left button: with an empty URL, feedback; otherwise the video.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoUrl.equals("")) {
                        dismissWithFeedback(activity, enableDialog);
                    }else{
                        openVideo(activity, videoUrl);
                    }

                }
            });

            // Right button: with an empty URL, later; otherwise feedback.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoUrl.equals("")) {
                        dismissWithLater(activity, enableDialog);
                    }else{
                        dismissWithFeedback(activity, enableDialog);
                    }

                }
            });
            // The cancel listener is set only in this branch. Back dismisses the dialog and logs a
            // back event, without notifying the callback or writing any flag.
            enableDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventReporter.getInstance().reportEvent(activity, "通知问题", "enable dialog - " + brandName, "点击 back");
                }
            });
        }
    }

    /**
     * Returns the 0-based position of the first resolvable page in the matching vendor's candidate
     * list, or -1 when the launcher is null or empty, no vendor matches, or nothing resolves.
     * Vendors are tried in a different order from the showEnableDialog chain, and within each test
     * the manufacturer is checked before the launcher. Example: on a matching device where the
     * dashboard fails but the first scoreboard resolves, the result is 1.
     */
    public int getAutoStartPageIndex(Context context) {
        String launcher = AppUtil.getHomeLauncherPackage(context);
        if (launcher == null || launcher.equals("")) {
            return -1;
        }
        int pageIndex = -1;// index of the first resolvable settings page, -1 if none
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                || launcher.equals("com.miui.home")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            } else {
                intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.PermMainActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    pageIndex = 1;
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                    if (AppUtil.canResolveIntent(context, intent)) {
                        pageIndex = 2;
                    } else {
                        intent = new Intent("android.intent.action.MAIN");
                        intent.setClassName("com.miui.securitycenter", "com.miui.securitycenter.MainAcitivty");
                        if (AppUtil.canResolveIntent(context, intent)) {
                            pageIndex = 3;
                        }
                    }
                }
            }

        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                || launcher.equals("com.sec.android.app.launcher")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.dashboard.SmartManagerDashBoardActivity");
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            } else {
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    pageIndex = 1;
                } else {
                    // The scoreboard in the second package also maps to 1, so callers that compare
                    // with 1, such as getTutorialVideoUrl, treat both scoreboard pages the same.
                    intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                    if (AppUtil.canResolveIntent(context, intent)) {
                        pageIndex = 1;
                    }
                }
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")
                || launcher.equals("com.huawei.android.launcher")
                || launcher.equals("com.huawei.android.internal.app")) {
            // Uses the same three components in the same order as the probe, giving 0, 1 or 2.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            } else {
                intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                if (AppUtil.canResolveIntent(context, intent)) {
                    pageIndex = 1;
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
                    if (AppUtil.canResolveIntent(context, intent)) {
                        pageIndex = 2;
                    }
                }
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Asus")
                || launcher.equals("com.asus.launcher")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")
                || launcher.equals("com.lenovo.launcher") || launcher.equals("com.lenovo.security")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.lenovo.safecenter", "com.lenovo.performancecenter.performance.BootSpeedActivity");
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            } else {
                intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.lenovo.security", "com.lenovo.security.homepage.HomePageActivity");
                if (AppUtil.canResolveIntent(context, intent)) {
                    pageIndex = 1;
                }
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Vivo")
                || launcher.equals("com.bbk.launcher2")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
            if (AppUtil.canResolveIntent(context, intent)) {
                pageIndex = 0;
            }
        }

        // Stays -1 when the vendor matched but none of its candidates resolved.
        return pageIndex;
    }

    /**
     * Starts the first page that launches, moving to the next whenever a start throws, and ends at
     * the general settings screen. NEW_TASK is set on the vendor intents because the caller passes
     * a plain Context. A failure of the last launch is only printed.
     */
    public void openSamsungSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.dashboard.SmartManagerDashBoardActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                try {
                    e1.printStackTrace();
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Tries one vendor page, then general settings. A failure of either launch is printed and not
     * rethrown.
     */
    public void openAsusSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Tries two vendor pages, then general settings. The settings launch is inside the outer try,
     * so its failure is printed too.
     */
    public void openLenovoSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.lenovo.safecenter", "com.lenovo.performancecenter.performance.BootSpeedActivity");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                try {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.lenovo.security", "com.lenovo.security.homepage.HomePageActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Tries one background start-up page, then general settings. Failures of both are only
     * printed.
     */
    public void openVivoSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Tries the four pages in the probe's order, then general settings. The settings launch in the
     * innermost catch has no try of its own, so an exception there reaches the caller.
     */
    public void openXiaomiSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.PermMainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e3) {
                    try {
                        e3.printStackTrace();
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setClassName("com.miui.securitycenter", "com.miui.securitycenter.MainAcitivty");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                }
            }
        }
    }

    /**
     * Tries three components in the probe's order, then general settings with NEW_TASK. The last
     * vendor exception is recorded only after settings opens, and a failure to open settings
     * reaches the caller.
     */
    public void openHuaweiSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e3) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    CrashReporter.getInstance().recordException2(context, e3);
                }
            }
        }
    }

    /**
     * A null locale gives false. Language codes en and zh are always supported. Any other language
     * counts only if the remote permission-text JSON has a key equal to the bare language code, so
     * a key like pt_BR does not match pt. JSON that is null, empty or fails to parse gives false.
     */
    public boolean isLanguageSupported(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            return false;
        }
        String language = locale.getLanguage();
        if (language.equals("en") || language.equals("zh")) {
            return true;
        }
        String json = RemoteAdConfig.getPermissionText(context);
        if (json != null && !json.equals("")) {
            try {
                JSONObject config = new JSONObject(json);
                return config.has(language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Apps on external storage always get false. Since && binds tighter than ||, this reads: an
     * auto-start page resolves, or (the language is supported and PermissionDialogHelper agrees).
     */
    public boolean shouldShowGuide(Context context) {
        if (AppUtil.isOnExternalStorage(context)) {
            return false;
        }
        return getAutoStartPageIndex(context) != -1
                || isLanguageSupported(context)
                && PermissionDialogHelper.getInstance().shouldShowGuide(context);
    }

    /**
     * Result hook; every call in this file passes true.
     */
    public interface EnableCallback {
        void onEnableResult(boolean success);
    }

    /**
     * First aims the URL at one fixed app package. If that start throws, it retries with any
     * handler for the URL. The event is logged whether or not either launch worked.
     */
    final void openVideo(Activity context, String videoUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            i.setPackage("com.google.android.youtube");
            i.setData(Uri.parse(videoUrl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        EventReporter.getInstance().reportEvent(context, "通知问题", "enable dialog - " + brandName, "观看视频");
    }

    /**
     * Looks up the remote reminder-video JSON by language_COUNTRY, then by language, and tries en
     * only when neither key exists. Example: locale en_GB with keys en and fr: en_GB is missing,
     * so the key becomes en, which exists, and its URL is returned. A key that exists with an
     * empty value skips the en fallback and goes to the built-in defaults. Parse errors are
     * printed and also fall through.
     */
    public String getTutorialVideoUrl(Context context) {
        String languageCode = "" + context.getResources().getConfiguration().locale.getLanguage();
        String countryCode = "" + context.getResources().getConfiguration().locale.getCountry();
        try {
            String videoUrls = RemoteAdConfig.getReminderVideos(context);
            if (!videoUrls.equals("")) {
                JSONObject jsonObject = new JSONObject(videoUrls);
                String countryLanguage = languageCode + "_" + countryCode;
                if (!jsonObject.has(countryLanguage)) {
                    countryLanguage = languageCode;
                }
                if (jsonObject.has(countryLanguage)) {
                    String url = jsonObject.optString(countryLanguage, "");
                    if (!url.equals("")) {
                        return url;
                    }
                } else {
                    if (jsonObject.has("en")) {
                        String url = jsonObject.optString("en", "");
                        if (!url.equals("")) {
                            return url;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built-in defaults: the first vendor probe gets one fixed link, and the second chooses
        // between two links by whether getAutoStartPageIndex returns 1. The en and non-en branches
        // give the same link.
        if (canOpenHuaweiManager(context)) {
            if (languageCode.equals("en")) {
                return "https://youtu.be/zlCftjRgI7w";
            } else {
                return "https://youtu.be/zlCftjRgI7w";
            }
        } else if (canOpenSamsungManager(context)) {
            if (getAutoStartPageIndex(context) == 1) {
                if (languageCode.equals("en")) {
                    return "https://youtu.be/jXIMTrUX1H8";
                } else {
                    return "https://youtu.be/jXIMTrUX1H8";
                }
            } else {
                if (languageCode.equals("en")) {
                    return "https://youtu.be/l5vj1tPhc3o";
                } else {
                    return "https://youtu.be/l5vj1tPhc3o";
                }
            }
        }

        // An empty result makes showEnableDialog treat the device as having no tutorial and
        // relabel the buttons as feedback and later.
        return "";
    }
}
