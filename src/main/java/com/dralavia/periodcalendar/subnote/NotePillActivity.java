/*
 * Shows and edits the pills for one calendar day. It loads the stored pills and splits each common
 * pill that has reminder slots into one row per slot. It marks rows as taken from the day's note,
 * and writes the taken state back to that note whenever rows change or the screen closes. When it
 * is opened from a pill reminder (a negative "pill_id" extra), it also shows a take-or-later
 * dialog for that pill. The note's frequency JSON, the in-memory mListPill and the pill database
 * are the shared stores; most actions update one or more of them, then call savePillData and
 * refresh the adapter. initView must run before initData, and nothing is saved until isDataLoaded
 * is set.
 */
package com.dralavia.periodcalendar.subnote;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.SnoozeReceiver;
import app.adapter.PillListAdapter;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.analytics.EventTracker;
import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.config.DateFormatter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import app.cache.PillCache;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillCommonSub;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillRecordStore;
import com.dralavia.periodcalendar.pill.PillTakeAction;
import com.dralavia.periodcalendar.pill.PillTipHelper;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.pill.notification.CommonSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.IUDSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.PatchSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.PillSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.VRingSetDaysActivity;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AdChecker;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.AppUtils;
import com.dralavia.periodcalendar.utils.AutoStartHelper;
import com.dralavia.periodcalendar.utils.ToastHelper;
import com.dralavia.periodcalendar.utils.VibratorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The day is chosen by the "date" extra, or by a ready "cell" extra. The day's pill fields go back
 * to the caller as the result Intent, except when the screen was opened from a reminder
 * (isPillOpen).
 */
@SuppressLint("NewApi")
public class NotePillActivity extends BaseActivity {

    private ImageButton mButtonBack;
    private TextView mTextTop;
    private ImageButton mButtonRight;
    private ImageView mImageViewNew;

