// Ad views the screens attach; the ad stand-in serves none, so detaching only forgets the screen.
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private WeakReference<Activity> attached;

    public static AdManager getInstance() {
        return instance;
    }

    public static AdManager instance() {
        return instance;
    }

    /** Set when the ad notification was tapped (the native full-open page then stays). */
    public boolean notificationClicked = false;

    // ---- the native full-open ad page (ads/nativefullopen/NativeFullOpenActivity) on the ad stand-in ----

    /** The loaded native ad's view; the ad stand-in loads none. */
    public android.view.View adView;
    /** Set when the page should close as soon as it shows again. */
    public boolean dismissRequested = false;
    /** When the last full-open ad was closed (elapsed real time). */
    public final CloseTime lastCloseTime = new CloseTime();
    /** A show waiting for the ad page to close: it runs then when its id matches. */
    public PendingShow pendingShow;

    public static final class CloseTime {
        public long value;

        public void update(long time) {
            value = time;
        }
    }

    public static final class PendingShow {
        public long showId;
        public Activity activity;
        public Runnable callback;
    }

    /** Whether a native ad is ready to show (never with the ad stand-in). */
    public boolean canShow(android.content.Context context, boolean primary) {
        return adView != null;
    }

    /** The ad page closed: the ad is used up and a close request is done. */
    public void onAdClosed(Activity activity, boolean primary) {
        adView = null;
        dismissRequested = false;
    }

    public void detach(Activity activity) {
        if (attached != null && attached.get() == activity) {
            attached = null;
        }
    }

    // ---- the medicine screen's list and its "add a medicine" step ----

    /** The user's stored medicines; compared before and after a change to tell an addition. */
    public static java.util.ArrayList<com.dralavia.periodcalendar.pill.Pill> getTakenPills(android.content.Context context) {
        return AppContext2.pillDb.getPills(context, LanguageUtil.getCurrentUid(context));
    }

    /** The rows with one entry per name (the first of the sorted list stays); per-time rows of one medicine all stay. */
    public static java.util.ArrayList arrangePills(java.util.ArrayList pills) {
        java.util.ArrayList result = new java.util.ArrayList();
        java.util.HashSet<String> names = new java.util.HashSet<>();
        for (Object o : pills) {
            com.dralavia.periodcalendar.pill.Pill pill = (com.dralavia.periodcalendar.pill.Pill) o;
            if (pill instanceof com.dralavia.periodcalendar.pill.PillCommonSub || names.add(pill.getName().trim())) {
                result.add(pill);
            }
        }
        return result;
    }

    private static final int[] KIND_TYPES = {3, 7, 5, 9, 11, 13, 1};
    private static final int[] KIND_NAMES = {com.dralavia.periodcalendar.R.string.contraceptive_pill,
            com.dralavia.periodcalendar.R.string.contracptive_patch, com.dralavia.periodcalendar.R.string.contraceptive_vring,
            com.dralavia.periodcalendar.R.string.contraceptive_injection, com.dralavia.periodcalendar.R.string.iud,
            com.dralavia.periodcalendar.R.string.contraceptive_implant, com.dralavia.periodcalendar.R.string.other_medicine};
    /** The setting screens of the kinds (newui.ui.entry.pill), named so this list builds before they do. */
    private static final String[] KIND_SCREENS = {"PillSettingActivity", "PatchSettingActivity", "VRingSettingActivity",
            "InjectionSettingActivity", "IUDSettingActivity", "ImplantSettingActivity", "CommonSettingActivity"};

    /**
     * Adds a medicine: the kind is picked, then its name (a name already in the list is refused), then
     * the kind's setting screen opens for the new medicine (request 1; RESULT_OK reloads the list).
     */
    /** Tells that a medicine of this name is already in the list. */
    public static void showDuplicate(Activity activity, String name) {
        android.widget.Toast.makeText(activity, com.dralavia.periodcalendar.R.string.pill_name_exists,
                android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showPillActions(final Activity activity, final java.util.ArrayList pills, Object unused) {
        String[] kinds = new String[KIND_NAMES.length];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = activity.getString(KIND_NAMES[i]);
        }
        new SingleChoiceDialog(activity, activity.getString(com.dralavia.periodcalendar.R.string.add),
                activity.getString(android.R.string.cancel), kinds, -1, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                askPillName(activity, which, which == KIND_TYPES.length - 1 ? "" : activity.getString(KIND_NAMES[which]));
            }
        }, null).show();
    }

    private static void askPillName(final Activity activity, final int kind, String defaultName) {
        final android.widget.EditText input = new android.widget.EditText(activity);
        input.setSingleLine(true);
        input.setText(defaultName);
        input.setSelection(defaultName.length());
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(KIND_NAMES[kind])
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            return;
                        }
                        for (com.dralavia.periodcalendar.pill.Pill stored : getTakenPills(activity)) {
                            if (stored.getName().trim().equalsIgnoreCase(name)) {
                                android.widget.Toast.makeText(activity, com.dralavia.periodcalendar.R.string.pill_name_exists,
                                        android.widget.Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        com.dralavia.periodcalendar.pill.Pill pill = new com.dralavia.periodcalendar.pill.Pill();
                        pill.setName(name);
                        pill.setPillType(KIND_TYPES[kind]);
                        pill.setClassify(KIND_TYPES[kind] == 1 ? 0 : 1);
                        pill.setUid(LanguageUtil.getCurrentUid(activity));
                        pill.setStartDate(CycleCalculator.getToday());
                        android.content.Intent intent = new android.content.Intent().setClassName(activity,
                                "com.dralavia.periodcalendar.newui.ui.entry.pill." + KIND_SCREENS[kind]);
                        intent.putExtra("pill", pill);
                        intent.putExtra("isNew", true);
                        activity.startActivityForResult(intent, 1);
                    }
                }).show();
    }

    /**
     * Opens the reminder setup of a pill: the IUD check setup for an IUD (type 11), the days and
     * times setup for every other kind. showFlag: the list asked for it (counted when the
     * permission is missing); model: the setup mode handed on as "pill_model".
     */
    public static void openPillReminder(Activity activity, com.dralavia.periodcalendar.pill.Pill pill, boolean showFlag, int model) {
        if (activity == null || pill == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(activity, pill.getPillType() == 11
                ? com.dralavia.periodcalendar.pill.notification.IUDSetDaysActivity.class
                : com.dralavia.periodcalendar.pill.notification.CommonSetDaysActivity.class);
        intent.putExtra("model", pill);
        intent.putExtra("pill_model", model);
        intent.putExtra("isNew", false);
        activity.startActivity(intent);
    }

    /** The same as showDuplicate (the "other medicine" setting screen's name). */
    public static void showNameExistsDialog(Activity activity, String name) {
        showDuplicate(activity, name);
    }
}
