/*
 * Shows the medicines for one day's note (a Cell) and lets the user mark each one taken or undo
 * it, then writes the result back into that note. onCreate runs initData, which loads the cell and
 * date from the intent or the saved bundle, builds the adapter and calls refreshViews. A negative
 * pill_id instead opens a reminder flow for one pill. buildPillList turns the stored pills into
 * rows, splitting a multi-time common pill into one PillCommonSub per reminder time and merging in
 * the note's take actions. showTakeDialog and undoTake change takeType and the commonRule JSON,
 * then call saveNote, which folds the rows back into one entry per pill and persists them. The
 * fields cell, pills and lastPills are shared by all of these steps.
 */
package com.dralavia.periodcalendar.newui.ui.entry.pill;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;
import app.adapter.PillComparator;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillCommonSub;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillImplant;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTakeAction;
import com.dralavia.periodcalendar.pill.PillTipHelper;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityPillBinding;
import unnamed.ActivityUtil;
import unnamed.AdManager;
import unnamed.AlarmHelper;
import unnamed.Analytics;
import unnamed.Analytics2;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.ChoiceDialog;
import unnamed.CycleCalculator;
import unnamed.DataInitializer;
import unnamed.DateFormatter;
import unnamed.PluralText;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.EventCenter;
import unnamed.HandlerCallback;
import unnamed.KotlinIntrinsics;
import unnamed.LanguageUtil;
import unnamed.PermissionHelper;
import unnamed.PillAdapter;
import unnamed.PillClickListener;
import unnamed.PillDbHelper;
import unnamed.PillEventListener;
import unnamed.PillUtil;
import unnamed.PreferenceHelper;
import unnamed.Preferences;
import unnamed.ProgressHelper;
import unnamed.RecyclerStateUtil;
import unnamed.ReminderDialogListener;
import unnamed.StatisticsUtil;
import unnamed.SyncManager;
import unnamed.TakeChoiceListener;
import unnamed.TakeDialog;

/**
 * Only one live instance is tracked: initData stores a WeakReference to this activity in
 * AppConfig.pillActivityRef and finishes whatever instance was stored before, and onDestroy clears
 * the reference only if it still points here.
 */
public class AddPillActivity extends BaseActivity {

    /**
     * rebuildLayout swaps this binding for a new one, so views must be reached through the field
     * each time rather than cached, and listeners and the adapter must be attached again.
     */
    public ActivityPillBinding binding;
    /**
     * Created once in initData and kept across layout rebuilds; refreshViews hands it each newly
     * built list through setPills.
     */
    public PillAdapter adapter;

    /**
     * The day being edited; saved to the bundle as "pillCell" and reloaded from the calculator
     * whenever a child activity returns RESULT_OK.
     */
    public Cell cell;

    /**
     * Only set on the path where PermissionHelper reports a pending state in onCreate.
     */
    public ProgressHelper progressDialog;
    /**
     * saveNote persists nothing until initialized is true, and rebuildLayout only restores the
     * list when it is. fromSavedState makes initData skip the intent extras, the reminder branch
     * and the note-pill branch.
     */
    public boolean initialized, fromSavedState;
    // set when initData's note-pill branch already opened the add dialog
    private boolean addDialogShown;
    /**
     * Registered with EventCenter in onCreate and unregistered in onDestroy.
     */
    public PillEventListener dataListener;


    /**
     * Displayed rows, mixing plain Pill and PillCommonSub objects; refreshViews replaces the list
     * object, so the adapter has to be given the new one each time.
     */
    public ArrayList pills = new ArrayList();
    // taken pills of the last refresh, compared to detect changes
    public final ArrayList lastPills = new ArrayList();
    /**
     * Day in milliseconds, taken from the "date" extra (default today) or from the bundle; it is
     * used to compute the cell when the intent supplies none.
     */
    public long date = 0L;
    public final HandlerCallback actionCallback = new HandlerCallback(this, 1);

    /**
     * Takes a snapshot of the taken list so the next refreshViews(true) compares against the
     * current state rather than an older one.
     */
    public final void refreshTakenList() {
        lastPills.clear();
        lastPills.addAll(AdManager.getTakenPills(this));
    }


