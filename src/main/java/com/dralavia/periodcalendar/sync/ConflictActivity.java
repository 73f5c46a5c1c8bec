/*
 * Shows a screen where the user picks between the data already on the device and a backup file,
 * whose path arrives in the intent's "path" extra, and then either finishes or restores that file
 * over the local data. On creation it binds views, reads the path, wires the two selectable panels
 * and the action button, and starts a background thread that builds a JSON summary of each side.
 * Worker threads never touch views: they post integer codes through the handler field, whose
 * handleMessage fills in summaries, shows error dialogs or ends the screen. The backup summary
 * comes from unpacking the file into a restore cache folder and counting the decrypted period and
 * note entries it holds.
 */
package com.dralavia.periodcalendar.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import com.dralavia.periodcalendar.data.AppSettings;
import app.log.PeriodTrackLogger;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import com.dralavia.periodcalendar.dialog.ReminderDialog;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import app.backup2.BackupUtils2;
import app.backup2.BackupRestorer;
import com.dralavia.periodcalendar.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ToolbarActivity and uses its screenName, locale and isSmallScreen fields; initViews and
 * initScreenName override hooks of that base class.
 */
public class ConflictActivity extends ToolbarActivity {

    /**
     * Created only when the handler receives msgShowProgress and null otherwise, which is why both
     * restore-outcome cases check it before dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Message codes for the handler. Each value must stay distinct because they are case labels
     * there; being final fields set to constants is what lets the switch use them as labels.
     */
    public final int msgRestoreSuccess = 3;

    public final int msgRestoreFailed = 4;

    public final int msgShowProgress = 5;

    /**
     * Posted when restoreFromFile returns 1; the handler shows a ReminderDialog rather than an
     * error dialog.
     */
    public final int msgShowReminder = 10;

    /**
     * Posted for restore result 2, and reached directly from restoreData when the path is empty.
     */
    public final int msgShowFormatError = 25;

    /**
     * Posted for restore result 5; note the codes are not in the same order as the restore
     * results.
     */
    public final int msgShowFileSystemError = 22;

    public final int msgShowReadOnlyError = 23;

    public final int msgShowNoSpaceError = 24;

    /**
     * This message and the next carry a JSONObject in obj rather than being sent empty.
     */
    public final int msgShowLocalSummary = 27;

    public final int msgShowGoogleSummary = 28;

    /**
     * Set in readIntentPath and read by the summary thread and the restore thread. A value ending
     * in dropbox.pc switches the cloud panel to Dropbox text and icon.
     */
    private String filePath;
    private RelativeLayout localDataLayout, googleDriveLayout;
    private AppCompatRadioButton localSelector, googleSelector;
    /**
     * Each side has its own tip, cycle-count, date-range and day-count views; showSummary picks
     * the set through its boolean flag.
     */
    private TextView daysLog, googleDaysLog, googleTip, localTip, googleTimeInfo, timeInfo, googleCycleCount, cycleCount;
    private LinearLayout btnLayout;
    private Button btnKeep;
    private ImageView googleIcon;

    /**
     * Call order matters: views must be bound before listeners use them, and filePath must be read
     * before setupListeners chooses the Dropbox or Drive label and before the summary thread opens
     * the file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conflict);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Widths of 720 pixels or less set the inherited isSmallScreen flag; a 1080-pixel-wide
        // display leaves it as it was.
        if (dm.widthPixels <= 720) {
            isSmallScreen = true;
        }
        initViews();
        readIntentPath();
        setupListeners();
        loadBackupSummaries();
    }

    /**
     * Looks up every view this screen uses; all later methods assume these fields are non-null, so
     * it must run before them.
     */
    @Override
    public void initViews() {
        super.initViews();
        localDataLayout = (RelativeLayout) findViewById(R.id.local_data_layout);
        googleDriveLayout = (RelativeLayout) findViewById(R.id.google_drive_layout);
        localSelector = (AppCompatRadioButton) findViewById(R.id.local_selector);
        googleSelector = (AppCompatRadioButton) findViewById(R.id.google_selector);
        daysLog = (TextView) findViewById(R.id.days_log);
        googleDaysLog = (TextView) findViewById(R.id.google_days_log);
        googleTip = (TextView) findViewById(R.id.google_tip);
        localTip = (TextView) findViewById(R.id.local_tip);
        googleTimeInfo = (TextView) findViewById(R.id.google_time_info);
        timeInfo = (TextView) findViewById(R.id.time_info);
        googleCycleCount = (TextView) findViewById(R.id.google_cycle_count);
        cycleCount = (TextView) findViewById(R.id.cycle_count);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        btnKeep = (Button) findViewById(R.id.btn_keep);
        googleIcon = (ImageView) findViewById(R.id.google_icon);
    }


