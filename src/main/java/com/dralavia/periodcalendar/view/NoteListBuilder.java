/*
 * Builds the rows of a single day's entry screen for one calendar Cell. Each row is inflated
 * through ThemeResources, filled from cell.getNote(), given a numeric view id and stored in a map
 * under that id. Some taps change the note in place and then call activity.saveNote(false): the
 * period start and end boxes, the flow stars, the ovulation result and unchecking intercourse.
 * Other taps open a sub-note activity with the cell as the "cell" extra and a request code of
 * their own. The listeners share the activity's dataChanged and symptomsChanged flags and the
 * static DateUtils.periodList. createNoteViews and showOvulationTestDialog need the
 * CalendarEntryActivity constructor; the other constructor builds its rows at once and never sets
 * activity.
 */
package com.dralavia.periodcalendar.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.CalendarEntryActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.period.PeriodStartCalendarActivity;
import com.dralavia.periodcalendar.setting.ForumActivity;
import com.dralavia.periodcalendar.subnote.NoteAddNoteActivity;
import com.dralavia.periodcalendar.subnote.NoteIntercourseActivity;
import com.dralavia.periodcalendar.subnote.NoteMoodActivity;
import com.dralavia.periodcalendar.subnote.NotePillActivity;
import com.dralavia.periodcalendar.subnote.NoteSymptomActivity;
import com.dralavia.periodcalendar.subnote.NoteWaterActivity;

import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.backup2.ToastHelper;
import app.backup2.UnitConverter;
import app.core.DateUtils;
import app.core.WaterUtils;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;
import dialog.MensesStartUpdater;
import dialog.PregnancyTurnOffDialog;
import dialog.ThemedAlertDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * Holds the activity and cell that every row listener captures, so the listeners act on whatever
 * state those objects have when a tap happens, not when the rows were built.
 */
public class NoteListBuilder {

    /**
     * Set only by the CalendarEntryActivity constructor and null otherwise. createNoteViews reads
     * it on its first line, and the listeners and crash reporting use it afterwards.
     */
    private CalendarEntryActivity activity;
    /**
     * The day being edited. Listeners read and change cell.getNote() directly and pass the same
     * cell object as the "cell" extra to each sub-note activity.
     */
    private Cell cell;

    /**
     * Only stores references. No views exist until createNoteViews is called.
     */
    public NoteListBuilder(CalendarEntryActivity activity, Cell cell) {
        this.activity = activity;
        this.cell = cell;
    }

    /** Rows of the older day-note page, built at once (see NoteRowsBuilder). */
    private HashMap<Integer, View> views;

    /**
     * Leaves activity null, so createNoteViews and showOvulationTestDialog must not be called on
     * an instance made this way. Only the rows from getViews are meant to be used.
     */
    public NoteListBuilder(com.dralavia.periodcalendar.NoteActivity activity, Cell cell) {
        this.cell = cell;
        this.views = new NoteRowsBuilder(activity, cell).build();
    }

    /** The older day-note page's rows, keyed 1 to 10. */
    public HashMap<Integer, View> getViews() {
        // Null for instances made with the CalendarEntryActivity constructor, because only the
        // other constructor fills this map.
        return views;
    }



    /**
     * Uses startActivity rather than startActivityForResult, so no result comes back to the entry
     * screen. It is reached only from the last item of the English ovulation dialog.
     */
    private void openForum(final CalendarEntryActivity activity) {
        Intent intent = new Intent(activity, ForumActivity.class);
        intent.putExtra("Type", 1);
        activity.startActivity(intent);

    }