    /**
     * Launches for result with request code 7, which onActivityResult does not filter on. pill_id
     * 0 keeps initData out of the reminder branch, and the note-pill flag is off.
     */
    public static void start(Activity activity, Cell note, String source) {
        Intent intent = new Intent(activity, AddPillActivity.class);
        intent.putExtra("cell", note);
        intent.putExtra("pill_id", 0);
        // 20000000 equals the default initData uses for this extra (DEFAULT_VALUE + 20000000), so
        // both paths give the reminder listener the same base.
        intent.putExtra("id", 20000000);
        intent.putExtra("activity_note_pill", false);
        intent.putExtra("pill_funnel_source", source);
        activity.startActivityForResult(intent, 7);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns OK makes this screen report OK too, and the cell is reloaded for
        // the same date so the list reflects what was stored.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            cell = AppContext2.cycleCalculator.getCell(this, AppContext2.preferences, cell.getNote().getDate());
            // true here means a change in the taken list is logged and the EntryActivity is
            // refreshed.
            refreshViews(true);
        }
    }

    @Override
    public final void onBackPressedCompat() {
        // Back always reports RESULT_OK, whether or not anything was changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state counts only when a serialized cell is present; if "pillDate" is missing,
        // the date falls back to that cell's note date.
        if (savedInstanceState != null) {
            cell = (Cell) savedInstanceState.getSerializable("pillCell");
            if (cell != null) {
                date = savedInstanceState.getLong("pillDate", cell.getNote().getDate());
                fromSavedState = true;
            }
        }

        // A null normalized source leaves the funnel tracking untouched.
        String pillFromIntent = StatisticsUtil.normalizeSource(getIntent().getStringExtra("pill_funnel_source"));
        if (pillFromIntent != null) {
            StatisticsUtil.funnelSource = pillFromIntent;
            StatisticsUtil.trackSource(pillFromIntent);
        }

        DataInitializer.init();
        initialized = false;

        ActivityPillBinding binding = ActivityPillBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentViewCustom(binding.getRoot(), true);

        PermissionHelper.init();
        // While the helper is pending, initData and the listeners are not run here, so initialized
        // stays false and saveNote writes nothing until that changes.
        if (PermissionHelper.isPending(this)) {
            progressDialog = ProgressHelper.show(this, getString(R.string.loding));
            PermissionHelper.init();
            PermissionHelper.whenReady(this, () -> { progressDialog.dismiss(); initData(); setListeners(); initialized = true; });
        } else {
            initData();
            setListeners();
            // When the day has no pills at all, the taken snapshot is refreshed before
            // showPillActions is called, so a later refreshViews(true) compares against it; not
            // when initData's note-pill branch already opened it.
            if (pills.size() == 0 && !addDialogShown) {
                refreshTakenList();
                AdManager.showPillActions(this, pills, null);
            }
            initialized = true;
        }
        // Registered on both branches, so onDestroy can always unregister it.
        dataListener = new PillEventListener(this, 0);
        EventCenter.Companion.getInstance().register(dataListener);
        watchAdaptiveDimensions(width -> { rebuildLayout(this); return kotlin.Unit.INSTANCE; });
    }

    // rebuilds the layout after the adaptive dimensions changed, moving the ad views and keeping the list state
    public static void rebuildLayout(AddPillActivity activity) {
        ActivityPillBinding previousBinding = activity.binding;
        // The scroll state is captured before the adapter is detached. Detaching lets the same
        // adapter instance be attached to the new RecyclerView in setupRecycler.
        Parcelable recyclerState = activity.initialized ? RecyclerStateUtil.saveRecyclerLayoutState(previousBinding.recyclerView) : null;
        if (activity.initialized) {
            previousBinding.recyclerView.setAdapter(null);
        }
        ActivityPillBinding rebuiltBinding = ActivityPillBinding.inflate(activity.getLayoutInflater());
        LinearLayout rebuiltContent = rebuiltBinding.adLayout;
        // Always takes index 0, because each removal shifts the remaining children down; the loop
        // moves the ad views one by one into the new layout.
        while (previousBinding.adLayout.getChildCount() > 0) {
            View child = previousBinding.adLayout.getChildAt(0);
            previousBinding.adLayout.removeViewAt(0);
            rebuiltContent.addView(child);
        }
        rebuiltContent.setVisibility(previousBinding.adLayout.getVisibility());
        // The binding and ad_layout are swapped before setupRecycler and setListeners run, so
        // those calls bind to the new views and not the discarded ones.
        activity.setContentViewCustom(rebuiltBinding.getRoot(), true);
        activity.binding = rebuiltBinding;
        activity.ad_layout = rebuiltContent;
        AppConstants.getInstance().moveAdViews(previousBinding.adLayout, rebuiltContent);
        KotlinIntrinsics.attachAdLayout(activity, rebuiltContent);
        // When not yet initialized, the recycler and listeners are left for the normal setup path.
        if (activity.initialized) {
            activity.setupRecycler();
            activity.setListeners();
            // The state is restored only after the adapter is attached, so there is content to
            // scroll.
            RecyclerStateUtil.restoreRecyclerLayoutState(rebuiltBinding.recyclerView, recyclerState);
        }
        activity.finishAdaptiveRebindAfterLayout(rebuiltBinding.getRoot(), () -> kotlin.Unit.INSTANCE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it still points to this instance, so a newer
        // instance that already registered is not unregistered.
        Reference ref = AppConfig.getInstance().pillActivityRef;
        if ((ref != null ? (Activity) ref.get() : null) == this)
            AppConfig.getInstance().pillActivityRef = null;

        if (dataListener != null) {
            EventCenter.Companion.getInstance().unregister(dataListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A bundle is written only when it holds a real cell; otherwise a recreated activity reads
        // the intent again.
        if (initialized || fromSavedState) {
            outState.putSerializable("pillCell", cell);
            outState.putLong("pillDate", date);
        }
    }

    @Override
    public final void setTAG() {
        TAG = "AddPillActivity";
    }

    @Override
    public final void initData() {
        Intent intentFromContext = getIntent();
        // For a restored activity, cell and date already came from the bundle in onCreate.
        if (!fromSavedState) {
            Intent intent = getIntent();
            CycleCalculator calculator = AppContext2.cycleCalculator;
            date = intent.getLongExtra("date", calculator.getToday());
            this.cell = (Cell) intent.getSerializableExtra("cell");
            // The cell is recomputed from the date when the intent carries none, or when the
            // one-time note-pill mode is requested and has not been shown yet.
            if (this.cell == null || (!AppConfig.getInstance().notePillShown && intent.getBooleanExtra("activity_note_pill", false))) {
                this.cell = calculator.getCell(this, AppContext2.preferences, date);
            }
        }
        // 0 (as sent by start) means a normal open; a negative value means a reminder for the pill
        // whose id is its absolute value.
        int pillId = intentFromContext.getIntExtra("pill_id", 0);

        // The adapter first gets the initial empty list; refreshViews right after builds the real
        // rows and passes them in.
        adapter = new PillAdapter(this, pills);
        setupRecycler();
        refreshViews(false);

        boolean needOpenDialog = false;

        // This is the reminder path: close the previous instance, cancel the notification and
        // decide whether a reminder dialog is still worth showing.
        if (pillId < 0 && !fromSavedState) {

            Reference ref = AppConfig.getInstance().pillActivityRef;
            PillDbHelper.finishActivity(ref != null ? (Activity) ref.get() : null);
            AppConfig.getInstance().pillActivityRef = null;

            // For example, a pill_id of -42 gives id 42, and the notification 20000042 is
            // cancelled two lines below.
            int pillIdInMinusValue = -pillId; //取正
            int defaultIdForReminder = intentFromContext.getIntExtra("id", DEFAULT_VALUE + 20000000);
            // alarmCode is used as a slot index into the five taken flags of a common pill; a
            // negative value skips the already-taken check.
            int alarmCode = AlarmHelper.getTimeIndex(defaultIdForReminder, pillIdInMinusValue);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(20000000 + pillIdInMinusValue);

            Pill pill = AppContext2.pillDb.getPill(this, pillIdInMinusValue, false);
            String agreeButton = getString(R.string.pill_reminder_take);
            needOpenDialog = true;
            StringBuilder stringBuilder = new StringBuilder();
            PillTipHelper pillStatusHelper = new PillTipHelper();
            // Non-category-1 pills are handled as common pills. Their commonRule entry is a JSON
            // array of "1"/"0" strings per reminder slot. For example, with {"Iron":["1","0"]} and
            // alarmCode 0, the dialog is suppressed.
            if (pill.getClassify() != 1) {
                stringBuilder.append(pillStatusHelper.getPillTip(this, new PillCommon(pill), cell.getNote().getDate()));
                agreeButton = getString(R.string.pill_reminder_take);
                try {
                    boolean[] isCommonTaken = {false, false, false, false, false};
                    if (cell.getNote().getFrequencyTaken() != null && !cell.getNote().getFrequencyTaken().equals("")) {
                        JSONObject commonRuleJsonObj = new JSONObject(cell.getNote().getFrequencyTaken());
                        if (commonRuleJsonObj.has(pill.getName())) {
                            JSONArray takeArray = commonRuleJsonObj.getJSONArray(pill.getName());
                            for (int i = 0; i < takeArray.length(); i++) {
                                isCommonTaken[i] = (Integer.parseInt((String) takeArray.get(i)) == 1);
                            }
                        }
                    }
                    // no reminder when this time was already taken
                    if (alarmCode >= 0 && isCommonTaken[alarmCode]) {
                        needOpenDialog = false;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {
                switch (pill.getPillType()) {
                    case 9:
                        agreeButton = getString(R.string.pill_reminder_injected);
                        PillInjection pillInjection = new PillInjection(pill);
                        stringBuilder.append(pill.getName());
                        stringBuilder.append("\n");
                        stringBuilder.append(pillStatusHelper.getPillTip(this, pillInjection, cell.getNote().getDate()));
                        break;
                    case 7:
                        // currentTimeMillis holds the cell's date here, not the clock. On any
                        // other day the take dialog opens directly instead of the reminder.
                        long currentTimeMillis = this.cell.getNote().getDate();
                        if (currentTimeMillis != AppContext2.cycleCalculator.getToday()) {
                            Pill shownPill = pill;
                            for (Object row : pills) {
                                if (((Pill) row).getId() == pill.getId()) {
                                    shownPill = (Pill) row;
                                    break;
                                }
                            }
                            showTakeDialog(shownPill);
                            needOpenDialog = false;
                        } else {
                            agreeButton = getString(R.string.pill_reminder_apply_patch);
                            PillPatch pillPatch = new PillPatch(pill);
                            stringBuilder.append(pill.getName());
                            stringBuilder.append("\n");
                            stringBuilder.append(pillStatusHelper.getPillTip(this,
                                    pillPatch, this.cell.getNote().getDate()));
                        }
                        break;
                    case 3:
                        agreeButton = getString(R.string.pill_reminder_take);
                        PillBirthControl pillBirthControl = new PillBirthControl(pill);
                        stringBuilder.append(pill.getName());
                        stringBuilder.append("\n");
                        stringBuilder.append(pillStatusHelper.getPillTip(this, pillBirthControl, this.cell.getNote().getDate()));
                        break;
                    // Type 5 also goes straight to the take dialog on a non-today cell, or when
                    // there is no current record dated today. Statuses 2 and 3 pick the button and
                    // text; any other status shows only the name with the default button. Both
                    // inner branches break out of the switch.
                    case 5: {
                        long currentTime = AppContext2.cycleCalculator.getToday();
                        if (this.cell.getNote().getDate() != AppContext2.cycleCalculator.getToday()) {
                            showTakeDialog(pill);
                            needOpenDialog = false;
                            break;
                        } else {
                            PillVRing pillVRing = new PillVRing(pill);
                            stringBuilder.append(pill.getName());
                            stringBuilder.append("\n");
                            PillRecord pillRecord = pillStatusHelper.getRecord(this, pillVRing, false);
                            if (pillRecord == null || pillRecord.getTakeTime() != currentTime) {
                                showTakeDialog(pill);
                                needOpenDialog = false;
                            } else {

                                switch (pillRecord.getStatus(pill)) {
                                    case 2:
                                        agreeButton = getString(R.string.pill_reminder_insert);
                                        stringBuilder.append(pillStatusHelper.getPillTip(this, pillVRing, currentTime));
                                        break;
                                    case 3:
                                        agreeButton = getString(R.string.pill_reminder_remove);
                                        stringBuilder.append(pillVRing.getRemoveTip());
                                        break;
                                }
                            }
                            break;
                        }
                    }
                    case 13:
                        agreeButton = getString(R.string.pill_reminder_insert);
                        PillImplant pillImplant = new PillImplant(pill);
                        stringBuilder.append(pill.getName());
                        stringBuilder.append("\n");
                        stringBuilder.append(pillStatusHelper.getPillTip(this, pillImplant, cell.getNote().getDate()));
                        break;
                    case 11:
                        PillIUD pillIUD = new PillIUD(pill);
                        Calendar validCal = Calendar.getInstance();
                        validCal.setTimeInMillis(pillIUD.getStartDate());
                        // This is startDate plus validYears. The message depends on whether the
                        // cell falls exactly on the start date or on that end date.
                        validCal.add(Calendar.YEAR, pillIUD.getEffectiveValue());
                        if (this.cell.getNote().getDate() != validCal.getTimeInMillis() && this.cell.getNote().getDate() != pillIUD.getStartDate()) {
                            agreeButton = getString(R.string.pill_reminder_check);
                            stringBuilder.append(pillStatusHelper.getPillTip(this, pillIUD, cell.getNote().getDate()));
                        } else {
                            agreeButton = getString(R.string.pill_reminder_insert);
                            stringBuilder.append(pillIUD.getRemoveTip());
                        }
                        break;
                }
                // no reminder when the pill was already taken on this day
                if (Arrays.asList(this.cell.getNote().getPillNames().split(",")).contains(pill.getName())) {
                    needOpenDialog = false;
                }
            }

            // The two ReminderDialogListener objects carry different data: one gets the
            // notification base id, the other gets alarmCode and the status helper.
            if (needOpenDialog && !stringBuilder.toString().equals("")) {
                DialogUtil.showReminderDialog(this, getString(R.string.tip), stringBuilder.toString(), getString(R.string.pill_remind_later), agreeButton, new ReminderDialogListener(this, pillIdInMinusValue, defaultIdForReminder, 0), new ReminderDialogListener(this, pillIdInMinusValue, alarmCode, pillStatusHelper), new DialogCallback(3));
            }

        }
        // A one-time mode: the global flag is set at once, so later launches with the same extra
        // skip this block.
        if (!fromSavedState
                && !AppConfig.getInstance().notePillShown
                && intentFromContext.getBooleanExtra("activity_note_pill", false)) {
            AppConfig.getInstance().notePillShown = true;
            addDialogShown = true;
            Reference ref = AppConfig.getInstance().pillActivityRef;
            PillDbHelper.finishActivity(ref != null ? (Activity) ref.get() : null);
            AppConfig.getInstance().pillActivityRef = null;
            refreshTakenList();
            AdManager.showPillActions(this, pills, null);
        }
        // Registered last, after the earlier finishActivity calls, so this instance never finishes
        // itself.
        AppConfig.getInstance().pillActivityRef = new WeakReference(this);
    }

    /**
     * Listener tags 0–3 tell the four click targets apart; this must run again after every layout
     * rebuild, because the views are new.
     */
    public final void setListeners() {
        binding.leftButton.setOnClickListener(new PillClickListener(this, 0));
        binding.rightButton.setOnClickListener(new PillClickListener(this, 1));
        binding.addButton.setOnClickListener(new PillClickListener(this, 2));
        binding.addLayout.setOnClickListener(new PillClickListener(this, 3));
    }

    /**
     * Rebuilds the list from the database and the cell every time. With refresh false (as saveNote
     * passes), the taken snapshot is updated without logging or refreshing EntryActivity.
     */
    public final void refreshViews(boolean refresh) {
        pills = buildPillList(this, cell);
        if (pills.size() > 0) {
            binding.rightButton.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
        } else {
            binding.rightButton.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        }

        ArrayList currentPills = AdManager.getTakenPills(this);
        if (refresh && !DateFormatter.sameItems(lastPills, currentPills)) {
            Analytics.markChanged(6, "medicine");
            // For example, 2 taken before and 3 now logs an add; an equal or smaller count that
            // still differs takes the remove branch.
            if (currentPills.size() > lastPills.size()) {
                Analytics.logAdded();
            } else {
                Analytics.logRemoved("medicine");
            }
            refreshEntryActivity();
        }
        // The snapshot is updated in every case, so each change is reported only once.
        lastPills.clear();
        lastPills.addAll(currentPills);

        // pills was reassigned above, so the adapter must be given the new list object.
        adapter.setPills(pills);
    }

    public final void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setAdapter(adapter);
        // Visibility is set here too, so a freshly rebuilt layout shows the right empty state
        // before the next refresh.
        boolean empty = pills.isEmpty();
        binding.rightButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public final void showTakeDialog(Pill pill) {
        // Types 5, 13, 11 and 7 only open a choice dialog and return, with nothing saved here.
        // Type 9 stores a record first and then continues; every other type is marked taken
        // directly.
        switch (pill.getPillType()) {
            case 5:
            case 13:
                new ChoiceDialog(this,
                        getString(R.string.pill_take_choice_title), getString(R.string.save_changes_confirm),
                        new String[]{
                                getString(R.string.pill_inserted_format, pill.getName()),
                                getString(R.string.pill_removed_format, pill.getName())},
                        -1, new TakeChoiceListener(this, pill, 0), new DialogCallback(4)).show();
                return;
            case 7:
                new TakeDialog(this, pill.getName(), take -> { pill.setAction(take); insertPillRecord(this, cell, pill); saveNote(true); adapter.notifyDataSetChanged(); }).show();
                return;
            case 11:
                new ChoiceDialog(this,
                        getString(R.string.pill_take_choice_title), getString(R.string.save_changes_confirm),
                        new String[]{
                                getString(R.string.pill_reminder_check),
                                getString(R.string.pill_removed_format, pill.getName()),
                                getString(R.string.pill_replaced_format, pill.getName())},
                        -1, new TakeChoiceListener(this, pill, 1), new DialogCallback(5)).show();
                return;
            case 9:
                pill.setAction(1);
                insertPillRecord(this, this.cell, pill);
                break;
        }
        // Set before saveNote, which builds the stored taken list from takeType.
        pill.setAction(1);
        // A per-time row also sets its slot in the parent's commonRule flags. For example, an
        // empty rule and index 1 gives {"Name":["0","1","0","0","0"]}.
        if ((pill instanceof PillCommonSub)) {
            Pill pillCommon = ((PillCommonSub) pill).getCommon();
            boolean[] isCommonTaken = {false, false, false, false, false};
            try {
                if (this.cell.getNote().getFrequencyTaken() == null || this.cell.getNote().getFrequencyTaken().equals("")) {
                    JSONObject commonObj = new JSONObject();
                    isCommonTaken[((PillCommonSub) pill).getIndex()] = true;
                    commonObj.put(pillCommon.getName(), toJsonFlags(isCommonTaken));
                    this.cell.getNote().setFrequencyTaken(commonObj.toString());
                } else {
                    JSONObject commonObj = new JSONObject(this.cell.getNote().getFrequencyTaken());
                    if (commonObj.has(pillCommon.getName())) {
                        JSONArray oldOne = commonObj.getJSONArray(pillCommon.getName());
                        for (int i = 0; i < oldOne.length(); i++) {
                            isCommonTaken[i] = oldOne.getInt(i) == 1;
                        }
                        // The old array is removed and the merged five-flag array is put under the
                        // same name.
                        commonObj.remove(pillCommon.getName());
                    }
                    isCommonTaken[((PillCommonSub) pill).getIndex()] = true;
                    commonObj.put(pillCommon.getName(), toJsonFlags(isCommonTaken));
                    this.cell.getNote().setFrequencyTaken(commonObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // saveNote(true) persists the note and ends with refreshViews(false); the adapter is then
        // told its data changed.
        saveNote(true);
        this.adapter.notifyDataSetChanged();
        Analytics2.prepare();
        Analytics2.logEvent(this, this.TAG, "服药", "");

        ErrorLogger.getInstance().log(this, "服药:" + pill.getId() + "/" + pill.getAction());

        Analytics.markChanged(6, "medicine");
        Analytics.logUpdate("medicine");
        refreshEntryActivity();
        // The listener is optional and called only if one is set.
        if (AppConfig.getInstance().pillListener != null) {
            AppConfig.getInstance().pillListener.onPillChanged(this);
        }
    }

    public final void undoTake(Pill pill) {
        switch (pill.getPillType()) {
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
                // The record is deleted while takeType still holds the taken value, because
                // deletePillRecord builds the record with setTakeType from it; resetting first
                // would change that record.
                deletePillRecord(this, this.cell, pill);
                break;
        }
        pill.setAction(0);
        if ((pill instanceof PillCommonSub)) {
            Pill pillCommon = ((PillCommonSub) pill).getCommon();
            boolean[] isCommonTaken = {false, false, false, false, false};
            try {
                if (this.cell.getNote().getFrequencyTaken() == null || this.cell.getNote().getFrequencyTaken().equals("")) {
                    JSONObject commonObj = new JSONObject();
                    // With no stored rule, this writes all-zero flags for the parent, keeping the
                    // format buildPillList reads.
                    isCommonTaken[((PillCommonSub) pill).getIndex()] = false;
                    commonObj.put(pillCommon.getName(), toJsonFlags(isCommonTaken));
                    this.cell.getNote().setFrequencyTaken(commonObj.toString());
                } else {
                    JSONObject commonObj = new JSONObject(this.cell.getNote().getFrequencyTaken());
                    if (commonObj.has(pillCommon.getName())) {
                        JSONArray oldOne = commonObj.getJSONArray(pillCommon.getName());
                        for (int i = 0; i < oldOne.length(); i++) {
                            isCommonTaken[i] = oldOne.getInt(i) == 1;
                        }
                        commonObj.remove(pillCommon.getName());
                    }
                    isCommonTaken[((PillCommonSub) pill).getIndex()] = false;
                    commonObj.put(pillCommon.getName(), toJsonFlags(isCommonTaken));
                    this.cell.getNote().setFrequencyTaken(commonObj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same save, log and refresh sequence as a take, so both paths leave the note and
        // EntryActivity in step.
        saveNote(true);
        this.adapter.notifyDataSetChanged();
        Analytics2.prepare();
        Analytics2.logEvent(this, this.TAG, "服药", "");

        ErrorLogger.getInstance().log(this, "服药Undo:" + pill.getId() + "/" + pill.getAction());

        Analytics.markChanged(6, "medicine");
        Analytics.logUpdate("medicine");
        refreshEntryActivity();
        if (AppConfig.getInstance().pillListener != null) {
            AppConfig.getInstance().pillListener.onPillChanged(this);
        }
    }

    /**
     * Refreshes the entry screen only while it is alive; a cleared, finishing or destroyed
     * activity is skipped.
     */
    public static void refreshEntryActivity() {
        EntryActivity entryActivity = core.AppConfig.getInstance().entryActivity;
        if (!(entryActivity == null || entryActivity.isFinishing() || entryActivity.isDestroyed())) {
            EntryActivity.requestRefresh();
        }
    }

    /**
     * Writes the flags as strings, for example [true,false] → ["1","0"]. The readers in initData
     * and buildPillList cast each element to String before parsing.
     */
    public static JSONArray toJsonFlags(boolean[] booleanValues) {
        JSONArray commonArray = new JSONArray();
        for (boolean booleanValue : booleanValues) {
            if (booleanValue) {
                commonArray.put("1");
            } else {
                commonArray.put("0");
            }
        }
        return commonArray;
    }

    /**
     * Builds the rows in stages: expand common pills per reminder time, apply the note's take
     * actions, add placeholders for unmatched actions, compute status, sort, then arrange.
     */
    public static ArrayList buildPillList(Activity activity, Cell cell) {
        ArrayList<Pill> pillList = AppContext2.pillDb.getPills(activity, LanguageUtil.getCurrentUid(activity));
        ArrayList<Pill> pills = new ArrayList<Pill>();
        for (Pill origin : pillList) {
            if (origin.getClassify() == 0) {
                PillCommon pillCommon = new PillCommon(origin);
                // A category-0 pill with repeatType >= 0 becomes one row per reminder time,
                // sharing the pill's id and name and marked taken from its commonRule slot. A
                // negative repeatType keeps it as a single row.
                if (pillCommon.getFrequency() >= 0) {
                    boolean[] isCommonTaken = {false, false, false, false, false};
                    try {
                        String commonRule = cell.getNote().getFrequencyTaken();
                        if (!TextUtils.isEmpty(commonRule)) {
                            JSONObject commonRuleObj = new JSONObject(commonRule);
                            JSONArray commonArray = commonRuleObj.optJSONArray(pillCommon.getName());
                            if (commonArray != null) {
                                for (int i = 0; i < commonArray.length(); i++) {
                                    if (Integer.parseInt((String) commonArray.get(i)) == 1) {
                                        isCommonTaken[i] = true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ArrayList arrayList = pillCommon.getFrequencyList();
                    for (int i = 0; i < arrayList.size(); i++) {
                        Pill pillCommonSub = new PillCommonSub(pillCommon, i);
                        pillCommonSub.setId(pillCommon.getId());
                        pillCommonSub.setName(origin.getName());
                        if (isCommonTaken[i]) {
                            pillCommonSub.setAction(1);
                        }
                        pills.add(pillCommonSub);
                    }
                } else {
                    pills.add(origin);
                }
            } else {
                pills.add(origin);
            }
        }

        // Matches each take action to a row: by trimmed name when the action has pillId 0,
        // otherwise by id. A matched action is removed so it cannot match a second row. Per-time
        // rows use up their action but keep the takeType from commonRule.
        ArrayList<PillTakeAction> takenPillNotUpdate = cell.getNote().getPillTakeActions();
        for (int pillIndex = 0; pillIndex < pills.size(); pillIndex++) {
            Pill pillObject = pills.get(pillIndex);
            boolean pillCommonSub = pillObject instanceof PillCommonSub;
            Pill pillCommonObject = pillCommonSub ? ((PillCommonSub) pillObject).getCommon() : pillObject;
            for (int takenIndex = 0; takenIndex < takenPillNotUpdate.size(); takenIndex++) {
                PillTakeAction action = takenPillNotUpdate.get(takenIndex);
                long pillId = action.pillId;
                if (pillId == 0L) {
                    String pillName = action.pillName;
                    if (pillName.equals(pillCommonObject.getName().trim())) {
                        if (!pillCommonSub) {
                            pillCommonObject.setAction(action.takeType);
                        }
                        takenPillNotUpdate.remove(takenIndex);
                        break;
                    }
                } else if (pillId == pillCommonObject.getId()) {
                    if (!pillCommonSub) {
                        pills.get(pillIndex).setAction(action.takeType);
                    }
                    takenPillNotUpdate.remove(takenIndex);
                    break;
                }
            }
            // Stops scanning rows once every action has been used.
            if (takenPillNotUpdate.size() == 0) {
                break;
            }
        }

        // Actions that matched no row become taken placeholder pills with id 0, so they still show
        // in the list and are written back by saveNote.
        if (takenPillNotUpdate.size() > 0) {
            for (int i = 0; i < takenPillNotUpdate.size(); i++) {
                Pill pill = new Pill();
                pill.setId(0L);
                pill.setName(((PillTakeAction) takenPillNotUpdate.get(i)).pillName);
                pill.setAction(1);
                pill.setDate(System.currentTimeMillis());
                pill.setPillType(1);
                pill.setClassify(0);
                pills.add(pill);
            }
        }

        Preferences preferenceUtil = AppContext2.preferences;
        AppContext2.cycleCalculator.getClass();
        // Status is computed against today's note, or an empty NoteCompat when none exists, and
        // only for pills with statusEnabled 1.
        NoteCompat earliestSupplementPillCell = preferenceUtil.findNote(activity, CycleCalculator.getToday(), false);
        if (earliestSupplementPillCell == null) {
            earliestSupplementPillCell = new NoteCompat();
        }

        for (int i = 0; i < pills.size(); i++) {
            Pill pill = pills.get(i);
            if (pill.getNotificationSwitch() == 1) {
                pill.setStatusText(PillUtil.computeStatus(activity, pill, earliestSupplementPillCell, cell.getNote().getDate()));
            }
        }


        // Sorts with the activity's own locale when it provides one, otherwise with the locale of
        // the language setting.
        if (activity instanceof BaseActivity) {
            Collections.sort(pills, new PillComparator(((BaseActivity) activity).locale));
        } else {
            Locale locale = PluralText.toLocale(LanguageUtil.getLanguage(activity));
            Collections.sort(pills, new PillComparator(locale));
        }

        return AdManager.arrangePills(pills);
    }

    public static void saveTakenToday(Context context, Cell cell, boolean isBirthControlFuture, JSONArray newTakenFlags) {
        // Both dates are formatted to day precision, so only edits to today's cell are recorded
        // here.
        String cellDate = AppContext2.cycleCalculator.formatDate(cell.getNote().getDate());
        String nowDate = AppContext2.cycleCalculator.formatDate(System.currentTimeMillis());
        if (!cellDate.equals(nowDate)) {
            return;
        }
        // Set when a taken birth-control pill's scheduled time today has not passed yet; this
        // stores the current time under "early_take_pill".
        if (isBirthControlFuture) {
            SharedPreferences preferences = PreferenceHelper.getInstance().getPreferences(context);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putLong("early_take_pill", System.currentTimeMillis());
                    if (updated != null) {
                        updated.apply();
                    }
                }
            }
        }

        if (newTakenFlags.length() >= 0) {
            try {
                // Stores {"date": today, "pills": [...]} under "take_pill_today", replacing the
                // previous value.
                JSONObject takenToday = new JSONObject();
                takenToday.put("date", nowDate);
                takenToday.put("pills", newTakenFlags);
                String value = takenToday.toString();
                SharedPreferences store = PreferenceHelper.getInstance().getPreferences(context);
                if (store != null) {
                    SharedPreferences.Editor editor = store.edit();
                    if (editor != null) {
                        SharedPreferences.Editor updated = editor.putString("take_pill_today", value);
                        if (updated != null) {
                            updated.apply();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveNote(boolean refreshInitViews) {

        // Before setup has finished, nothing is written, but the list is still refreshed at the
        // end.
        if (initialized) {
            JSONArray usedCommon = new JSONArray();
            ArrayList commonArray = new ArrayList();

            // Folds per-time rows back into their parent: a parent counts as taken if any of its
            // rows is taken. For example, three rows with only the second taken give one parent
            // with takeType 1.
            for (Pill origin : (ArrayList<Pill>) pills) {
                if (origin instanceof PillCommonSub) {
                    Pill common = ((PillCommonSub) origin).getCommon();
                    boolean isInserted = false;
                    for (Pill commonObject : (ArrayList<Pill>) commonArray) {
                        if (common.equals(commonObject)) {
                            if (common.getAction() != 0 || origin.getAction() != 0) {
                                common.setAction(1);
                            }
                            isInserted = true;
                            break;
                        }
                    }
                    if (!isInserted) {
                        common.setAction(origin.getAction());
                        commonArray.add(common);
                    }
                } else {
                    commonArray.add(origin);
                }
            }

            String nextPill = "";
            boolean isBirthControlFuture = false;
            // Each taken entry adds "name," to the pill string and an object to the JSON. For
            // example, taken A and B give "A,B,".
            for (int i = 0; i < commonArray.size(); i++) {
                Pill pill = (Pill) commonArray.get(i);
                if (pill.getAction() != 0) {
                    try {
                        nextPill = nextPill + pill.getName() + ",";
                        JSONObject takeObj = new JSONObject();
                        takeObj.put("id", pill.getId());
                        takeObj.put("pill_name", pill.getName());
                        takeObj.put("take_type", pill.getAction());
                        takeObj.put("pill_type", pill.getPillType());
                        usedCommon.put(takeObj);

                        // Type 3 places its hour and minute on today's date. For example, at 08:00
                        // with hour 21, that time is still ahead, so the flag is set.
                        if (pill.getPillType() == 3) {
                            PillBirthControl pillBirthControl = new PillBirthControl(pill);
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(System.currentTimeMillis());
                            now.set(Calendar.HOUR_OF_DAY, pillBirthControl.getHour());
                            now.set(Calendar.MINUTE, pillBirthControl.getMinute());
                            now.set(Calendar.SECOND, 0);
                            now.set(Calendar.MILLISECOND, 0);
                            if (now.getTimeInMillis() >= System.currentTimeMillis()) {
                                isBirthControlFuture = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            saveTakenToday(this, this.cell, isBirthControlFuture, usedCommon);

            this.cell.getNote().setPill(nextPill);
            // An empty array is stored as an empty string, not "[]".
            this.cell.getNote().setPillJson(usedCommon.toString().replace("[]", ""));
            // After the note is stored, it is synced, the note change is announced and RESULT_OK
            // is set.
            AppContext2.cycleCalculator.saveNote(this, AppContext2.preferences, this.cell.getNote(), refreshInitViews, true);

            SyncManager.getInstance().sync(this, true);

            ActivityUtil.notifyNoteChanged(this, false);

            setResult(Activity.RESULT_OK);
        }
        refreshViews(false);

    }


    /**
     * The record is dated on the cell's day, and a reminder is scheduled only if the insert
     * succeeds. Type 11 with takeType 2 passes that day as the change date; all other cases pass
     * -1.
     */
    public static void insertPillRecord(Context context, Cell cell, Pill pill) {
        PillRecord record = new PillRecord();
        record.setPillId(pill.getId());
        record.applyState(pill, pill.getAction());
        record.setUid(LanguageUtil.getCurrentUid(context));
        record.setTakeTime(cell.getNote().getDate());
        if (AppContext2.pillDb.insertPillRecord(context, record)) {
            if (pill.getPillType() == 11 && pill.getAction() == 2) {
                PillUtil.scheduleReminder(context, record, pill, cell.getNote().getDate());
            } else {
                PillUtil.scheduleReminder(context, record, pill, -1L);
            }

        }
    }

    /**
     * On a successful delete, the pill's reminder is cancelled and rescheduled from the first
     * remaining record. For type 11, the date of the first record with status 2 is used as the
     * change date when there is one.
     */
    public static void deletePillRecord(Context context, Cell cell, Pill pill) {
        PillRecord record = new PillRecord();
        record.setPillId(pill.getId());
        record.applyState(pill, pill.getAction());
        record.setUid(LanguageUtil.getCurrentUid(context));
        record.setTakeTime(cell.getNote().getDate());
        if (AppContext2.pillDb.deletePillRecord(context, record)) {
            PillUtil.cancelReminder(pill.getId(), context);
            ArrayList records = AppContext2.pillDb.getPillRecords(context, pill.getId(), false);
            if (records.size() > 0) {
                if (pill.getPillType() != 11) {
                    PillUtil.scheduleNextReminder(context, (PillRecord) records.get(0), pill);
                } else {
                    long changeDate = -1;
                    Iterator it = records.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        PillRecord pillRecord = (PillRecord) it.next();
                        if (pillRecord.getStatus(pill) == 2) {
                            changeDate = pillRecord.getTakeTime();
                            break;
                        }
                    }
                    if (changeDate != -1) {
                        PillUtil.scheduleReminder(context, (PillRecord) records.get(0), pill, changeDate);
                    } else {
                        PillUtil.scheduleNextReminder(context, (PillRecord) records.get(0), pill);
                    }
                }
            }
        }
    }

    /**
     * Added to 20000000 to give the default "id" extra in initData.
     */
    public static final int DEFAULT_VALUE = 0;


}