    /**
     * Sets the title, starts with the action button greyed out, and makes the two panels behave as
     * a toggle pair where at most one selector is checked.
     */
    public void setupListeners() {
        setTitle(getString(R.string.resolve_conflict));
        disableRestoreButton();
        localDataLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping an already checked local panel unchecks it, restores both tips and greys
                // the button. Otherwise local becomes the only checked side, the cloud tip gets
                // the struck-through style, and the button is enabled.
                if (localSelector.isChecked()) {
                    localSelector.setChecked(false);
                    resetTextView(localTip);
                    resetTextView(googleTip);
                    disableRestoreButton();
                } else {
                    localSelector.setChecked(true);
                    googleSelector.setChecked(false);
                    highlightTextView(googleTip);
                    resetTextView(localTip);
                    enableRestoreButton();
                }
            }
        });
        googleDriveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirror of the local panel: choosing the cloud side strikes through the local tip
                // instead.
                if (googleSelector.isChecked()) {
                    googleSelector.setChecked(false);
                    resetTextView(localTip);
                    resetTextView(googleTip);
                    disableRestoreButton();
                } else {
                    googleSelector.setChecked(true);
                    localSelector.setChecked(false);
                    highlightTextView(localTip);
                    resetTextView(googleTip);
                    enableRestoreButton();
                }
            }
        });
        // The action depends only on googleSelector, so with neither panel checked a tap takes the
        // same finish path as keeping local data.
        btnKeep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (googleSelector.isChecked()) {
                    // restore the cloud backup over the local data
                    showOverwriteDialog();
                } else {
                    // keep local data
                    finish();
                }
            }
        });
        // The null check matters because readIntentPath's finish() does not stop onCreate, so this
        // still runs when no path was given.
        if (filePath != null && filePath.endsWith("dropbox.pc")) {
            googleTip.setText(R.string.dropbox);
            googleIcon.setImageResource(R.drawable.vector_icon_dropbox);
            AnalyticsTracker.getInstance().logEvent(this, screenName, "发生冲突", "dropbox", null);
        } else {
            AnalyticsTracker.getInstance().logEvent(this, screenName, "发生冲突", "google drive", null);
        }
    }

    /**
     * Asks for confirmation before restoreData runs. Cancel is given no listener, and any
     * exception while building or showing the dialog is printed and ignored, leaving the screen as
     * it was.
     */
    private void showOverwriteDialog() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, screenName, "覆盖数据对话框", "弹出", null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.is_cover_data_tip);
            builder.setPositiveButton(R.string.restore,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            restoreData();
                        }
                    });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Italic, theme-coloured, struck-through style for the tip of the side not chosen. setFlags
     * replaces the whole flag set, which lets resetTextView drop the strike-through by writing
     * anti-aliasing alone.
     */
    private void highlightTextView(TextView textView) {
        textView.setTypeface(null, Typeface.ITALIC);
        textView.setTextColor(getResources().getColor(R.color.theme_color));
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void resetTextView(TextView textView) {
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextColor(getResources().getColor(R.color.md_text_black));
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The enabled state is expressed by clickability plus colours on both the button and its
     * surrounding layout, so enable and disable change all three together.
     */
    private void enableRestoreButton() {
        btnKeep.setClickable(true);
        btnLayout.setBackgroundResource(R.drawable.red_round_rectangle);
        btnKeep.setTextColor(getResources().getColor(R.color.white));
    }

    private void disableRestoreButton() {
        btnKeep.setClickable(false);
        btnLayout.setBackgroundResource(R.drawable.round_rectangle_white);
        // Opaque light grey text for the inactive state.
        btnKeep.setTextColor(0xffcbcbcb);
    }

    /**
     * An absent or empty extra ends the activity. finish() only schedules closing, so control
     * returns to onCreate and the later steps still run with that path.
     */
    public void readIntentPath() {
        filePath = getIntent().getStringExtra("path");
        if (filePath == null || filePath.equals("")) {
            finish();
        }

    }

    /**
     * Runs off the main thread because both summaries read storage and the backup one also unpacks
     * and decrypts files. The two steps sit in separate try blocks, so a failure in one still lets
     * the other be posted; a failed step posts nothing and leaves its panel untouched.
     */
    private void loadBackupSummaries() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonSummary = getLocalDataSummary();
                    Message message = Message.obtain();
                    message.what = msgShowLocalSummary;
                    // The JSONObject travels in obj, is turned back into text by toString in the
                    // handler, and is parsed again in showSummary.
                    message.obj = jsonSummary;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonSummary = getBackupSummary(ConflictActivity.this, filePath);
                    Message message = Message.obtain();
                    message.what = msgShowGoogleSummary;
                    message.obj = jsonSummary;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Picks the local or backup set of views, then fills only what the summary supports. The cycle
     * line needs a cycle key; the date range and day count need min_time and max_time both present
     * and non-zero. An empty summary, as returned when the backup cannot be read, changes nothing,
     * and a parse or format failure keeps what was already set.
     */
    private void showSummary(String summaryString, boolean isLoaclDb) {
        TextView
                cycle,
                timeInfo,
                daysLog;
        if (isLoaclDb) {
            cycle = cycleCount;
            timeInfo = this.timeInfo;
            daysLog = this.daysLog;
        } else {
            cycle = googleCycleCount;
            timeInfo = this.googleTimeInfo;
            daysLog = this.googleDaysLog;

        }
        try {
            JSONObject jsonSummary = new JSONObject(summaryString);
            if (jsonSummary.has("cycle")) {
                int cycleCount = jsonSummary.optInt("cycle", 0);
                cycle.setVisibility(View.VISIBLE);
                cycle.setText(cycleCount + " " + getString(R.string.cycle));
            }
            if (jsonSummary.has("min_time") && jsonSummary.has("max_time")) {
                long minTime = jsonSummary.getLong("min_time");
                long maxTime = jsonSummary.getLong("max_time");
                if (minTime != 0 && maxTime != 0) {
                    timeInfo.setVisibility(View.VISIBLE);
                    timeInfo.setText(
                            AppSettings.DateUtils.formatDate(this, minTime, locale) + " - "
                                    + AppSettings.DateUtils.formatDate(this, maxTime, locale));
                    daysLog.setVisibility(View.VISIBLE);
                    // Fewer than 2 days selects the day_log string and 2 or more the days_log
                    // string; for example, 1 gives day_log with 1 and 45 gives days_log with 45.
                    int days = AppSettings.DateUtils.daysBetween(minTime, maxTime);
                    if (days < 2) {
                        daysLog.setText(getString(R.string.day_log, days));
                    } else {
                        daysLog.setText(getString(R.string.days_log, days));
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * An empty path shows the format error at once. Otherwise the restore runs on a new thread and
     * its integer result becomes a handler message, so dialogs and toasts appear on the main
     * thread.
     */
    private void restoreData() {
        if (filePath == null || filePath.equals("")) {
            showFormatError();
        } else {
            AnalyticsTracker.getInstance().logEvent(ConflictActivity.this, screenName, "覆盖数据对话框", "覆盖恢复数据", null);
            new Thread(new Runnable() {
                public void run() {
                    BackupRestorer restorer = new BackupRestorer();
                    // map the restore result code to the message shown on the UI thread
                    switch (restorer.restoreFromFile(ConflictActivity.this, this, AppSettings.LocalDataSource, filePath)) {
                        case 0:
                            handler.sendEmptyMessage(msgRestoreSuccess);
                            break;
                        case 1:
                            handler.sendEmptyMessage(msgShowReminder);
                            break;
                        case 2:
                            handler.sendEmptyMessage(msgShowFormatError);
                            break;
                        case 3:
                            handler.sendEmptyMessage(msgShowReadOnlyError);
                            break;
                        case 4:
                            handler.sendEmptyMessage(msgShowNoSpaceError);
                            break;
                        case 5:
                            handler.sendEmptyMessage(msgShowFileSystemError);
                            break;
                        // Any other code, negative ones included, ends in the plain failure toast,
                        // and the screen stays open.
                        default:
                            handler.sendEmptyMessage(msgRestoreFailed);
                            break;
                    }
                }
            }).start();
        }
    }

    /**
     * Unlike the other error dialogs, confirming this one closes the activity. The code is
     * appended as HTML so it shows on its own line in red, and the same code string goes to
     * logErrorCode after the dialog is shown. Every exception is caught here, while the other
     * three dialogs catch only BadTokenException.
     */
    private void showFormatError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "恢复错误提示", "格式错误", screenName, null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String error_code = "<br>" + getString(R.string.error_code)
                    + " : <font color='red'>32116" + "</font>";
            builder.setMessage(Html.fromHtml(
                    getString(R.string.wrong_file_type_tip, getString(R.string.app_name)) + error_code));

            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            builder.create();
            builder.show();
            PeriodTrackLogger.getInstance().logErrorCode(ConflictActivity.this, "32116");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Newlines in the tip text become <br> before Html.fromHtml, because HTML rendering treats a
     * plain newline as a space. The restart button only dismisses the dialog; the other button
     * sends feedback through FeedbackSender and logs an analytics event before dismissing.
     */
    private void showFileSystemError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "恢复错误提示", "文件系统损坏", screenName, null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String error_code = "<br>" + getString(R.string.error_code)
                    + " : <font color='red'>32106" + "</font>";
            builder.setMessage(Html.fromHtml(
                    (getString(R.string.restart_phone_tip) + error_code).replace("\n", "<br>")));
            builder.setPositiveButton(getString(R.string.restart_phone),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getString(R.string.send_us_log),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FeedbackSender feedbackDialog = new FeedbackSender(ConflictActivity.this, null, "MainPage Feedback");
                            feedbackDialog.send();
                            AnalyticsTracker.getInstance().logEvent(ConflictActivity.this, "feedback", "MainPage Feedback", screenName, null);
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
            PeriodTrackLogger.getInstance().logErrorCode(ConflictActivity.this, "32106");
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button dialog that, unlike showNoSpaceError, does not convert newlines before HTML
     * parsing.
     */
    private void showReadOnlyError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "恢复错误提示", "文件只读", screenName, null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String error_code = "<br>" + getString(R.string.error_code)
                    + " : <font color='red'>32105" + "</font>";
            builder.setMessage(Html.fromHtml(
                    getString(R.string.restore_read_only_error) + error_code));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
            PeriodTrackLogger.getInstance().logErrorCode(ConflictActivity.this, "32105");

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the read-only dialog but with newline conversion, so multi-line text in
     * restore_no_space_error keeps its breaks.
     */
    private void showNoSpaceError() {
        try {
            AnalyticsTracker.getInstance().logEvent(this, "恢复错误提示", "空间不足", screenName, null);
            AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
            builder.setTitle(getString(R.string.tip));
            String error_code = "<br>" + getString(R.string.error_code)
                    + " : <font color='red'>32102" + "</font>";
            builder.setMessage(Html.fromHtml(
                    (getString(R.string.restore_no_space_error) + error_code).replace("\n", "<br>")));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
            PeriodTrackLogger.getInstance().logErrorCode(ConflictActivity.this, "32102");

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialised while the activity is constructed, so it binds to that thread's looper, the main
     * one, and every case runs on the UI thread. Both worker threads in this class talk to the
     * views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success dismisses any progress dialog, shows a toast and returns RESULT_OK to
                // the caller before finishing. A failure while dismissing goes to ErrorReporter
                // but does not stop the rest.
                case msgRestoreSuccess:
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().logException(ConflictActivity.this, e);
                    }
                    ToastUtils.showToast(new WeakReference<>(ConflictActivity.this), getResources().getString(R.string.restore_success, ""),
                            "显示toast/首页/恢复成功");
                    ConflictActivity.this.setResult(RESULT_OK);
                    finish();
                    break;
                // Failure keeps the screen open, so the user can choose again or leave.
                case msgRestoreFailed:
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().logException(ConflictActivity.this, e);
                    }
                    ToastUtils.showToast(new WeakReference<>(ConflictActivity.this), getString(R.string.restore_failed),
                            "显示toast/首页/恢复失败");

                    break;
                // Replaces any earlier progressDialog reference without dismissing the old dialog.
                case msgShowProgress:
                    progressDialog = new ProgressDialog(ConflictActivity.this);
                    progressDialog.setMessage(getString(R.string.restore_data));
                    progressDialog.show();
                    break;
                case msgShowReminder:
                    ReminderDialog reminder = new ReminderDialog();
                    reminder.show(ConflictActivity.this);
                    break;
                case msgShowFileSystemError:
                    showFileSystemError();
                    break;
                case msgShowReadOnlyError:
                    showReadOnlyError();
                    break;
                case msgShowNoSpaceError:
                    showNoSpaceError();
                    break;
                case msgShowFormatError:
                    showFormatError();
                    break;
                case msgShowLocalSummary:

                    // msg.obj is the JSONObject posted by loadBackupSummaries; toString yields its
                    // JSON text.
                    showSummary(msg.obj.toString(), true);
                    break;
                case msgShowGoogleSummary:
                    showSummary(msg.obj.toString(), false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Merges the period summary from getPeriodSummary with the note summary from getNoteSummary,
     * held in jsonGoogle despite its name. Each bound is written only if at least one source has
     * it, with a missing side read as 0. Errors keep the keys already put, so the result is never
     * null.
     */
    private JSONObject getLocalDataSummary() {
        JSONObject jsonSummary = new JSONObject();
        try {
            JSONObject jsonLocal = AppSettings.LocalDataSource.getPeriodSummary(this);
            JSONObject jsonGoogle = AppSettings.LocalDataSource.getNoteSummary(this);
            long local_min, local_max, google_min, google_max;
            if (jsonLocal.has("min_time") || jsonGoogle.has("min_time")) {
                local_min = jsonLocal.optLong("min_time", 0);
                google_min = jsonGoogle.optLong("min_time", 0);
                // The note minimum wins when it is non-zero and either below the period minimum
                // or the period minimum is 0; otherwise the period minimum is kept. Period 500 and
                // note 300 give 300; period 500 and note 0 give 500.
                if (google_min != 0 && (local_min == 0 || local_min > google_min)) {
                    jsonSummary.put("min_time", google_min);
                } else {
                    jsonSummary.put("min_time", local_min);
                }
            }
            if (jsonLocal.has("max_time") || jsonGoogle.has("max_time")) {
                local_max = jsonLocal.optLong("max_time", 0);
                google_max = jsonGoogle.optLong("max_time", 0);
                // The larger maximum wins and a tie takes the note value, which is equal anyway;
                // period 900 and note 700 give 900, period 0 and note 700 give 700.
                if (local_max > google_max) {
                    jsonSummary.put("max_time", local_max);
                } else {
                    jsonSummary.put("max_time", google_max);
                }
            }
            // The period count becomes cycle, the key showSummary displays; the note count goes
            // under note, which showSummary does not read.
            if (jsonLocal.has("count")) {
                jsonSummary.put("cycle", jsonLocal.optInt("count", 0));
            }

            if (jsonGoogle.has("count")) {
                jsonSummary.put("note", jsonGoogle.optInt("count", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonSummary;
    }

    /**
     * Reads a backup laid out as an object-stream header followed by raw zip bytes. The first int
     * must be -1 and the second at most 1, otherwise an empty object comes back; the third int is
     * read and skipped. Any exception returns the keys put so far, so for example a bad note file
     * still leaves cycle set.
     */
    private JSONObject getBackupSummary(Context mContext, String path) {
        JSONObject jsonObject = new JSONObject();
        FileInputStream zinput = null;
        try {
            File srcFile = new File(path);
            zinput = new FileInputStream(srcFile);
            ObjectInputStream oinput = new ObjectInputStream(zinput);
            // backup check flag
            if (oinput.readInt() == -1) {
                // backup version match
                if (oinput.readInt() > 1) {
                    oinput.close();
                    zinput.close();
                    return jsonObject;
                }
                oinput.readInt();
                // Clearing the restore cache first keeps files from an earlier unpack from being
                // counted with this backup's.
                BackupUtils2.clearBackupCache(mContext, "restore");
                String zipFolderPath =
                        BackupUtils2.getBackupCacheDir(mContext, "restore");

                String zipFilePath =
                        zipFolderPath + "/temp.zip";
                File zipFile = new File(zipFilePath);
                // create file if not exist
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }
                // FileOutputStream without append truncates the file, so the copy always starts at
                // byte 0 even if temp.zip already existed.
                FileOutputStream output = new FileOutputStream(zipFile);
                int count;
                byte data[] = new byte[8192];
                // write .zip file
                while ((count = oinput.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                oinput.close();
                zinput.close();
                // The streams are closed before unzipping; the finally block closes zinput again,
                // which a FileInputStream tolerates.
                boolean isSuccess =
                        BackupUtils2.unzipBackupCache(
                                mContext, "restore");
                if (!isSuccess) {
                    return jsonObject;
                } else {
                    File dir = new File(zipFolderPath);
                    // The filters keep only names ending in .period or .note. listFiles returns
                    // null if the folder cannot be listed, which the null checks below handle.
                    File[] periodList = dir.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            if (name.endsWith(".period")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    File[] noteList = dir.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            if (name.endsWith(".note")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    // count periods and track the time range
                    long min_time = 0, max_time = 0;
                    long start;
                    int cycle_count = 0;
                    if (periodList != null) {
                        for (File file : periodList) {
                            String content = BackupUtils2.readFileText(file);
                            String decrypt = BackupUtils2.decryptText(mContext, content);
                            JSONArray jsonar = new JSONArray(decrypt);
                            // Every array entry counts as a cycle, even one whose getJSONObject
                            // call fails below.
                            cycle_count = cycle_count + jsonar.length();
                            for (int i = 0; i < jsonar.length(); i++) {
                                try {
                                    JSONObject jsonObj = jsonar.getJSONObject(i);
                                    start = jsonObj.optLong("start");
                                    // Zero doubles as unset: the first entry seeds both bounds and
                                    // later ones widen them. Starts 500, 300 and 800 give min 300
                                    // and max 800.
                                    if (min_time == 0) {
                                        min_time = start;
                                    }
                                    if (max_time == 0) {
                                        max_time = start;
                                    }
                                    if (min_time > start) {
                                        min_time = start;
                                    }
                                    if (max_time < start) {
                                        max_time = start;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Stored before notes are read, so it survives an exception in the note loop.
                    jsonObject.put("cycle", cycle_count);

                    // 记录Note time
                    long note_time;
                    int note_count = 0;
                    if (noteList != null) {
                        for (File file : noteList) {
                            String content = BackupUtils2.readFileText(file);
                            String decrypt = BackupUtils2.decryptText(mContext, content);
                            JSONArray jsonArray = new JSONArray(decrypt);
                            note_count = note_count + jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // Notes use the date key and share min_time and max_time with
                                    // periods, so the range spans both kinds of entry; a period
                                    // start of 500 and a note date of 200 give min 200.
                                    note_time = jsonObj.optLong("date");
                                    if (min_time == 0) {
                                        min_time = note_time;
                                    }
                                    if (max_time == 0) {
                                        max_time = note_time;
                                    }
                                    if (min_time > note_time) {
                                        min_time = note_time;
                                    }
                                    if (max_time < note_time) {
                                        max_time = note_time;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    jsonObject.put("note", note_count);
                    // These keys appear only when unzipping succeeded; showSummary still hides the
                    // range if either bound is 0, as with a backup holding no entries.
                    jsonObject.put("min_time", min_time);
                    jsonObject.put("max_time", max_time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zinput != null) {
                try {
                    zinput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Sets the inherited screenName, which is passed to every analytics event this class logs.
     */
    @Override
    public void initScreenName() {
        screenName = "冲突处理界面";
    }
}