    private ListView mListViewPill;
    /**
     * Holds the rows the adapter shows: plain Pill objects, one PillCommonSub per reminder slot of
     * a common pill, and placeholder pills built from unmatched take actions. loadPills replaces
     * the whole list object, so the adapter has to be rebuilt after each reload (onResume does
     * this); adding or removing rows in place only needs refresh().
     */
    private ArrayList<Pill> mListPill = new ArrayList<Pill>();
    private PillListAdapter pillListAdapter;
    /**
     * Stays false until initData and setData have both run, which can happen after the ad check
     * finishes. savePillData and finishWithResult test it, so a back press before loading ends
     * saves nothing while cell is still null.
     */
    private boolean isDataLoaded;
    /**
     * The day being edited. Its note carries the frequency JSON (per-slot taken flags), the
     * comma-joined pill string, the pillNew JSON of taken pills and the stored take actions. All
     * save paths write back through this note.
     */
    private Cell cell;
    private DateFormatter cellStore;
    private boolean showBanner;
    private TextView textView;
    /**
     * Static, so other screens can read it. It is set in initData only for the reminder path and
     * cleared in onDestroy. While it is true, finishWithResult saves but sets no result Intent.
     */
    public static boolean isPillOpen = false;
    /** Set after the pills of a day were saved; the open day screen reloads on resume. */
    public static boolean needRefresh = false;
    private int scrollPosition = 0;
    /**
     * -1 means no reload is pending. openPillSettings stores the first visible row here before it
     * starts a settings screen. onResume then reloads the pills, rebuilds the adapter, scrolls
     * back to that row and resets the value to -1.
     */
    private int returnScrollPos = -1;
    private ProgressDialog progressDialog;
    /**
     * Message 0 is posted when the ad check completes. Because this Handler is built on the main
     * thread during construction, the loading that follows always runs there, whatever thread
     * calls onDone. A failure while dismissing the progress dialog is reported, and the loading
     * still goes ahead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(NotePillActivity.this, e);
                    }
                    initData();
                    setData();
                    isDataLoaded = true;
                    break;
            }
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Decided once per creation. The banner flag is set only when the AutoCheckPrefs dialog
        // check passes and the extended permission is not held; setData shows the banner later
        // only if notifications also still need enabling.
        if (AutoCheckPrefs.getInstance().isShowHuaweiDialog(this) && !AutoCheckPrefs.getInstance().hasExtendedPermission(this)) {
            showBanner = true;
        }
        isScreenOpen = true;

        View contentView = ThemeHelper.inflateThemeLayout(this, R.layout.note_pill);
        setContentView(contentView);


        if (contentView != null) {
            try {
                // The software layer is applied only when the API level is exactly 21. Any
                // exception is reported and the layout is kept as inflated.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
            }
        }

        isDataLoaded = false;

        initView();
        // Both branches end with initData, setData and isDataLoaded = true. In the ad branch a
        // progress dialog stays up until the callback posts message 0, so the list and its
        // listeners do not exist before then.
        if (AdChecker.getInstance().shouldShowAd(NotePillActivity.this)) {
            progressDialog = ProgressDialog.show(NotePillActivity.this, null, getString(R.string.loding));

            AdChecker.getInstance().runAndNotify(NotePillActivity.this, new AdChecker.DoneCallback() {
                @Override
                public void onDone() {
                    handler.sendEmptyMessage(0);
                }
            });

        } else {
            initData();
            setData();
            isDataLoaded = true;
        }
    }

    public void initView() {
        mButtonBack = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_back));

        mTextTop = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.top_title));

        mButtonRight = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_right));
        mImageViewNew = (ImageView) findViewById(ThemeHelper.getThemeId(this, R.id.new_icon));
        textView = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.add_new_pill));
        mListViewPill = (ListView) findViewById(ThemeHelper.getThemeId(this, R.id.pill_list));
    }

    public void initData() {
        cellStore = AppSettings.dateHelper;

        // 0 by default. A negative value means the screen was opened from a reminder and holds the
        // negated pill id; a zero or positive value skips the reminder dialog.
        int pillId = getIntent().getIntExtra("pill_id", 0);

        long date = getIntent().getLongExtra("date", AppSettings.dateHelper
                .getToday());
        // A Cell passed in the Intent is used as is. Otherwise it is looked up by the "date"
        // extra, which defaults to today.
        cell = (Cell) getIntent()
                .getSerializableExtra("cell");

        if (cell == null) {
            cell = cellStore.getCell(this,
                    AppSettings.dbHelper, date);
        }

        // loadPills reads cell.getNote(), so cell must be set first. The adapter is then built
        // over the freshly loaded list.
        loadPills();

        pillListAdapter = new PillListAdapter(this,
                mListPill, locale, cell);
        mListViewPill.setAdapter(pillListAdapter);

        // 从服药通知进入
        if (pillId < 0) {

            // Only one reminder-opened instance is kept. A previous one is finished before this
            // instance takes its place in AppSettings2.
            if (AppSettings2.getInstance().openedPillActivity != null) {
                AppSettings2.getInstance().openedPillActivity.finish();
                AppSettings2.getInstance().openedPillActivity = null;
            }
            AppSettings2.getInstance().openedPillActivity = this;

            isPillOpen = true;
            // Example: "pill_id" -42 gives id 42, and the notification cancelled below is 42 +
            // 20000000 = 20000042.
            final int id = -pillId;
            // Defaults to 20000000 when missing. Its ten-thousands digit is later read as the
            // reminder slot index of a common pill: for 20020042, 20020042 / 10000 = 2002 and 2002
            // % 10 = 2.
            final int notificationId = getIntent().getIntExtra("id", 20000000);
            // cancel notification通知栏
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The same id + 20000000 value is sent as "id" in the snooze broadcast from the Later
            // button, so both places must keep this offset in step.
            notificationManager.cancel(id + 20000000);
            Pill currentlyPill = AppSettings.pillDb.getPill(this, id, false);
            String title = getString(R.string.taking_pill);
            StringBuilder tip = new StringBuilder();
            final PillTipHelper pillTipHelper = new PillTipHelper();
            // Cleared when a branch hands the pill straight to handleTakeAction. That method then
            // opens its own choice dialog, and this tip dialog is never shown.
            boolean showDialog = true;
            // Classify 1 takes a per-type branch that chooses the tip text and the positive button
            // label. Any other classify is treated as a common pill.
            if (currentlyPill.getClassify() == 1) {
                // 3 避孕药, 5 避孕环, 7 避孕贴, 9 避孕针, 11 IUD
                switch (currentlyPill.getPillType()) {
                    case 3:
                        title = getString(R.string.taking_pill);
                        PillBirthControl birthControl = new PillBirthControl(
                                currentlyPill);
                        tip.append(currentlyPill.getName()).append("\n");
                        tip.append(pillTipHelper.getPillTip(this,
                                birthControl, cell.getNote().getDate()));
                        break;
                    case 5:
                        // Today's value is compared below with the take time of the pill's stored
                        // record.
                        long currentDate = AppSettings.dateHelper.getToday();
                        // 需要在当天
                        if (cell.getNote().getDate() != AppSettings.dateHelper
                                .getToday()) {

                            handleTakeAction(currentlyPill);
                            showDialog = false;
                        } else {
                            PillVRing pillVRing = new PillVRing(
                                    currentlyPill);
                            tip.append(currentlyPill.getName())
                                    .append("\n");
                            PillRecord currentlyRecord = pillTipHelper
                                    .getRecord(this, pillVRing, false);

                            // With no record, or a record from another day, there is no insert or
                            // remove state to offer, so the ring choice dialog is opened instead.
                            // Otherwise state 2 labels the button Insert and state 3 labels it
                            // Remove. Any other state keeps the default title and a tip with only
                            // the name.
                            if (currentlyRecord == null
                                    || currentlyRecord.getTakeTime() != currentDate) {
                                handleTakeAction(currentlyPill);
                                showDialog = false;
                            } else {
                                switch (currentlyRecord
                                        .toTakeState(currentlyPill)) {
                                    case 2:
                                        title = getString(R.string.insert);
                                        tip.append(pillVRing.getDescribe());
                                        break;
                                    case 3:
                                        title = getString(R.string.remove);
                                        tip.append(pillVRing.getRemoveTip());
                                        break;
                                }
                            }
                        }
                        break;
                    // A patch reminder for a day other than today goes straight to the patch
                    // choice dialog. On today's note the tip comes from PillTipHelper for that
                    // day.
                    case 7: {
                        // 需要在当天
                        if (cell.getNote().getDate() != AppSettings.dateHelper
                                .getToday()) {
                            handleTakeAction(currentlyPill);
                            showDialog = false;
                        } else {
                            title = getString(R.string.apply_patch);
                            PillPatch pillPatch = new PillPatch(currentlyPill);

                            tip.append(currentlyPill.getName()).append("\n");
                            tip.append(pillTipHelper.getPillTip(this, pillPatch,
                                    cell.getNote().getDate()));
                        }

                    }
                    break;
                    // An injection has no date check. The tip is always the name plus the
                    // injection's description.
                    case 9: {
                        title = getString(R.string.take_injeciton);
                        PillInjection pillInjection = new PillInjection(
                                currentlyPill);
                        tip.append(currentlyPill.getName()).append("\n");
                        tip.append(pillInjection.getDescribe());
                    }
                    break;
                    case 11: {

                        PillIUD pillIUD = new PillIUD(
                                currentlyPill);
                        // The end day is the start date moved forward by getEffectiveValue()
                        // years. With an effective value of 5, it is the same calendar moment five
                        // years after the start. This is an exact millisecond comparison with the
                        // note date, so it only matches when both values line up exactly.
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(pillIUD.getStartDate());
                        c.add(Calendar.YEAR, pillIUD.getEffectiveValue());
                        // 需要在当天
                        if (!(cell.getNote().getDate() == c
                                .getTimeInMillis()) && !(cell.getNote().getDate() == pillIUD.getStartDate())) {
                            // The note is on neither the start day nor the end day, so a check
                            // prompt is shown. On either of those days the remove tip is shown
                            // with the Insert label.
                            tip.append(pillIUD.getDescribe());
                            title = getString(R.string.check_string);
                        } else {
                            tip.append(pillIUD.getRemoveTip());
                            title = getString(R.string.insert);
                        }

                    }
                    break;
                }
            } else {
                // A non-contraceptive pill always gets its own description and the take-pill
                // label.
                PillCommon pillCommon = new PillCommon(currentlyPill);
                tip.append(pillCommon.getDescribe());
                title = getString(R.string.take_pill);
            }
            // The positive button text is the per-type title chosen above. The dialog title is
            // always the generic tip string.
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                    NotePillActivity.this);
            builder.setTitle(R.string.tip);
            builder.setMessage(tip.toString());

            builder.setPositiveButton(title,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Finds the row for the reminded pill. A slot row is matched through
                            // its common pill's id, because the slot object has its own id.
                            for (int i = 0; i < mListPill.size(); i++) {
                                Pill pillCur = mListPill.get(i);
                                long pillId = pillCur.getId();
                                if (pillCur instanceof PillCommonSub) {
                                    pillId = ((PillCommonSub) pillCur).getCommon().getId();
                                }
                                if (pillId == id) {

                                    if (pillCur instanceof PillCommonSub) {
                                        // Each common pill is split into several rows, one per
                                        // slot. Only the row whose slot matches the notification's
                                        // ten-thousands digit is marked; the other slot rows of
                                        // the same pill are skipped by continue.
                                        int index = notificationId / 10000 % 10;
                                        if (index != ((PillCommonSub) pillCur).getIndex()) {
                                            continue;
                                        }
                                        pillCur.setAction(1);
                                        PillCommon mPillCommon = ((PillCommonSub) pillCur).getCommon();
                                        pillCur = mPillCommon;
                                        // For a common pill, the slot's taken flag is also written
                                        // into the note's frequency JSON and the note is saved at
                                        // once, so the flag is kept even before savePillData runs.
                                        if (mPillCommon.getClassify() == 0) {
                                            try {
                                                boolean[] checkList = {false, false, false, false, false};
                                                String localPillStr = cell.getNote().getFrequencyJson();
                                                boolean hasEx = false;
                                                // With an empty or missing string, or a string that
                                                // fails to parse, the JSON is rebuilt below as an
                                                // object holding only this pill. Flags stored for
                                                // other pill names are not kept in that case.
                                                if (localPillStr == null || localPillStr.equals("")) {
                                                    hasEx = true;
                                                } else {
                                                    try {
                                                        JSONObject tempJSONObject = new JSONObject(localPillStr);
                                                        if (tempJSONObject.has(mPillCommon.getName())) {
                                                            JSONArray tempArray = tempJSONObject.getJSONArray(mPillCommon.getName());
                                                            for (int k = 0; k < tempArray.length(); k++) {
                                                                // Flags are stored as "1"/"0" strings, which is what
                                                                // the String cast expects. The old entry is removed
                                                                // and then written back with the slot set, e.g.
                                                                // ["0","0","0","0","0"] becomes
                                                                // ["0","0","1","0","0"] for slot 2.
                                                                checkList[k] = Integer.parseInt((String) tempArray.get(k)) == 1;
                                                            }
                                                            tempJSONObject.remove(mPillCommon.getName());
                                                        }
                                                        checkList[notificationId / 10000 % 10] = true;
                                                        tempJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                                                        cell.getNote().setFrequencyJson(tempJSONObject.toString());

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        hasEx = true;
                                                    }
                                                }
                                                if (hasEx) {
                                                    JSONObject mJSONObject = new JSONObject();
                                                    checkList[notificationId / 10000 % 10] = true;
                                                    mJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                                                    cell.getNote().setFrequencyJson(mJSONObject.toString());
                                                }

                                                AppSettings.dateHelper.saveNote(NotePillActivity.this,
                                                        AppSettings.dbHelper, cell.getNote());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Contraceptive rows get their action from the type: a
                                        // pill (3) is just marked taken and has no record. The
                                        // other types are also written as records through
                                        // saveRecord.
                                        switch (pillCur.getPillType()) {
                                            case 3:
                                                pillCur.setAction(1);
                                                break;
                                            case 5: {
                                                PillRecord currentlyRecord = pillTipHelper
                                                        .getRecord(NotePillActivity.this,
                                                                pillCur, false);
                                                // Ring and patch reuse the state of the stored
                                                // record as the new action. If no record exists the
                                                // action is left as it was, but a record is still
                                                // saved.
                                                if (currentlyRecord != null) {
                                                    pillCur.setAction(currentlyRecord
                                                            .toTakeState(pillCur));
                                                }
                                                saveRecord(pillCur);

                                            }
                                            break;
                                            case 7: {
                                                PillRecord currentlyRecord = pillTipHelper
                                                        .getRecord(NotePillActivity.this,
                                                                pillCur, false);
                                                if (currentlyRecord != null) {
                                                    pillCur.setAction(currentlyRecord
                                                            .toTakeState(pillCur));
                                                }
                                                saveRecord(pillCur);
                                            }
                                            break;
                                            case 9:
                                                pillCur.setAction(1);
                                                saveRecord(pillCur);
                                                break;
                                            case 11: {

                                                PillIUD pillIUD = new PillIUD(
                                                        pillCur);
                                                Calendar c = Calendar.getInstance();
                                                c.setTimeInMillis(pillIUD.getStartDate());
                                                c.add(Calendar.YEAR, pillIUD.getEffectiveValue());
                                                // 需要在当天
                                                if ((cell.getNote().getDate() == c
                                                        .getTimeInMillis())) {
                                                    pillCur.setAction(2);
                                                } else {
                                                    pillCur.setAction(4);
                                                }
                                                saveRecord(pillCur);
                                            }
                                            break;
                                        }
                                    }
                                    // Logged only for the matched row. The break stops the search
                                    // after the first match.
                                    EventTracker
                                            .getInstance()
                                            .logEvent(
                                                    NotePillActivity.this,
                                                    pillCur.getId()
                                                            + "/点击通知服药");
                                    AnalyticsTracker
                                            .getInstance()
                                            .trackEventWithSettings(
                                                    NotePillActivity.this,
                                                    pageName,
                                                    "通知服药",
                                                    "", null);
                                    break;
                                }
                            }

                            // Runs even if no row matched, so the note is still written and the
                            // list redrawn.
                            savePillData();
                            pillListAdapter.refresh();

                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.later,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                            // Asks SnoozeReceiver to reschedule, using the same id + 20000000
                            // value that was cancelled above and the original notification id.
                            Intent intent = new Intent();
                            intent.setAction(SnoozeReceiver.getSnoozeAction());
                            intent.putExtra("id", 20000000
                                    + id);
                            intent.putExtra("notificationId", notificationId);
                            sendBroadcast(intent);
                            EventTracker.getInstance().logEvent(NotePillActivity.this,
                                    notificationId + "/点击later");
                            AnalyticsTracker
                                    .getInstance()
                                    .trackEventWithSettings(
                                            NotePillActivity.this,
                                            pageName,
                                            "通知later",
                                            "", null);

                        }
                    });
            // The Later button only sends the snooze broadcast; the row and the note are not
            // changed.
            if (showDialog) {
                builder.show();
            }
        }
    }

    /**
     * Rebuilds mListPill from the database for the current user. Common pills (classify 0) with a
     * frequency of 0 or more become one PillCommonSub per slot, and their taken flags come from
     * the note's frequency JSON. Other pills are kept as single rows. applyTakenRecords then
     * applies the note's saved take actions.
     */
    private void loadPills() {
        mListPill = AppSettings.pillDb.getPills(
                NotePillActivity.this,
                AppSettings.getUid(NotePillActivity.this));

        ArrayList<Pill> newPillList = new ArrayList<Pill>();
        for (int j = 0; j < mListPill.size(); j++) {
            Pill mPill = mListPill.get(j);
            if (mPill.getClassify() == 0) {
                PillCommon mPillCommon = new PillCommon(mPill);
                // A negative frequency leaves the common pill as one plain row without slot flags.
                if (mPillCommon.getFrequency() >= 0) {
                    boolean[] checkList = {false, false, false, false, false};
                    try {
                        NoteCompat localNote = cell.getNote();
                        String localPillStr = localNote.getFrequencyJson();
                        // The JSON maps a pill name to an array of "1"/"0" strings, e.g.
                        // {"A":["1","0","0","0","0"]} marks slot 0 of pill "A" as taken. An empty
                        // or malformed string raises a JSONException, which is caught, so all
                        // flags stay false.
                        JSONObject tempJSONObject = new JSONObject(
                                localPillStr);
                        JSONArray tempArray = tempJSONObject
                                .optJSONArray(mPillCommon.getName());
                        if (tempArray != null) {
                            for (int k = 0; k < tempArray.length(); k++) {
                                if (Integer.parseInt((String) tempArray.get(k)) == 1) {
                                    checkList[k] = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // One row per frequency entry, with checkList[i] giving that slot's initial
                    // action. The flag array has five entries, so slots 0 to 4 are covered.
                    ArrayList<FrequencyModel> list = mPillCommon.getFrequencyList();
                    for (int i = 0; i < list.size(); i++) {
                        PillCommonSub pillCommonSub = new PillCommonSub(mPillCommon, i);
                        if (checkList[i]) {
                            pillCommonSub.setAction(1);
                        }
                        newPillList.add(pillCommonSub);
                    }
                } else {
                    newPillList.add(mPill);
                }
                continue;
            } else {
                newPillList.add(mPill);
            }
        }
        mListPill = newPillList;
        applyTakenRecords();
    }

    /**
     * Applies the note's stored take actions to the loaded rows, each action to at most one row.
     * An action with a nonzero pillId matches by id and sets the row itself. An action with pillId
     * 0 matches by trimmed name and sets the common pill behind a slot row. Actions that match
     * nothing become placeholder rows.
     */
    private void applyTakenRecords() {
        ArrayList<PillTakeAction> takeActionList = cell.getNote().getPillTakeActions();
        for (int j = 0; j < mListPill.size(); j++) {
            Pill mPill = mListPill.get(j);
            if (mPill instanceof PillCommonSub) {
                mPill = ((PillCommonSub) mPill).getCommon();
            }
            for (int i = 0; i < takeActionList.size(); i++) {
                PillTakeAction action = takeActionList.get(i);

                // The matched action is removed so it cannot mark another row. The break also ends
                // the inner loop, which is why removing while looping by index is harmless here.
                if (action.pillId != 0 && action.pillId == mPill.getId()) {
                    mListPill.get(j).setAction(action.takeType);
                    takeActionList.remove(i);
                    break;
                }
                // The "" + prefix turns a null pillName into the text "null" instead of failing on
                // equals.
                if (action.pillId == 0 && ("" + action.pillName).equals(mPill.getName().trim())) {
                    mPill.setAction(action.takeType);
                    takeActionList.remove(i);
                    break;
                }
            }
            // Once every action has been used, the remaining rows need no scan.
            if (takeActionList.size() == 0) {
                break;
            }
        }
        // Each leftover action becomes an unsaved row: id 0, common classify, type 1, shown as
        // taken. openPillSettings stores such a row in the database the first time it is opened.
        if (takeActionList.size() > 0) {
            for (int i = 0; i < takeActionList.size(); i++) {
                Pill pill = new Pill();
                pill.setId(0);
                pill.setName("" + takeActionList.get(i).pillName);
                pill.setAction(1);
                pill.setDate(System.currentTimeMillis());
                pill.setPillType(1);
                pill.setClassify(0);
                mListPill.add(pill);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A settings screen may have changed the pills, so the list is rebuilt from the database
        // and scrolled back to where the user was.
        if (returnScrollPos != -1) {
            loadPills();
            pillListAdapter = new PillListAdapter(this, mListPill, locale, cell);
            mListViewPill.setAdapter(pillListAdapter);
            mListViewPill.setSelection(returnScrollPos);
            returnScrollPos = -1;
        }
        // The flag is set by markPendingReminder when the first pill is added. It is cleared
        // before the checks, so the auto-start prompt is tried only once per flag.
        if (AppSettings2.getInstance().needAutoStartCheck) {
            AppSettings2.getInstance().needAutoStartCheck = false;
            if (AutoCheckPrefs.getInstance().isShowHuaweiDialog(this) && !AutoCheckPrefs.getInstance().hasGrandPermission(this)) {
                if (AutoStartHelper.getInstance().needsEnableNotification(this)) {
                    AutoStartHelper.getInstance().checkAndShow(this, new AutoStartHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean canContinue) {
                            // If the prompt says the user can continue, the banner area is
                            // emptied.
                            if (canContinue && mLayoutAd != null) {
                                mLayoutAd.removeAllViews();
                            }
                        }
                    }, true);
                    AnalyticsTracker.getInstance()
                            .trackEventWithTracker(NotePillActivity.this,
                                    "通知问题",
                                    "自启设置",
                                    "pill界面",
                                    null);

                    updateBannerVisibility(true);
                }
            }
        }
        // Some other screen asks for the banner to be recomputed. The banner is shown only while
        // the grant permission is still missing.
        if (AppSettings2.getInstance().needBannerRefresh) {
            AppSettings2.getInstance().needBannerRefresh = false;
            updateBannerVisibility(!AutoCheckPrefs.getInstance().hasGrandPermission(this));
        }
    }

    public void setData() {
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        mTextTop.setText(getString(R.string.add_pill_title));
        // Two theme packages use a different add icon, and for them a tap on the title also closes
        // the screen with a save.
        if (ThemeHelper.getThemePackageName(this).equals(
                "com.dralavia.periodcalendar.skin.holo.blue") || ThemeHelper.getThemePackageName(this).equals(
                "com.dralavia.periodcalendar.skin.holo.green")) {
            mButtonRight.setImageDrawable(ThemeHelper.getThemeDrawable(this, R.drawable.button_add_top_bar));
            mTextTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
        } else {
            mButtonRight.setImageDrawable(ThemeHelper.getThemeDrawable(this, R.drawable.icon_md_add));
        }

        mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "添加药物",
                        "点击右上角按钮", null);
                showPillTypeChooser();

            }
        });
        // The "new" marker stays visible until showPillTypeChooser sets the hint state to 1.
        if (AppSettings.getAddPillHintState(this) == 0) {
            mImageViewNew.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "添加药物",
                        "点击页面上添加药物按钮", null);
                showPillTypeChooser();
            }
        });

        // Rows whose id is negative are ignored, so only real pill rows open the action menu.
        mListViewPill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int p, long id) {
                if (id >= 0) {
                    onPillClick(p, id);
                }
            }
        });
        // A long press vibrates and opens the same menu. It returns false for negative ids so the
        // press is not consumed.
        mListViewPill.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int p, long id) {
                if (id >= 0) {
                    VibratorHelper.getInstance().vibrate(NotePillActivity.this);
                    onPillClick(p, id);
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (showBanner) {

            // Only when the onCreate check passed and notifications still need enabling. Passing
            // false makes the banner's prompt keep its dialog open.
            if (AutoStartHelper.getInstance().needsEnableNotification(this)) {
                updateBannerVisibility(false);
            }
        }
    }

    /**
     * Replaces the contents of the ad area with the enable-reminder banner. closeDialog is handed
     * on to AutoStartHelper when the banner is tapped. If the layout has no ad_layout, nothing is
     * shown and nothing is logged.
     */
    private void updateBannerVisibility(final boolean closeDialog) {
        mLayoutAd = (LinearLayout) findViewById(R.id.ad_layout);
        if (mLayoutAd != null) {
            mLayoutAd.removeAllViews();
            View mBannerView = LayoutInflater.from(this).inflate(R.layout.banner_enable_reminder, null);
            mBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoStartHelper.getInstance().checkAndShow(NotePillActivity.this, new AutoStartHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean canContinue) {
                            if (canContinue && mLayoutAd != null) {
                                mLayoutAd.removeAllViews();
                            }
                        }
                    }, closeDialog);
                    AnalyticsTracker.getInstance()
                            .trackEventWithTracker(NotePillActivity.this,
                                    "通知问题",
                                    "自启设置",
                                    "pill界面",
                                    null);
                }
            });
            mLayoutAd.setVisibility(View.VISIBLE);
            mLayoutAd.addView(mBannerView);
            AnalyticsTracker
                    .getInstance()
                    .trackEventWithTracker(
                            NotePillActivity.this,
                            "通知问题",
                            "提示用户off",
                            "pill界面",
                            null);
        }

    }

    /**
     * Common pills always open the menu. Contraceptive pills with reminders on open it only for
     * types 3, 5, 7, 9 and 11; with reminders off they always open it. Any other classify does
     * nothing.
     */
    public void onPillClick(int position, long id) {
        Pill pill = mListPill.get(position);
        switch (pill.getClassify()) {
            case 0:
                showPillActionMenu(pill, position, id);
                break;
            case 1:
                if (pill.getNotificationSwitch() == 1) {
                    switch (pill.getPillType()) {
                        case 3:
                        case 7:
                        case 11:
                        case 5:
                        case 9:
                            showPillActionMenu(pill, position, id);
                            break;
                    }
                } else {
                    showPillActionMenu(pill, position, id);
                }
                break;
        }
    }

    private void showPillActionMenu(final Pill pill, final int position, final long id) {
        getString(R.string.undo);
        String actionName2;
        // A row that already has an action offers Undo. Otherwise the label depends on the type:
        // ring and IUD both show Update, patch shows Apply, injection its own text, and every
        // other type the take-pill text.
        if (pill.getAction() != 0) {
            actionName2 = getString(R.string.undo);
        } else {
            switch (pill.getPillType()) {
                case 3:
                    actionName2 = getString(R.string.taking_pill);
                    break;
                case 9:
                    actionName2 = getString(R.string.take_injeciton);
                    break;
                case 11:
                    actionName2 = getString(R.string.update);
                    break;
                case 5:
                    actionName2 = getString(R.string.update);
                    break;
                case 7:
                    actionName2 = getString(R.string.apply_patch);
                    break;
                default:
                    actionName2 = getString(R.string.taking_pill);
                    break;
            }
        }
        // The item order is fixed: the click handler relies on 0 = take/undo, 1 = delete, 2 =
        // alarm settings.
        String[] items = new String[]{actionName2, getString(R.string.delete), getString(R.string.alarm_setting)};
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://服用
                        if (pill.getAction() == 0) {
                            handleTakeAction(pill);
                        } else {//撤销
                            undoTake(pill);
                        }
                        break;
                    case 1:
                        EventTracker.getInstance().logEvent(NotePillActivity.this, id + "/删除药物");
                        AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this, pageName, "删除药物", "", null);
                        confirmDeletePill(position, id);
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this, pageName, "进入提醒编辑页面", "点击Alarm Setting", null);
                        // Debuggable builds first show the storage tip, whose OK button then opens
                        // the same settings screen.
                        if (AppUtils.isDebuggable(NotePillActivity.this)) {
                            showSdcardTip(pill);
                        } else {
                            openPillSettings(pill, false);
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Turns the slot flags into the stored string form, e.g. {true,false,false,false,false} gives
     * ["1","0","0","0","0"]. It always writes one entry per array element, so five entries for the
     * arrays used here.
     */
    private JSONArray toJsonFlags(boolean[] checkList) {
        JSONArray a = new JSONArray();
        for (boolean b : checkList) {
            if (b) {
                a.put("1");
            } else {
                a.put("0");
            }
        }
        return a;
    }

    /**
     * Asks before deleting the row at position. Exceptions while building or showing the dialog
     * are reported instead of being thrown.
     */
    private void confirmDeletePill(final int position, final long id) {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                    NotePillActivity.this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.delete_tip));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list may have changed while the dialog was open, so the position
                            // is checked again before it is used.
                            if (position < mListPill.size()) {
                                Pill pill = mListPill.get(position);
                                if (pill instanceof PillCommonSub) {
                                    PillCommon mPillCommon = ((PillCommonSub) pill).getCommon();
                                    // The last remaining slot deletes the whole common pill. With
                                    // more slots, only this slot is removed from the pill's
                                    // frequency list.
                                    if (mPillCommon.getFrequencyList().size() <= 1) {
                                        AppSettings.pillDb.deletePill(NotePillActivity.this, mPillCommon.getId());
                                    } else {
                                        int notiID = ((PillCommonSub) pill).getIndex();
                                        mPillCommon.getFrequencyList().remove(notiID);
                                        // The note's slot flags for this pill drop the removed
                                        // slot, so later flags move down one index with their subs.
                                        try {
                                            // The note flags lose the removed slot and the later
                                            // flags move down. For slot 1 removed from
                                            // ["1","0","1","0","0"], k=0 copies "1" to n=0, k=1 is
                                            // skipped, k=2 copies "1" to n=1, giving
                                            // ["1","1","0","0","0"].
                                            String localPillStr = cell.getNote().getFrequencyJson();
                                            if (localPillStr != null && !localPillStr.equals("")) {
                                                JSONObject tempJSONObject = new JSONObject(localPillStr);
                                                JSONArray tempArray = tempJSONObject.optJSONArray(mPillCommon.getName());
                                                if (tempArray != null && notiID < tempArray.length()) {
                                                    boolean[] checkList = {false, false, false, false, false};
                                                    for (int k = 0, n = 0; k < tempArray.length(); k++) {
                                                        if (k != notiID) {
                                                            checkList[n++] = tempArray.getInt(k) == 1;
                                                        }
                                                    }
                                                    tempJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                                                    cell.getNote().setFrequencyJson(tempJSONObject.toString());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The frequency is set to the last index of the shortened
                                        // list, e.g. three slots minus one leaves size 2 and
                                        // frequency 1.
                                        mPillCommon.setFrequency(mPillCommon.getFrequencyList().size() - 1);
                                        // The alarm id is the slot index times 10000 plus the pill
                                        // id, e.g. slot 1 of pill 42 gives 10042. This matches how
                                        // the slot index is read back from a notification id.
                                        notiID = notiID * 10000 + (int) mPillCommon.getId();
                                        PillCache.getInstance().cancelAlarm(NotePillActivity.this, notiID);
                                        AppSettings.pillDb.saveCommonPill(NotePillActivity.this, mPillCommon);
                                        // The remaining rows of the same common pill (matched by
                                        // reference) that came after the removed slot move down
                                        // one index, so they stay in step with the frequency list
                                        // and the note flags.
                                        for (Pill mPill : mListPill) {
                                            if (mPill instanceof PillCommonSub) {
                                                PillCommonSub mPillCommonSub = (PillCommonSub) mPill;
                                                if (mPillCommonSub.getCommon() == mPillCommon) {
                                                    if (mPillCommonSub.getIndex() > ((PillCommonSub) pill).getIndex()) {
                                                        mPillCommonSub.setSubIndex(mPillCommonSub.getIndex() - 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    AppSettings.pillDb.deletePill(NotePillActivity.this, id);
                                }

                                // The row is removed, and other listeners are told, only if the
                                // position is still valid. savePillData then rewrites the note.
                                if (mListPill.size() > position) {
                                    mListPill.remove(position);
                                    AppSettings.pillDb.notifyPillsChanged(NotePillActivity.this);
                                }
                                savePillData();
                                pillListAdapter.refresh();
                            }
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    public void openPillSettings(final Pill pill, final boolean first) {

        Intent intent = new Intent();
        // Makes onResume reload and scroll back after the settings screen closes.
        returnScrollPos = mListViewPill.getFirstVisiblePosition();
        intent.putExtra("pill_model", 1);
        switch (pill.getClassify()) {
            case 0:
                // A slot row hands over its common pill, so every slot of that pill is edited
                // together.
                if (pill instanceof PillCommonSub) {
                    intent.putExtra("model", ((PillCommonSub) pill).getCommon());
                } else {
                    // A placeholder built from an unmatched take action has id 0. It is stored now
                    // so the settings screen gets a real id.
                    if (pill.getId() == 0) {
                        pill.setUid(AppSettings.getUid(NotePillActivity.this));
                        pill.setDate(System.currentTimeMillis());
                        pill.setId(AppSettings.pillDb.insertPill(NotePillActivity.this, pill));
                    }
                    intent.putExtra("model", pill);
                }
                intent.setClass(NotePillActivity.this, CommonSetDaysActivity.class);
                intent.putExtra("isNew", first);
                startActivity(intent);
                break;
            case 1:
                intent.putExtra("model", pill);
                // Each contraceptive type has its own settings screen. Types 7 and 9 both open
                // PatchSetDaysActivity, and other types start nothing.
                switch (pill.getPillType()) {
                    case 3:
                        intent.setClass(this, PillSetDaysActivity.class);
                        intent.putExtra("isNew", first);
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(this, PatchSetDaysActivity.class);
                        intent.putExtra("isNew", first);
                        startActivity(intent);
                        break;
                    case 11:
                        intent.setClass(this, IUDSetDaysActivity.class);
                        intent.putExtra("isNew", first);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(this, VRingSetDaysActivity.class);
                        intent.putExtra("isNew", first);
                        startActivity(intent);
                        break;
                    case 9:
                        intent.setClass(this, PatchSetDaysActivity.class);
                        intent.putExtra("isNew", first);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    /**
     * 标记 pending reminder，用于在onResume中弹对话框
     */
    private void markPendingReminder() {
        // Sets the auto-start flag only when the grant permission is missing, no pill was ever
        // deleted, and the pill count is 0 or less. The callers run this before inserting or
        // converting, so the count is the number of pills before the add.
        if (!AutoCheckPrefs.getInstance().hasGrandPermission(this)) {
            // 用户之前没删过
            if (!AutoCheckPrefs.getInstance().hasDeletedPill(this)) {
                // 应用内没有药丸
                if (AppSettings.pillDb.countPills(this, -1) <= 0) {
                    AppSettings2.getInstance().needAutoStartCheck = true;
                }
            }
        }
    }

    /**
     * Shows the storage tip and opens the pill's settings screen on OK. Cancel is not offered, and
     * failures are reported.
     */
    private void showSdcardTip(final Pill pill) {
        try {
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            builder.setMessage(getString(R.string.on_sdcard_tip));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openPillSettings(pill, false);
                }
            });

            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Back, the back button and, on some themes, the title all end here. Once loaded, it saves,
     * flags the day screen to reload, and returns the note's pill string, pillNew JSON, frequency
     * JSON and modify time. A reminder-opened screen returns no result.
     */
    private void finishWithResult() {
        if (isDataLoaded) {
            savePillData();
            needRefresh = true;
            if (!isPillOpen) {
                Intent data = new Intent();
                data.putExtra("pill", cell.getNote().getPill());
                data.putExtra("pill_new", cell.getNote().getPillNew());
                data.putExtra("frequency", cell.getNote().getFrequencyJson());
                data.putExtra("_id", cell.getNote().getModifyTime());
                setResult(RESULT_OK, data);
            }
        }
        finish();
    }

    /**
     * Collapses slot rows into one entry per common pill, and builds the taken list and pill
     * string from every entry whose action is nonzero. It then stores today's pills if the note is
     * today, writes the note and refreshes PillCache. It returns at once before the data is
     * loaded.
     */
    public void savePillData() {
        if (!isDataLoaded) {
            return;
        }

        JSONArray array = new JSONArray();
        ArrayList<Pill> showPillList = new ArrayList<Pill>();
        for (Pill currentPill : mListPill) {
            if (currentPill instanceof PillCommonSub) {
                PillCommon common = ((PillCommonSub) currentPill).getCommon();
                boolean exist = false;

                // A common pill is taken for the day if any of its slots is. For slots with
                // actions 0, 1, 0, the first adds the common with action 0, the second sets it to
                // 1, and the third keeps 1. This changes the action on the shared common object.
                for (Pill mPill : showPillList) {
                    if (common.equals(mPill)) {
                        exist = true;
                        if (common.getAction() != 0 || currentPill.getAction() != 0) {
                            common.setAction(1);
                        }
                        break;
                    }
                }
                if (!exist) {
                    common.setAction(currentPill.getAction());
                    showPillList.add(common);
                }
            } else {
                showPillList.add(currentPill);
            }
        }
        boolean hasFutureBirthControl = false;
        String pillString = "";
        for (int j = 0; j < showPillList.size(); j++) {
            Pill pill = showPillList.get(j);
            if (pill.getAction() != 0) {
                try {
                    // The name string keeps a trailing comma, e.g. "A,B,". Each taken entry also
                    // goes into the JSON as id, pill_name and take_type.
                    pillString += pill.getName() + ",";
                    JSONObject object = new JSONObject();
                    object.put("id", pill.getId());
                    object.put("pill_name", pill.getName());
                    object.put("take_type", pill.getAction());
                    array.put(object);
                    // For a taken birth-control pill, today's date is set to the pill's hour and
                    // minute. If that time is now or later, the pill counts as taken early: at
                    // 08:00, a pill set for 21:00 gives 21:00 today, which is later than now.
                    if (pill.getPillType() == 3) {
                        PillBirthControl bcPill = new PillBirthControl(pill);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, bcPill.getHour());
                        calendar.set(Calendar.MINUTE, bcPill.getMinute());
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
                            hasFutureBirthControl = true;
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(this, e);
                }
            }
        }
        saveDailyPills(hasFutureBirthControl, array);
        cell.getNote().setPill(pillString);
        // With nothing taken, the array is "[]" and the note stores an empty string instead.
        cell.getNote().setPillNew(array.toString().replace("[]", ""));
        cellStore.saveNote(NotePillActivity.this,
                AppSettings.dbHelper, cell.getNote());

        PillCache.getInstance().refresh(this, true);
    }

    /**
     * Only acts when the note's date, after formatting, is today's. It records an early take if
     * one was found, and stores {"date": today, "pills": array} through AppSettings, an empty
     * array included.
     */
    private void saveDailyPills(boolean hasFutureBirthControl, JSONArray array) {
        String dateString = AppSettings.dateHelper.formatDate(cell
                .getNote().getDate());
        String toDayString = AppSettings.dateHelper.formatDate(System
                .currentTimeMillis());
        if (dateString.equals(toDayString)) {
            if (hasFutureBirthControl) {
                AutoCheckPrefs.getInstance().recordEarlyTakePill(this);
            }
            if (array.length() >= 0) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("date", toDayString);
                    object.put("pills", array);
                    AppSettings.setDailyPills(this, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ring (5), patch (7) and IUD (11) open a choice dialog, and the chosen action is saved as a
     * record only on Save. Injection (9) is marked and saved as a record, then falls through into
     * the default branch. Every other type is marked taken at once; for a slot row this also sets
     * its flag in the note's frequency JSON, and then the data is saved.
     */
    public void handleTakeAction(final Pill pill) {
        switch (pill.getPillType()) {
            case 5: {
                showVRingDialog(NotePillActivity.this, pill,
                        new PillDialogCallback() {

                            @Override
                            public void onSave(int action) {
                                pill.setAction(action);
                                saveRecord(pill);
                                savePillData();
                                pillListAdapter.refresh();
                                AnalyticsTracker.getInstance()
                                        .trackEventWithSettings(NotePillActivity.this,
                                                pageName,
                                                "服药",
                                                "", null);
                                EventTracker.getInstance().logEvent(NotePillActivity.this,
                                        pill.getId() + "/服药:" + pill.getAction());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            break;
            case 7: {
                showPatchDialog(NotePillActivity.this, pill,
                        new PillDialogCallback() {

                            @Override
                            public void onSave(int action) {
                                pill.setAction(action);
                                saveRecord(pill);
                                savePillData();
                                pillListAdapter.refresh();
                                AnalyticsTracker.getInstance()
                                        .trackEventWithSettings(NotePillActivity.this,
                                                pageName,
                                                "服药",
                                                "", null);
                                EventTracker.getInstance().logEvent(NotePillActivity.this,
                                        pill.getId() + "/服药:" + pill.getAction());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            break;
            case 9:
                pill.setAction(1);
                saveRecord(pill);
            // Reached for injection after its record is saved, and for pills and common pills
            // directly.
            default: {
                pill.setAction(1);
                if (pill instanceof PillCommonSub) {
                    PillCommon mPillCommon = ((PillCommonSub) pill).getCommon();
                    boolean[] checkList = {false, false, false, false, false};
                    try {
                        NoteCompat localNote = cell.getNote();
                        String localPillStr = localNote.getFrequencyJson();
                        boolean hasEx = false;
                        // A missing or empty frequency string builds a new object holding only
                        // this pill. If an existing string fails to parse, the exception is only
                        // printed and the note is left unchanged.
                        if (localPillStr == null || localPillStr.equals("")) {
                            hasEx = true;
                        } else {
                            try {
                                JSONObject tempJSONObject = new JSONObject(localPillStr);
                                if (tempJSONObject.has(mPillCommon.getName())) {
                                    JSONArray tempArray = tempJSONObject
                                            .getJSONArray(mPillCommon.getName());
                                    for (int k = 0; k < tempArray.length(); k++) {
                                        if (tempArray.getInt(k) == 1) {
                                            checkList[k] = true;
                                        } else {
                                            checkList[k] = false;
                                        }
                                    }
                                    tempJSONObject.remove(mPillCommon.getName());
                                }
                                // Marks only this slot and keeps the other slot flags read above.
                                checkList[((PillCommonSub) pill).getIndex()] = true;
                                tempJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                                localNote.setFrequencyJson(tempJSONObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (hasEx) {
                            JSONObject mJSONObject = new JSONObject();
                            checkList[((PillCommonSub) pill).getIndex()] = true;
                            mJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                            localNote.setFrequencyJson(mJSONObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                savePillData();
                pillListAdapter.refresh();
                AnalyticsTracker.getInstance().trackEventWithSettings(
                        NotePillActivity.this,
                        pageName,
                        "服药",
                        "", null);
                EventTracker.getInstance().logEvent(NotePillActivity.this,
                        pill.getId() + "/服药:" + pill.getAction());
            }
            break;
            case 11: {
                showIudDialog(NotePillActivity.this, pill,
                        new PillDialogCallback() {

                            @Override
                            public void onSave(int action) {
                                pill.setAction(action);
                                saveRecord(pill);
                                savePillData();
                                pillListAdapter.refresh();
                                AnalyticsTracker.getInstance()
                                        .trackEventWithSettings(NotePillActivity.this,
                                                pageName,
                                                "服药",
                                                "", null);
                                EventTracker.getInstance().logEvent(NotePillActivity.this,
                                        pill.getId() + "/服药:" + pill.getAction());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            break;
        }
    }

    /**
     * Ring, patch, injection and IUD drop their record for the note's day; injection reaches this
     * through the fall-through into default. Birth-control pills (3) and common pills keep no
     * records. Then the action is cleared, a slot row's flag is cleared in the frequency JSON, and
     * the note is saved.
     */
    public void undoTake(final Pill pill) {

        switch (pill.getPillType()) {
            case 3:
                break;
            case 5:
                deleteRecord(pill);
                break;
            case 7: {
                deleteRecord(pill);
            }
            break;
            case 9:
                deleteRecord(pill);
            default:
                break;
            case 11: {
                deleteRecord(pill);
                break;
            }
        }
        pill.setAction(0);
        if (pill instanceof PillCommonSub) {
            PillCommon mPillCommon = ((PillCommonSub) pill).getCommon();
            boolean[] checkList = {false, false, false, false, false};
            try {
                NoteCompat localNote = cell.getNote();
                String localPillStr = localNote.getFrequencyJson();
                boolean hasEx = false;
                if (localPillStr == null || localPillStr.equals("")) {
                    hasEx = true;
                } else {
                    try {
                        JSONObject tempJSONObject = new JSONObject(localPillStr);
                        if (tempJSONObject.has(mPillCommon.getName())) {
                            JSONArray tempArray = tempJSONObject
                                    .getJSONArray(mPillCommon.getName());
                            for (int k = 0; k < tempArray.length(); k++) {
                                if (tempArray.getInt(k) == 1) {
                                    checkList[k] = true;
                                } else {
                                    checkList[k] = false;
                                }
                            }
                            tempJSONObject.remove(mPillCommon.getName());
                        }
                        // Clears only this slot's flag. The other slots read above are written
                        // back unchanged.
                        checkList[((PillCommonSub) pill).getIndex()] = false;
                        tempJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                        localNote.setFrequencyJson(tempJSONObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (hasEx) {
                    JSONObject mJSONObject = new JSONObject();
                    checkList[((PillCommonSub) pill).getIndex()] = false;
                    mJSONObject.put(mPillCommon.getName(), toJsonFlags(checkList));
                    localNote.setFrequencyJson(mJSONObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        savePillData();
        pillListAdapter.refresh();
        AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                pageName,
                "服药", "",
                null);
        EventTracker.getInstance().logEvent(NotePillActivity.this,
                pill.getId() + "/服药:" + pill.getAction());
    }

    /**
     * Builds a record for the note's day from the pill, and updates PillRecordStore only if the
     * database insert succeeds. An IUD insert (type 11, action 2) also passes the note date to the
     * store.
     */
    private void saveRecord(final Pill pillCur) {
        PillRecord pillRecord = new PillRecord();
        pillRecord.setPillId(pillCur.getId());
        pillRecord.syncFromPill(pillCur);
        pillRecord.setUid(AppSettings.getUid(NotePillActivity.this));
        pillRecord.setTakeTime(cell.getNote().getDate());
        if (AppSettings.pillDb.addRecord(NotePillActivity.this, pillRecord)) {
            if (pillCur.getPillType() == 11 && pillCur.getAction() == 2) {
                new PillRecordStore().saveRecord(NotePillActivity.this, pillRecord, pillCur, cell.getNote().getDate());
            } else {
                new PillRecordStore().saveRecord(NotePillActivity.this, pillRecord, pillCur);
            }

        }
    }

    /**
     * Deletes the pill's record for the note's day. If that succeeds, it clears the pill's entry
     * in PillRecordStore and rebuilds it from the first remaining record. For an IUD, the rebuild
     * uses the take time of the first remaining record in insert state (2), if there is one.
     */
    private void deleteRecord(final Pill pillCur) {

        PillRecord pillRecord = new PillRecord();
        pillRecord.setPillId(pillCur.getId());
        pillRecord.syncFromPill(pillCur);
        pillRecord.setUid(AppSettings.getUid(NotePillActivity.this));
        pillRecord.setTakeTime(cell.getNote().getDate());
        if (AppSettings.pillDb.deleteRecord(NotePillActivity.this, pillRecord)) {
            PillRecordStore pillRecordStore = new PillRecordStore();
            pillRecordStore.deleteRecord(this, pillCur.getId());
            ArrayList<PillRecord> pillRecords = AppSettings.pillDb.getRecords(this, pillCur.getId(), false);
            if (pillRecords.size() > 0) {
                if (pillCur.getPillType() == 11) {
                    long date = -1;
                    for (PillRecord targetRecord : pillRecords) {
                        // The loop stops at the first record in insert state. date stays -1 when
                        // there is none, and the plain save is used.
                        if (targetRecord.toTakeState(pillCur) == 2) {
                            date = targetRecord.getTakeTime();
                            break;
                        }
                    }
                    if (date != -1) {
                        pillRecordStore.saveRecord(this, pillRecords.get(0), pillCur, date);
                    } else {
                        pillRecordStore.saveRecord(this, pillRecords.get(0), pillCur);
                    }
                } else {
                    pillRecordStore.saveRecord(this, pillRecords.get(0), pillCur);
                }
            }
        }
    }

    /**
     * Lets the user pick one of three patches. The view's tag holds the choice: 11, 12 or 13, and
     * 0 when the selected row is tapped again. Save passes that tag to the callback as the action;
     * Cancel calls onCancel.
     */
    public void showPatchDialog(final Context context, final Pill pill,
                                final PillDialogCallback callback) {

        final AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                context);
        builder.setTitle(getString(R.string.please_select_patch,
                getString(R.string.contracptive_patch)));

        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_apply_patch, null);
        builder.setView(view);
        view.setTag(0);
        LinearLayout mLayout1 = (LinearLayout) view
                .findViewById(R.id.text_layout_1);
        LinearLayout mLayout2 = (LinearLayout) view
                .findViewById(R.id.text_layout_2);
        LinearLayout mLayout3 = (LinearLayout) view
                .findViewById(R.id.text_layout_3);
        final ImageView mImageView1 = (ImageView) view
                .findViewById(R.id.apply_patch_1);
        final ImageView mImageView2 = (ImageView) view
                .findViewById(R.id.apply_patch_2);
        final ImageView mImageView3 = (ImageView) view
                .findViewById(R.id.apply_patch_3);
        TextView mTextView1 = (TextView) view.findViewById(R.id.patch_name_1);
        TextView mTextView2 = (TextView) view.findViewById(R.id.patch_name_2);
        TextView mTextView3 = (TextView) view.findViewById(R.id.patch_name_3);
        String patch = getString(R.string.contracptive_patch);
        mTextView1.setText(patch + " 1");
        mTextView2.setText(patch + " 2");
        mTextView3.setText(patch + " 3");

        mLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rows act like radio buttons that can be cleared. Showing one tick hides the
                // other two, and the tag always follows the visible tick.
                if (mImageView1.getVisibility() == View.VISIBLE) {
                    mImageView1.setVisibility(View.GONE);
                    view.setTag(0);
                } else {
                    mImageView1.setVisibility(View.VISIBLE);
                    mImageView2.setVisibility(View.GONE);
                    mImageView3.setVisibility(View.GONE);
                    view.setTag(11);
                }
            }
        });
        mLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mImageView2.getVisibility() == View.VISIBLE) {
                    mImageView2.setVisibility(View.GONE);
                    view.setTag(0);
                } else {
                    mImageView1.setVisibility(View.GONE);
                    mImageView2.setVisibility(View.VISIBLE);
                    mImageView3.setVisibility(View.GONE);
                    view.setTag(12);
                }
            }
        });
        mLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mImageView3.getVisibility() == View.VISIBLE) {
                    mImageView3.setVisibility(View.GONE);
                    view.setTag(0);
                } else {
                    mImageView3.setVisibility(View.VISIBLE);
                    mImageView1.setVisibility(View.GONE);
                    mImageView2.setVisibility(View.GONE);
                    view.setTag(13);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // The tag is read as an Integer because setTag was only given int values,
                    // which are boxed.
                    callback.onSave((Integer) view.getTag());
                }
            }
        });
        final AlertDialog dg = builder.create();
        dg.show();

    }

    /**
     * Two options: insert sets the tag to 2 and remove sets it to 3. Tapping the checked option
     * again resets it to 0. The same tag is passed as the action on Save.
     */
    public void showVRingDialog(final Context context, final Pill pill,
                                final PillDialogCallback callback) {
        final AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                context);
        builder.setTitle(R.string.please_select_operation);

        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_update_vring, null);
        builder.setView(view);
        view.setTag(0);
        RelativeLayout insertLayout = (RelativeLayout) view
                .findViewById(R.id.insert_layout);
        RelativeLayout removeLayout = (RelativeLayout) view
                .findViewById(R.id.remove_layout);
        final CheckBox insertCheckBox = (CheckBox) view
                .findViewById(R.id.checkbox_insert);
        final CheckBox removeCheckBox = (CheckBox) view
                .findViewById(R.id.checkbox_remove);
        TextView insertText = (TextView) view.findViewById(R.id.insert_text);
        TextView removeText = (TextView) view.findViewById(R.id.remove_text);
        insertText.setText(context.getResources().getString(
                R.string.insert_x, pill.getName()));
        removeText.setText(context.getResources().getString(
                R.string.remove_x, pill.getName()));

        insertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insertCheckBox.isChecked()) {
                    insertCheckBox.setChecked(false);
                    view.setTag(0);
                } else {
                    insertCheckBox.setChecked(true);
                    removeCheckBox.setChecked(false);
                    view.setTag(2);
                }
            }
        });
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeCheckBox.isChecked()) {
                    removeCheckBox.setChecked(false);
                    view.setTag(0);
                } else {
                    insertCheckBox.setChecked(false);
                    removeCheckBox.setChecked(true);
                    view.setTag(3);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onSave((Integer) view.getTag());
                }
            }
        });
        final AlertDialog dg = builder.create();
        dg.show();

    }

    /**
     * Three exclusive options: check = 4, remove = 3, insert new = 2, and 0 when the selected one
     * is tapped again. saveRecord passes the note date on only for action 2.
     */
    public void showIudDialog(final Context context, final Pill pill,
                              final PillDialogCallback callback) {
        final AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(
                context);
        builder.setTitle(R.string.please_select_operation);

        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_update_iud, null);
        builder.setView(view);
        view.setTag(0);
        RelativeLayout check = (RelativeLayout) view
                .findViewById(R.id.check_layout);
        RelativeLayout remove = (RelativeLayout) view
                .findViewById(R.id.remove_layout);
        RelativeLayout insert = (RelativeLayout) view
                .findViewById(R.id.insert_layout);
        final CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.checkbox_check);
        final CheckBox insertCheckBox = (CheckBox) view
                .findViewById(R.id.checkbox_insert);
        final CheckBox removeCheckBox = (CheckBox) view
                .findViewById(R.id.checkbox_remove);
        TextView removeText = (TextView) view.findViewById(R.id.remove_text);
        TextView insertText = (TextView) view.findViewById(R.id.insert_new_text);

        removeText.setText(context.getResources().getString(
                R.string.remove_x, pill.getName()));
        insertText.setText(context.getResources().getString(
                R.string.insert_new_x, pill.getName()));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    view.setTag(0);
                } else {
                    checkBox.setChecked(true);
                    insertCheckBox.setChecked(false);
                    removeCheckBox.setChecked(false);
                    view.setTag(4);
                }
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeCheckBox.isChecked()) {
                    removeCheckBox.setChecked(false);
                    view.setTag(0);
                } else {
                    checkBox.setChecked(false);
                    insertCheckBox.setChecked(false);
                    removeCheckBox.setChecked(true);
                    view.setTag(3);
                }
            }
        });
        insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insertCheckBox.isChecked()) {
                    insertCheckBox.setChecked(false);
                    view.setTag(0);
                } else {
                    checkBox.setChecked(false);
                    insertCheckBox.setChecked(true);
                    removeCheckBox.setChecked(false);
                    view.setTag(2);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onSave((Integer) view.getTag());
                }
            }
        });
        final AlertDialog dg = builder.create();
        dg.show();

    }

    /**
     * Opening the chooser clears the "new" marker for good. With contraceptive tracking off, it
     * goes straight to adding a common pill (classify 0, type 1).
     */
    private void showPillTypeChooser() {
        AppSettings.setAddPillHintState(this, 1);
        mImageViewNew.setVisibility(View.GONE);
        if (AppSettings.isContraceptiveEnabled(this)) {
            final AlertDialog dialog = new AlertDialogHelper.Builder(
                    this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.select_pill_type_dialog);
            RelativeLayout mRelativeLayout1 = (RelativeLayout) dialog
                    .findViewById(R.id.contraceptive_medicine_layout);
            RelativeLayout mRelativeLayout2 = (RelativeLayout) dialog
                    .findViewById(R.id.other_medicine_layout);

            mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                            pageName,
                            "药物类型对话框",
                            "选择避孕类药物",
                            null);
                    dialog.dismiss();
                    showPillCategoryDialog();
                }
            });
            mRelativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                            pageName,
                            "药物类型对话框",
                            "选择普通药物",
                            null);
                    dialog.dismiss();
                    showAddPillDialog(0, 1);
                }
            });
        } else {
            showAddPillDialog(0, 1);
        }

    }

    /**
     * Each row closes the dialog and opens the add dialog with classify 1 and its type: pill 3,
     * patch 7, injection 9, ring 5, IUD 11.
     */
    private void showPillCategoryDialog() {
        final AlertDialog dialog = new AlertDialogHelper.Builder(
                this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.select_pill_dialog);
        RelativeLayout mRelativeLayout1 = (RelativeLayout) dialog
                .findViewById(R.id.pill_layout);
        RelativeLayout mRelativeLayout2 = (RelativeLayout) dialog
                .findViewById(R.id.patch_layout);
        RelativeLayout mRelativeLayout3 = (RelativeLayout) dialog
                .findViewById(R.id.injection_layout);
        RelativeLayout mRelativeLayout4 = (RelativeLayout) dialog
                .findViewById(R.id.vring_layout);
        RelativeLayout mRelativeLayout5 = (RelativeLayout) dialog
                .findViewById(R.id.iud_layout);

        mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "避孕药类型选择框",
                        "选择避孕药", null);
                showAddPillDialog(1, 3);
            }
        });
        mRelativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "避孕药类型选择框",
                        "选择避孕贴", null);
                showAddPillDialog(1, 7);
            }
        });
        mRelativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "避孕药类型选择框",
                        "选择避孕针", null);
                showAddPillDialog(1, 9);
            }
        });
        mRelativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "避孕药类型选择框",
                        "选择避孕环", null);
                showAddPillDialog(1, 5);
            }
        });
        mRelativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.getInstance().trackEventWithSettings(NotePillActivity.this,
                        pageName,
                        "避孕药类型选择框",
                        "选择IUD", null);
                showAddPillDialog(1, 11);
            }
        });
    }

    /**
     * Asks for a pill name, prefilled for contraceptive types, and then adds it, converts a
     * same-named pill, or rejects the name.
     */
    private void showAddPillDialog(final int classify, final int pillType) {

        View view = LayoutInflater.from(this).inflate(R.layout.add_pill_dialog,
                null);

        final EditText nameEdit = (EditText) view.findViewById(R.id.name);
        switch (pillType) {
            case 3:
                // The default name is the type's label, a space and the per-type counter, with
                // nothing after the space while the counter is 0. Counter 2 gives the label
                // followed by " 2".
                nameEdit.setText(getString(R.string.contracptive_pill)
                        + " "
                        + (AppSettings.getPillIndex(this) == 0 ? ""
                        : AppSettings.getPillIndex(this)));
                break;
            case 9:
                nameEdit.setText(getString(R.string.contracptive_injection)
                        + " "
                        + (AppSettings.getInjectionIndex(this) == 0 ? ""
                        : AppSettings.getInjectionIndex(this)));
                break;
            case 11:
                nameEdit.setText(getString(R.string.iud)
                        + " "
                        + (AppSettings.getIudIndex(this) == 0 ? ""
                        : AppSettings.getIudIndex(this)));
                break;
            case 5:
                nameEdit.setText(getString(R.string.contracptive_vring)
                        + " "
                        + (AppSettings.getVRingIndex(this) == 0 ? ""
                        : AppSettings.getVRingIndex(this)));
                break;
            case 7:
                nameEdit.setText(getString(R.string.contracptive_patch)
                        + " "
                        + (AppSettings.getPatchIndex(this) == 0 ? ""
                        : AppSettings.getPatchIndex(this)));
                break;
        }
        // Selects the trimmed name text so typing replaces it.
        nameEdit.setSelection(0, nameEdit.getText().toString().trim().length());

        AlertDialogHelper.Builder b = new AlertDialogHelper.Builder(this);
        b.setTitle(getString(R.string.add_pill_dialog_title));
        b.setView(view);
        b.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                dialog.dismiss();
                // The text is trimmed, so a name of only spaces counts as empty.
                String pillName = "" + nameEdit.getText().toString().trim();
                if (!pillName.equals("")) {
                    boolean existed = false;
                    for (int i = 0; i < mListPill.size(); i++) {
                        Pill pill = mListPill.get(i);
                        if (pill.getName().equals(pillName)) {
                            existed = true;
                            // A same-named pill of another classify becomes the chosen
                            // contraceptive type and opens its settings as new. Adding a common
                            // pill under an existing name, or a same-classify duplicate, only
                            // shows a toast.
                            if (classify != pill.getClassify() && classify != 0) {
                                markPendingReminder();
                                if (classify == 1) {
                                    pill.setClassify(classify);
                                    pill.setPillType(pillType);
                                    AppSettings.pillDb.updatePill(
                                            NotePillActivity.this, pill);
                                    pillListAdapter.refresh();
                                    if (AppUtils.isDebuggable(NotePillActivity.this)) {
                                        showSdcardTip(pill);
                                    } else {
                                        openPillSettings(pill, true);
                                    }
                                }
                                break;
                            } else {
                                ToastHelper.showToast(new WeakReference<>(NotePillActivity.this),
                                        getString(R.string.has_exsit, pillName),
                                        "显示toast/药品输入页/药品已经存在");
                                break;
                            }
                        }
                    }
                    // Only a new contraceptive pill moves its type's name counter on, so the next
                    // default name gets the next number.
                    if (!existed) {
                        markPendingReminder();
                        if (classify == 1) {
                            switch (pillType) {
                                case 3:
                                    AppSettings.setPillIndex(NotePillActivity.this,
                                            AppSettings.getPillIndex(NotePillActivity.this) + 1);
                                    break;
                                case 9:
                                    AppSettings.setInjectionIndex(NotePillActivity.this,
                                            AppSettings.getInjectionIndex(NotePillActivity.this) + 1);
                                    break;
                                case 11:
                                    AppSettings.setIudIndex(NotePillActivity.this,
                                            AppSettings.getIudIndex(NotePillActivity.this) + 1);
                                    break;
                                case 5:
                                    AppSettings.setVRingIndex(NotePillActivity.this,
                                            AppSettings.getVRingIndex(NotePillActivity.this) + 1);
                                    break;
                                case 7:
                                    AppSettings.setPatchIndex(NotePillActivity.this,
                                            AppSettings.getPatchIndex(NotePillActivity.this) + 1);
                                    break;
                            }
                        }
                        final Pill pill = new Pill();
                        pill.setUid(AppSettings.getUid(NotePillActivity.this));
                        pill.setDate(System.currentTimeMillis());
                        pill.setName(pillName);
                        pill.setClassify(classify);
                        pill.setPillType(pillType);
                        // The row takes the database id returned by the insert and starts untaken,
                        // then its settings screen opens.
                        pill.setId(AppSettings.pillDb.insertPill(
                                NotePillActivity.this, pill));
                        pill.setAction(0);
                        mListPill.add(pill);
                        AppSettings.pillDb.notifyPillsChanged(NotePillActivity.this);
                        pillListAdapter.refresh();
                        if (AppUtils.isDebuggable(NotePillActivity.this)) {
                            showSdcardTip(pill);
                        } else {
                            openPillSettings(pill, false);
                        }
                    }
                } else {
                    ToastHelper.showToast(new WeakReference<>(NotePillActivity.this), getString(R.string.please_input_pill_name), "显示toast/药品输入页/药物名称为空");
                    // An empty name shows a toast and opens the same dialog again with the same
                    // classify and type.
                    showAddPillDialog(classify, pillType);
                }
            }
        });
        b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        b.show();
        // The keyboard is forced open 100 ms after the dialog shows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reminder-opened flag so the next normal open sets a result again.
        isPillOpen = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and returns the result through finishWithResult, instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initPageName() {
        // The page name given to every analytics event sent from this screen.
        pageName = "服药页面";
    }

    /**
     * Used by the ring, patch and IUD dialogs. onSave receives the selected action tag (0 if
     * none), and onCancel is called from the Cancel button.
     */
    public interface PillDialogCallback {
        public void onSave(int action);

        public void onCancel();
    }


}