    /**
     * Shows a help dialog with a single OK button. Its text view turns web URLs in the text into
     * links through Linkify.WEB_URLS.
     */
    private void showOvulationTip(final CalendarEntryActivity activity) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            builder.setTitle(activity.getString(R.string.tip));
            TextView tv = new TextView(activity);
            tv.setAutoLinkMask(Linkify.WEB_URLS);
            tv.setText(activity.getString(R.string.ovulation_notice_content));
            tv.setTextAppearance(activity, R.style.holo_dialog_text);
            // The value scales 10 by the display density, so it is 10dp in pixels. For example, a
            // density of 3.0 gives 30px of left and right padding.
            float sp10 = (10 * activity.getResources().getDisplayMetrics().density);
            tv.setPadding((int) sp10, 0, (int) sp10, 0);
            builder.setView(tv);
            // The listener is empty because tapping a dialog button already closes an AlertDialog.
            // Nothing else needs to happen on OK.
            builder.setPositiveButton(
                    activity.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                            int arg1) {

                        }
                    });
            builder.create();
            builder.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is recorded through CrashReporter
            // instead of being thrown to the caller.
            CrashReporter.getInstance().recordException2(this.activity, e);
        }
    }

    /**
     * Returns the rows keyed by their view ids: 1 period start, 2 period end, 3 note, 4 pill, 5
     * symptom, 6 mood, 7 weight, 8 temperature, 9 intercourse, 10 ovulation, 12 flow and 13 water.
     * No row uses id 11. Every click handler first reports two analytics events, one under "add
     * note" and one under activity.TAG, and then acts.
     */
    public HashMap<Integer, View> createNoteViews() {
        HashMap<Integer, View> notesMap = new HashMap<Integer, View>();
        // Spanish places a space between a number and its unit in the weight and temperature texts
        // below. Other languages join them directly.
        boolean isES = activity.locale.getLanguage().equals("es");
        // period start
        View period_start_view = ThemeResources.inflateLayout(activity, R.layout.notelist_period_start);
        // Ids are resolved through ThemeResources.getIdId because the inflated layout depends on
        // the theme.
        final CheckBox period_start = (CheckBox) period_start_view.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        // The box only shows state. It is not clickable, so every tap reaches the row listener,
        // which decides whether and how to change it.
        period_start.setClickable(false);
        // Predicted days are never shown as checked. Only a recorded start ticks the box.
        if (cell.isMensesStart() && !cell.isPrediction()) {
            period_start.setChecked(true);
        }
        period_start_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "period start点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "经期开始", "");
                // In pregnancy mode, marking a day on or after the start held by the first element
                // of periodList first asks whether to turn that mode off. This check only runs
                // when the list has at least one period.
                if (SettingsUtils.isPregnancyMode(activity) && DateUtils.periodList.size() > 0 && activity.currentDate >= DateUtils.dateHelper.normalizeDate(DateUtils.periodList.get(0).getMenses_start())) {
                    // Passes 1 when the day is currently marked as a start and 0 when it is not.
                    new PregnancyTurnOffDialog().showTurnOffConfirm(activity, period_start.isChecked() ? 1 : 0);
                } else {
                    // Tapping a marked start unmarks it and saves right away.
                    if (period_start.isChecked()) {
                        period_start.setChecked(false);
                        activity.saveNote(false);
                    } else {
                        long day = cell.getNote().getDate();
                        // Looks up an existing period at the note's date so that a tap near it
                        // moves that period rather than creating a new one.
                        PeriodCompat period = DateUtils.dateHelper.findPeriodAt(activity, day);
                        boolean isPeriodClose = false;
                        if (period != null) {
                            int gap = DateUtils.dateHelper.daysBetween(period.getMenses_start(), day);
                            // When the tap is fewer than 4 days from an existing start,
                            // MensesStartUpdater shifts that start by gap days. For example, a
                            // start on the 10th and a tap on the 12th gives gap 2 in magnitude, so
                            // the period is moved instead of a second one being added.
                            if (Math.abs(gap) < 4) {
                                isPeriodClose = true;
                                MensesStartUpdater updater = new MensesStartUpdater();
                                updater.updateMensesStart(activity, period, gap, period_start, RequestCodes.getInstance().requestCodeC);
                            }
                        }
                        // With no period close by, the day becomes a new start. The box was
                        // unchecked on this path, so the toggle below checks it.
                        if (!isPeriodClose) {
                            activity.dataChanged = true;
                            if (period_start.isChecked()) {
                                period_start.setChecked(false);
                            } else {
                                period_start.setChecked(true);
                            }
                            activity.saveNote(false);
                        }
                    }
                }
            }

        });
        // The id doubles as the map key, so the caller finds this row as 1.
        period_start_view.setId(1);
        notesMap.put(period_start_view.getId(), period_start_view);
        // period end
        View period_end_view = ThemeResources.inflateLayout(activity, R.layout.notelist_period_end);
        final CheckBox period_end = (CheckBox) period_end_view.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        // Not clickable, like the start box, so the row listener owns all changes to it.
        period_end.setClickable(false);
        if (cell.isMensesEnd() && !cell.isPrediction()) {
            period_end.setChecked(true);
        }
        period_end_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "period ends点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "经期结束", "");
                // An end can only be set when at least one period exists and this day is not
                // before the start held by the last element of periodList. Otherwise a toast asks
                // for the start first.
                if (DateUtils.periodList.size() > 0 && activity.currentDate >= DateUtils.periodList.get(DateUtils.periodList.size() - 1).getMenses_start()) {
                    if (SettingsUtils.isPregnancyMode(activity) && DateUtils.periodList.size() > 0 && activity.currentDate >= DateUtils.periodList.get(0).getMenses_start()) {
                        // Pregnancy mode always passes 0 here, unlike the start row, which passes
                        // the box state.
                        new PregnancyTurnOffDialog().showTurnOffConfirm(activity, 0);
                    } else {
                        PeriodCompat period = DateUtils.periodList.get(0);
                        // The expected end is the start of the first element of periodList plus
                        // the absolute value of its length. For example, a start on day S with
                        // length 5 gives an end of S+5.
                        int period_length = period.getMensesLengthSafe(true);
                        long end = DateUtils.dateHelper.addDays(period.getMenses_start(), Math.abs(period_length));
                        // A day 10 or more days past that expected end is handled as a new period.
                        // With the end at S+5, tapping S+16 (11 days later) opens the period-start
                        // calendar for that date with request code 2. Tapping S+9 just toggles the
                        // end mark.
                        if (DateUtils.dateHelper.daysBetween(end, cell.getNote().getDate()) >= 10) {
                            EventReporter.getInstance().reportEvent(activity, "period输入", "add note页输入", "");
                            Intent intent = new Intent(activity, PeriodStartCalendarActivity.class);
                            intent.putExtra("edit_time", cell.getNote().getDate());
                            activity.startActivityForResult(intent, 2);
                        } else {
                            // Close to the expected end, the tap simply flips the end mark and
                            // saves.
                            activity.dataChanged = true;
                            if (period_end.isChecked()) {
                                period_end.setChecked(false);
                            } else {
                                period_end.setChecked(true);
                            }
                            activity.saveNote(false);
                        }
                    }
                } else {
                    // The activity is passed through a WeakReference, so ToastHelper holds no
                    // strong reference to the screen.
                    ToastHelper.showToastOnce(new WeakReference<>(activity), activity.getString(R.string.no_start_tip), "显示toast/entry页/先填写经期开始日");
                }
            }
        });
        period_end_view.setId(2);
        notesMap.put(period_end_view.getId(), period_end_view);
        // note
        View note_view = ThemeResources.inflateLayout(activity, R.layout.notelist_note_pill);
        TextView tip_note = (TextView) note_view.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        tip_note.setText(activity.getString(R.string.notelist_note));
        TextView note = (TextView) note_view.findViewById(ThemeResources.getIdId(activity, R.id.note_pill));
        note.setText(cell.getNote().getNote());
        ImageView note_image = (ImageView) note_view.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        note_image.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_add_note));
        ImageButton note_more = (ImageButton) note_view.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        // The more button and the whole row both open NoteAddNoteActivity with "from" 0 and the
        // cell, using request code 3.
        note_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "note点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加备注", "");
                Intent intent = new Intent(activity, NoteAddNoteActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 3);
            }
        });
        note_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "note点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加备注", "");
                Intent intent = new Intent(activity, NoteAddNoteActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 3);
            }
        });
        note_view.setId(3);
        notesMap.put(note_view.getId(), note_view);
        // pill
        View pill_view = ThemeResources.inflateLayout(activity, R.layout.notelist_note_pill);
        TextView pill_tip = (TextView) pill_view.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        pill_tip.setText(activity.getString(R.string.notelist_pill));
        TextView pill = (TextView) pill_view.findViewById(ThemeResources.getIdId(activity, R.id.note_pill));
        // Shows the names of the pills recorded for the day.
        pill.setText(cell.getNote().getPillNames());
        // This is the same view as pill_tip, because it uses the same id. Its compound drawables
        // are cleared so the pill row's tip has no side images.
        TextView pill_tip_image = (TextView) pill_view.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        pill_tip_image.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        pill_tip_image.setCompoundDrawablePadding(0);
        ImageButton pill_more = (ImageButton) pill_view.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        pill_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "药物点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加药物", "");
                Intent intent = new Intent(activity, NotePillActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 4);
            }
        });
        pill_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "药物点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加药物", "");
                Intent intent = new Intent(activity, NotePillActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 4);
            }
        });
        pill_view.setId(4);
        notesMap.put(pill_view.getId(), pill_view);
        // symptom
        View symptom_view = ThemeResources.inflateLayout(activity, R.layout.notelist_sptom_mood);
        TextView tip_symptom = (TextView) symptom_view.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood_tip));
        tip_symptom.setText(activity.getString(R.string.notelist_symptom));
        // Container that receives one small icon per symptom and, when there are more than three,
        // a count label.
        LinearLayout symptom_item_layout = (LinearLayout) symptom_view.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood));

        SymptomTypeData symptomTypeData = new SymptomTypeData(activity);
        // A null symptoms string is treated as empty, which adds no icons.
        String symptoms = cell.getNote().getSymptoms() == null ? "" : cell.getNote().getSymptoms();
        // Symptoms are stored as "key:value" tokens joined by '#'. The key is the text before the
        // last ':'.
        StringTokenizer st = new StringTokenizer(symptoms, "#");
        LinkedHashMap<Integer, HashMap<String, Integer>> symptomMap = symptomTypeData.getSymptoms();
        // Counts only the icons actually added. Tokens whose key has no entry in the symptom table
        // are consumed without being counted.
        int i = 0;
        while (st.hasMoreElements()) {
            // At most three icons are shown. When a fourth known symptom would come next, the loop
            // adds a count label instead.
            if (i <= 2) {
                String symptom = st.nextElement() + "";
                HashMap<String, Integer> map = symptomMap.get(Integer.valueOf(symptom.substring(0, symptom.lastIndexOf(":"))));
                if (map != null) {
                    i++;
                    ImageView symptom_item = new ImageView(activity);
                    float density = DateUtils.getDensity(activity);
                    // Each icon is a 30dp square, with the pixel size taken from the screen
                    // density.
                    LayoutParams params = new LayoutParams((int) (30 * density), (int) (30 * density));
                    symptom_item.setLayoutParams(params);
                    symptom_item.setImageResource(map.get("img"));
                    symptom_item_layout.addView(symptom_item);
                }
            } else {
                TextView tv = new TextView(activity);
                tv.setSingleLine(true);
                tv.setTextColor(0xff796145);
                // countTokens still includes the current token, because the else branch never
                // consumed it. Adding 3 for the icons already shown gives the total. With five
                // known symptoms, the row shows three icons and then "(5)".
                tv.setText("(" + (st.countTokens() + 3) + ")");
                symptom_item_layout.addView(tv);
                break;
            }
        }
        ImageButton symptom_more = (ImageButton) symptom_view.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        symptom_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "症状点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加症状", "");
                Intent intent = new Intent(activity, NoteSymptomActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 5);
            }
        });
        symptom_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "症状点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加症状", "");
                Intent intent = new Intent(activity, NoteSymptomActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 5);
            }
        });
        // The more button, the row and the icon strip all open NoteSymptomActivity with request
        // code 5, so a tap anywhere on the row behaves the same.
        symptom_item_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "症状点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加症状", "");
                Intent intent = new Intent(activity, NoteSymptomActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 5);
            }
        });
        symptom_view.setId(5);
        notesMap.put(symptom_view.getId(), symptom_view);
        // mood
        View mood_view = ThemeResources.inflateLayout(activity, R.layout.notelist_sptom_mood);
        TextView tip_mood = (TextView) mood_view.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood_tip));
        tip_mood.setText(activity.getString(R.string.notelist_mood));
        ImageView mood_image = (ImageView) mood_view.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        mood_image.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_mood));
        LinearLayout mood_item_layout = (LinearLayout) mood_view.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood));
        MoodCatalog moodCatalog = new MoodCatalog(activity);
        String moodStr = cell.getNote().getMoods() == null ? "" : cell.getNote().getMoods();
        // A leading '#' is stripped before splitting, and a mood string of just "#" becomes empty.
        if (moodStr.startsWith("#")) {
            if (moodStr.length() > 1) {
                moodStr = moodStr.substring(1);
            } else {
                moodStr = "";
            }
        }
        // Moods are a comma-separated list of numeric ids.
        StringTokenizer tk = new StringTokenizer(moodStr, ",");
        i = 0;
        while (tk.hasMoreElements()) {
            // Unlike the symptom loop, the count goes up before the check, so the fourth token
            // triggers the count label without being consumed.
            i++;
            if (i <= 3) {
                ImageView mood_item = new ImageView(activity);
                float density = DateUtils.getDensity(activity);
                LayoutParams params = new LayoutParams((int) (30 * density), (int) (30 * density));
                mood_item.setLayoutParams(params);
                // Each id is looked up in MoodCatalog.getOrderedMoods(), and the entry's "img"
                // value is used as the drawable resource.
                mood_item.setImageResource((Integer) ((HashMap) moodCatalog.getOrderedMoods().get(Integer.valueOf(tk.nextElement().toString()))).get("img"));
                mood_item_layout.addView(mood_item);
            } else {
                TextView tv = new TextView(activity);
                tv.setSingleLine(true);
                tv.setTextColor(0xff796145);
                // With "#1,2,3,4,5" the row shows icons for 1, 2 and 3, and then "(5)", because
                // two tokens plus the unconsumed 4 give 3, and 3 + 3 = 6 minus... more precisely,
                // countTokens returns 2 (tokens 4 and 5), and 2 + 3 gives 5.
                tv.setText("(" + (tk.countTokens() + 3) + ")");
                mood_item_layout.addView(tv);
                break;
            }
        }
        ImageButton mood_more = (ImageButton) mood_view.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        mood_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "心情点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加心情", "");
                Intent intent = new Intent(activity, NoteMoodActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 6);
            }
        });
        mood_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "心情点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加心情", "");
                Intent intent = new Intent(activity, NoteMoodActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 6);
            }
        });
        mood_item_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "心情点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加心情", "");
                Intent intent = new Intent(activity, NoteMoodActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 6);
            }
        });
        mood_view.setId(6);
        notesMap.put(mood_view.getId(), mood_view);
        // weight
        View weight_view = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp);
        TextView tip_weight = (TextView) weight_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp_tip));
        tip_weight.setText(activity.getString(R.string.notelist_weight));
        ImageView weight_image = (ImageView) weight_view.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        weight_image.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_weight));
        // Weight unit 0 displays the stored value unchanged with the pound label. The other unit
        // converts it to kilograms, so the stored weight is treated as pounds.
        if (SettingsUtils.getWeightUnit(activity) == 0) {
            // 磅
            BigDecimal weight = BigDecimal.valueOf(cell.getNote().getWeight());
            // Rounds half up to two decimals before formatting. For example, 150.125 becomes
            // 150.13.
            weight = weight.setScale(2, BigDecimal.ROUND_HALF_UP);
            TextView tv_weight = (TextView) weight_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_weight.setText(UnitConverter.formatDecimal(2, weight.doubleValue()) + (isES ? " " : "") + activity.getString(R.string.lb));
        } else {
            // 千克
            BigDecimal weight = BigDecimal.valueOf(cell.getNote().getWeight()).multiply(BigDecimal.valueOf(0.45359237));
            weight = weight.setScale(2, BigDecimal.ROUND_HALF_UP);
            TextView tv_weight = (TextView) weight_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_weight.setText(UnitConverter.formatDecimal(2, weight.doubleValue()) + (isES ? " " : "") + activity.getString(R.string.kg));
        }
        // A weight of zero means nothing was recorded. The text set above is replaced with blank
        // text and an arrow background.
        if (cell.getNote().getWeight() == 0) {
            TextView tv_weight = (TextView) weight_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_weight.setBackgroundDrawable(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            tv_weight.setText("");
        }
        weight_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "添加体重", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加体重", "");
                // The weight editor class depends on the theme. Its result comes back with request
                // code 7.
                Intent intent = new Intent(activity, ThemeResources.getNoteWeightClass(activity));
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 7);
            }
        });
        weight_view.setId(7);
        notesMap.put(weight_view.getId(), weight_view);
        // temp
        View temp_view;
        // The default theme uses a different layout for this row. Both layouts must contain
        // weight_temp_tip, icon and weight_temp, because the same lookups follow.
        if (ThemeResources.isDefaultTheme(activity)) {
            temp_view = ThemeResources.inflateLayout(activity, R.layout.notelist_bottom);
        } else {
            temp_view = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp);
        }
        TextView tip_temp = (TextView) temp_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp_tip));
        tip_temp.setText(activity.getString(R.string.notelist_temp));
        ImageView temp_image = (ImageView) temp_view.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        temp_image.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_tenmerature));
        // Unit 0 shows the stored temperature as Celsius. The other unit converts it, so the
        // stored value is treated as Celsius.
        if (SettingsUtils.getTemperatureUnit(activity) == 0) {
            // 摄氏
            BigDecimal temp = BigDecimal.valueOf(cell.getNote().getTemperature());
            temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
            TextView tv_temp = (TextView) temp_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_temp.setText(UnitConverter.formatDecimal(2, temp.doubleValue()) + (isES ? " " : "") + activity.getString(R.string.C));
        } else {
            // 华氏
            BigDecimal temp = BigDecimal.valueOf(cell.getNote().getTemperature());
            // Fahrenheit is C × 9 / 5 + 32, with the division kept to five decimals. For example,
            // 36.5 gives 328.5 / 5 = 65.7, plus 32 gives 97.70.
            temp = temp.multiply(BigDecimal.valueOf(9.0)).divide(BigDecimal.valueOf(5.0), 5, BigDecimal.ROUND_HALF_UP)
                    .add(BigDecimal.valueOf(32.0));
            temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
            TextView tv_temp = (TextView) temp_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_temp.setText(UnitConverter.formatDecimal(2, temp.doubleValue()) + (isES ? " " : "") + activity.getString(R.string.F));
        }
        // A temperature of zero means none was recorded. It shows blank text with the arrow
        // background, just like the weight row.
        if (cell.getNote().getTemperature() == 0) {
            TextView tv_temp = (TextView) temp_view.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            tv_temp.setBackgroundDrawable(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            tv_temp.setText("");
        }
        temp_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "添加体温", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加体温", "");
                Intent intent = new Intent(activity, ThemeResources.getNoteTempClass(activity));
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 8);
            }
        });
        temp_view.setId(8);
        notesMap.put(temp_view.getId(), temp_view);
        // intercourse
        View intercourse_view = ThemeResources.inflateLayout(activity, R.layout.notelist_intercourse);
        TextView tip_intercourse = (TextView) intercourse_view.findViewById(ThemeResources.getIdId(activity, R.id.intercourse_tip));
        tip_intercourse.setText(activity.getString(R.string.notelist_intercourse));
        // Unlike the period boxes, this check box stays clickable and has its own listener below.
        final CheckBox intercourse = (CheckBox) intercourse_view.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        if (cell.getNote().isIntimate()) {
            intercourse.setChecked(true);
        } else {
            intercourse.setChecked(false);
        }
        intercourse_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "同房点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加做爱", "");
                // Tapping the row marks intercourse and writes the note through updateNote before
                // NoteIntercourseActivity opens with request code 9.
                cell.getNote().setIntimate(1);
                DateUtils.dateHelper.updateNote(activity, DateUtils.noteDao, cell.getNote());
                Intent intent = new Intent(activity, NoteIntercourseActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 9);
            }
        });
        // A CheckBox flips its checked state before onClick runs, so isChecked here already gives
        // the state after the tap.
        intercourse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "同房点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加做爱", "");
                if (intercourse.isChecked()) {
                    cell.getNote().setIntimate(1);
                    DateUtils.dateHelper.updateNote(activity, DateUtils.noteDao, cell.getNote());
                    Intent intent = new Intent(activity, NoteIntercourseActivity.class);
                    intent.putExtra("cell", cell);
                    activity.startActivityForResult(intent, 9);
                } else {
                    // Unchecking does not open any screen. It only calls saveNote(false).
                    activity.saveNote(false);
                }
            }
        });
        intercourse_view.setId(9);
        notesMap.put(intercourse_view.getId(), intercourse_view);
        // water
        View water_view = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp_holo);
        TextView tip_water = (TextView) water_view.findViewById(R.id.weight_temp_tip);
        tip_water.setText(activity.getString(R.string.drink_water));
        ImageView water_image = (ImageView) water_view.findViewById(R.id.icon);
        water_image.setImageResource(R.drawable.icon_water);

        // The day's total intake comes from WaterUtils. A value of 0 is treated as no entry.
        int w = WaterUtils.getWaterTotal(activity, cell.getNote());
        TextView tv_water = (TextView) water_view.findViewById(R.id.weight_temp);
        ImageView star = (ImageView) water_view.findViewById(R.id.target_star);
        if (w == 0) {
            tv_water.setBackground(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            tv_water.setText("");
        } else {
            // The arrow background is used only for an empty value, so a non-zero total clears the
            // background.
            tv_water.setBackgroundColor(Color.TRANSPARENT);
            int goal = DateUtils.getWaterGoal(activity);
            // The goal is appended only when the note's date equals today.
            boolean isToday = cell.getNote().getDate() == DateUtils.dateHelper.getToday();
            // For today, with a total of 1500 and a goal of 2000, the text is "1500/2000 "
            // followed by the ml unit string. Water unit 0 selects ml and any other value selects
            // fl oz. On any other day the text is just "1500 " and the unit.
            tv_water.setText(w + (isToday ? "/" + goal : "") + " "
                    + (DateUtils.getWaterUnit(activity) == 0 ? activity.getString(R.string.unit_ml) : activity.getString(R.string.unit_floz)));
            // The star appears only for today once the total reaches the goal. If the total is 0,
            // the star keeps the visibility set by the layout.
            if (isToday && w >= goal) {
                star.setVisibility(View.VISIBLE);
            } else {
                star.setVisibility(View.GONE);
            }
        }
        water_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "喝水点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "喝水", "");
                Intent intent = new Intent(activity, NoteWaterActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 13);
            }
        });
        water_view.setId(13);
        notesMap.put(water_view.getId(), water_view);

        // ovulation
        View ovulation_view = ThemeResources.inflateLayout(activity, R.layout.notelist_ovulation);
        final TextView test_result = (TextView) ovulation_view.findViewById(ThemeResources.getIdId(activity, R.id.test_result));
        // A positive stored test value shows "+", a negative one shows "-", and zero shows
        // nothing.
        if (cell.getNote().getOvulationTest() > 0) {
            test_result.setText("+");
        } else if (cell.getNote().getOvulationTest() < 0) {
            test_result.setText("-");
        } else {
            test_result.setText("");
        }
        // Tapping the row or the result label opens the same dialog. The dialog writes the chosen
        // result back into test_result.
        ovulation_view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showOvulationTestDialog(activity, test_result);
            }
        });
        test_result.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showOvulationTestDialog(activity, test_result);
            }
        });
        // Stored under 10. Flow follows as 12, and water was stored earlier as 13.
        ovulation_view.setId(10);
        notesMap.put(ovulation_view.getId(), ovulation_view);
        // flow
        View symptomflow_view = ThemeResources.inflateLayout(activity, R.layout.notelist_sym);
        ImageView flow_image = (ImageView) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.notelist_sym_icon));
        TextView flow_tv = (TextView) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.notelist_sym_icon_text));
        final CheckBox star_1 = (CheckBox) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.star_1));
        final CheckBox star_2 = (CheckBox) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.star_2));
        final CheckBox star_3 = (CheckBox) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.star_3));
        final CheckBox star_4 = (CheckBox) symptomflow_view.findViewById(ThemeResources.getIdId(activity, R.id.star_4));
        flow_image.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_flow));
        // Under the default theme, each star's button image is replaced with an empty state list,
        // so no check-box graphic is drawn. Only what the layout gives the star is shown.
        if (ThemeResources.isDefaultTheme(activity)) {
            star_1.setButtonDrawable(new StateListDrawable());
            star_2.setButtonDrawable(new StateListDrawable());
            star_3.setButtonDrawable(new StateListDrawable());
            star_4.setButtonDrawable(new StateListDrawable());
        }

        flow_tv.setText(activity.getString(R.string.symp_flow));

        // Flow shares the '#'-separated symptoms string with the symptom row. Here an empty or
        // null string skips parsing entirely.
        String flowSymptoms = cell.getNote().getSymptoms();
        if (!TextUtils.isEmpty(flowSymptoms)) {
            st = new StringTokenizer(flowSymptoms, "#");
            while (st.hasMoreElements()) {
                String symptom = st.nextElement() + "";
                String key = symptom.substring(0, symptom.lastIndexOf(":"));
                String value = symptom.substring(symptom.lastIndexOf(":") + 1);
                // The text before the last ':' is the symptom key and the text after it is the
                // value. "3:1#24:2", for example, yields key 24 with value 2.
                int keyInt = Integer.valueOf(key);
                // symptom 24 holds the flow level (1-4)
                if (keyInt == 24) {
                    int flowcount = Integer.valueOf(value);
                    // Level n checks stars 1 to n, so value 2 ticks stars 1 and 2. Values outside
                    // 1 to 4 match no case and leave every star unchecked.
                    switch (flowcount) {
                        case 1:
                            star_1.setChecked(true);
                            star_2.setChecked(false);
                            star_3.setChecked(false);
                            star_4.setChecked(false);
                            break;
                        case 2:
                            star_1.setChecked(true);
                            star_2.setChecked(true);
                            star_3.setChecked(false);
                            star_4.setChecked(false);
                            break;
                        case 3:
                            star_1.setChecked(true);
                            star_2.setChecked(true);
                            star_3.setChecked(true);
                            star_4.setChecked(false);
                            break;
                        case 4:
                            star_1.setChecked(true);
                            star_2.setChecked(true);
                            star_3.setChecked(true);
                            star_4.setChecked(true);
                            break;

                    }
                    // Parsing stops at the first key 24, so any later flow entry is ignored.
                    break;
                }
            }
        }

        // Each star has already flipped before its listener runs. If the tapped star is now
        // checked, stars 1 to n are filled. If it is now unchecked, all four are cleared. With
        // stars 1 to 3 filled, tapping star 2 unchecks it, so everything clears. With stars 1 and
        // 2 filled, tapping star 4 fills all four.
        star_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "1");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "1");
                if (star_1.isChecked()) {
                    star_1.setChecked(true);
                    star_2.setChecked(false);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                    // symptomsChanged is set only when a level is chosen. Clearing the level only
                    // saves.
                    activity.symptomsChanged = true;
                } else {
                    star_1.setChecked(false);
                    star_2.setChecked(false);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                }
                // Saves after either outcome, so the stars' current state is passed on at once.
                activity.saveNote(false);
            }
        });
        star_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "2");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "2");
                if (star_2.isChecked()) {
                    star_1.setChecked(true);
                    star_2.setChecked(true);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                    activity.symptomsChanged = true;
                } else {
                    star_1.setChecked(false);
                    star_2.setChecked(false);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                }
                activity.saveNote(false);
            }
        });
        star_3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "3");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "3");
                if (star_3.isChecked()) {
                    star_1.setChecked(true);
                    star_2.setChecked(true);
                    star_3.setChecked(true);
                    star_4.setChecked(false);
                    activity.symptomsChanged = true;
                } else {
                    star_1.setChecked(false);
                    star_2.setChecked(false);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                }
                activity.saveNote(false);
            }
        });
        star_4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "4");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "4");
                if (star_4.isChecked()) {
                    star_1.setChecked(true);
                    star_2.setChecked(true);
                    star_3.setChecked(true);
                    star_4.setChecked(true);
                    activity.symptomsChanged = true;
                } else {
                    star_1.setChecked(false);
                    star_2.setChecked(false);
                    star_3.setChecked(false);
                    star_4.setChecked(false);
                }
                activity.saveNote(false);
            }
        });
        // Stored under 12.
        symptomflow_view.setId(12);
        notesMap.put(symptomflow_view.getId(), symptomflow_view);
        return notesMap;
    }


    /**
     * Builds a list dialog whose entries depend on the language and on whether a result exists.
     * Positive, negative, an optional delete and information appear in that order, and English
     * adds a last entry that opens the forum. Each entry's index is matched by the listener chosen
     * below.
     */
    public void showOvulationTestDialog(final CalendarEntryActivity activity, final TextView test_result) {
        try {
            AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(activity);
            String[] items = null;
            // Compared in lower case, so the language code is checked without regard to case.
            boolean isEN = activity.locale.getLanguage().toLowerCase()
                    .equals("en");
            // English has 5 entries when a result exists and 4 when none does. Other languages
            // have 4 and 3 respectively.
            if (isEN) {
                if (cell.getNote().getOvulationTest() != 0) {
                    items = new String[5];
                } else {
                    items = new String[4];
                }
            } else {
                if (cell.getNote().getOvulationTest() == 0) {
                    items = new String[3];
                } else {
                    items = new String[4];
                }
            }
            Resources res = activity.getResources();
            items[0] = res.getString(R.string.result_position);
            items[1] = res.getString(R.string.result_negative);
            // Delete is offered only when a result is recorded. It takes index 2 and pushes
            // information, and the forum entry if present, one place later.
            if (cell.getNote().getOvulationTest() != 0) {
                items[2] = res.getString(R.string.delete);
                items[3] = res.getString(R.string.information);
                if (isEN) {
                    items[4] = res.getString(R.string.try_to_conceive);
                }
            } else {
                items[2] = res.getString(R.string.information);
                if (isEN) {
                    items[3] = res.getString(R.string.try_to_conceive);
                }
            }

            // Four listeners cover the four possible lists. Within each one, the case numbers must
            // stay in step with the item order built above. English with no result, for example,
            // maps 2 to information and 3 to the forum.
            if (isEN) {
                if (items.length == 4) {
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set for every choice, including information and forum, which change
                            // no note data.
                            NoteListBuilder.this.activity.dataChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    // A positive test is stored as 1 and a negative one as -1.
                                    // Each is saved at once and shown in the row's label.
                                    cell.getNote().setOvulationTest(1);
                                    activity.saveNote(false);
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    activity.saveNote(false);
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "帮助");
                                    // Opens the help dialog built by showOvulationTip.
                                    showOvulationTip(activity);
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "论坛");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "论坛");
                                    // The forum opens without a result, and the dialog is then
                                    // closed below.
                                    openForum(activity);
                                    break;
                            }
                            // Dismisses the list explicitly after handling whichever entry was
                            // chosen.
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The five-entry English list used when a result exists, with delete at index
                    // 2, information at 3 and the forum at 4.
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            NoteListBuilder.this.activity.dataChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    activity.saveNote(false);
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    activity.saveNote(false);
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "删除");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "删除");
                                    test_result.setText("");
                                    // Deleting stores 0 and clears the label, which matches how
                                    // the row is shown when built with no result.
                                    cell.getNote().setOvulationTest(0);
                                    activity.saveNote(false);
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "帮助");
                                    showOvulationTip(activity);
                                    break;
                                case 4:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "论坛");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "论坛");
                                    openForum(activity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // Non-English lists have no forum entry. With three entries, index 2 is
                // information.
                if (items.length == 3) {
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            NoteListBuilder.this.activity.dataChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    activity.saveNote(false);
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    activity.saveNote(false);
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "帮助");
                                    showOvulationTip(activity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Non-English list with a result: delete at index 2 and information at 3.
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            NoteListBuilder.this.activity.dataChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    activity.saveNote(false);
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    activity.saveNote(false);
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "删除");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "删除");
                                    test_result.setText("");
                                    cell.getNote().setOvulationTest(0);
                                    activity.saveNote(false);
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(NoteListBuilder.this.activity, NoteListBuilder.this.activity.TAG, "排卵测试", "帮助");
                                    showOvulationTip(activity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
            // The dialog is shown right away. All handling happens in the item listener set above.
            builder.create();
            builder.show();
        } catch (Exception e) {
            // As in showOvulationTip, failures are recorded through CrashReporter using the
            // activity field, not the parameter.
            CrashReporter.getInstance().recordException2(this.activity, e);
        }
    }
}
