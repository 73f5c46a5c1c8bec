/*
 * Builds the rows of a calendar day's entry screen, one inflated view per record kind, each filled
 * from the cell's note and wired to click handlers. buildNoteViews returns the rows in a map keyed
 * by each row's view id, so a caller can fetch rows by id instead of by position. Handlers either
 * change the note in place and call the activity's saveNoteChanges, or open a sub-editor with
 * startActivityForResult, passing the cell as the "cell" extra and a request code for that row.
 * The ovulation row uses showOvulationTestDialog, which can lead on to showOvulationHelp or
 * openForum.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.CalendarEntryActivity134;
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

import app.log.CrashReporter;
import app.theme.ThemeResources;
import dialog.MensesStartUpdater;
import dialog.PregnancyTurnOffDialog;
import dialog.ThemedAlertDialog;
import app.remoteconfig.SettingsUtils;
import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.backup2.ToastHelper;
import app.backup2.UnitConverter;
import app.core.DateUtils;
import app.core.WaterUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every anonymous listener created here reads the two fields below, so each listener holds a
 * reference to this builder for as long as its row view exists.
 */
public class NoteListViewBuilder {
    /**
     * Host screen for all rows. Handlers read and write its public fields locale, date, TAG,
     * noteChanged and needsMensesCheck, and every sub-editor is started from it.
     */
    private CalendarEntryActivity134 activity;
    /**
     * Cell being edited. Its note supplies every displayed value and receives in-place edits, and
     * the whole cell goes to each sub-editor as the "cell" extra.
     */
    private Cell cell;

    /**
     * Only stores the two references. No view is inflated until buildNoteViews runs.
     */
    public NoteListViewBuilder(CalendarEntryActivity134 activity, Cell cell) {
        this.activity = activity;
        this.cell = cell;
    }

    /**
     * Inflates and wires a fresh set of rows on every call. Keys: 1 period start, 2 period end, 3
     * note, 4 pill, 5 symptoms, 6 moods, 7 weight, 8 temperature, 9 intercourse, 13 water, 10
     * ovulation test and 12 flow; key 11 is never used.
     */
    public HashMap<Integer, View> buildNoteViews() {
        HashMap<Integer, View> list = new HashMap<>();
        // Only the Spanish locale puts a space between a value and its unit label. Weight reads
        // 68.04, then a space, then the kg string there, and the two run together everywhere else.
        boolean isSpanish = activity.locale.getLanguage().equals("es");
        //period start
        View v = ThemeResources.inflateLayout(activity, R.layout.notelist_period_start);
        // The box is made non-clickable so a tap goes to the row's listener, which alone decides
        // whether the mark changes. The box itself only displays the state.
        CheckBox cBstart = (CheckBox) v.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        cBstart.setClickable(false);
        TextView textView = (TextView) v.findViewById(ThemeResources.getIdId(activity, R.id.notelist_period_start_text));

        // Both times are reduced to day starts so the time of day does not matter. The "today"
        // wording is picked only when the note falls on the current day.
        long today = DateUtils.calculator.getTodayStart();
        long noteDay = DateUtils.calculator.getDayStart(cell.getNote().getDate());

        if (noteDay == today) {
            textView.setText(activity.getString(R.string.notelist_period_start));
        } else {
            textView.setText(activity.getString(R.string.notelist_period_start1));
        }
        // A predicted start leaves the box unchecked. Only a recorded start ticks it.
        if (cell.isMensesStart() && !cell.isPrediction()) {
            cBstart.setChecked(true);
        }
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both events are logged before any check, so a tap is counted even when the
                // pregnancy dialog or the start updater takes over.
                EventReporter.getInstance().reportEvent(activity, "add note", "period start点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "经期开始", "");
                // In pregnancy mode, if at least one period exists and the entry date is on or
                // after the day start of the first listed period's start, the tap only opens the
                // turn-off confirmation and returns. It passes 1 if the box is checked, 0 if not,
                // and saves nothing.
                if (SettingsUtils.isPregnancyMode(activity)) {
                    List<PeriodCompat> list_temp = DateUtils.getPeriods(activity);
                    if (list_temp.size() > 0 && activity.date >= DateUtils.calculator.getDayStart(list_temp.get(0).getMenses_start())) {
                        new PregnancyTurnOffDialog().showTurnOffConfirm(activity, cBstart.isChecked() ? 1 : 0);
                        return;
                    }
                }
                // Clearing a recorded start needs no period lookup. The box is unchecked and the
                // note saved at once.
                if (cBstart.isChecked()) {
                    cBstart.setChecked(false);
                    activity.saveNoteChanges();
                } else {
                    long edit_time = cell.getNote().getDate();
                    // The period containing the note's timestamp, if any, decides whether this tap
                    // moves that period's start instead of adding a new one.
                    PeriodCompat pc = DateUtils.calculator.findPeriodOn(activity, edit_time);
                    if (pc != null) {
                        long menses_start = pc.getMenses_start();
                        int days = DateUtils.calculator.daysBetween(menses_start, edit_time);
                        // a start date close to an existing period moves that period's start
                        if (Math.abs(days) < 4) {
                            // Math.abs(days) < 4 covers offsets of -3 through 3. A tap three days
                            // from the found start hands days 3 or -3, the checkbox and
                            // requestCodeC to the updater. The click ends there without setting
                            // noteChanged.
                            MensesStartUpdater mensesStartUpdater = new MensesStartUpdater();
                            mensesStartUpdater.updateMensesStart(activity, pc, days, cBstart, RequestCodes.getInstance().requestCodeC);
                            return;
                        }
                    }

                    // Reached when no period contains the day or the day is four or more days from
                    // its start. The box is unchecked on this path, so the toggle below always
                    // checks it. noteChanged is set before the save.
                    activity.noteChanged = true;
                    if (cBstart.isChecked()) {
                        cBstart.setChecked(false);
                    } else {
                        cBstart.setChecked(true);
                    }
                    activity.saveNoteChanges();
                }
            }
        });
        // The row id doubles as its map key.
        v.setId(1);
        list.put(v.getId(), v);

        //period end
        View v2 = ThemeResources.inflateLayout(activity, R.layout.notelist_period_end);
        CheckBox cBend = (CheckBox) v2.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        cBend.setClickable(false);
        TextView textView2 = (TextView) v2.findViewById(ThemeResources.getIdId(activity, R.id.notelist_period_end_text));

        long today2 = DateUtils.calculator.getTodayStart();
        long noteDay2 = DateUtils.calculator.getDayStart(cell.getNote().getDate());

        if (noteDay2 == today2) {
            textView2.setText(activity.getString(R.string.notelist_period_end));
        } else {
            textView2.setText(activity.getString(R.string.notelist_period_end1));
        }
        if (cell.isMensesEnd() && !cell.isPrediction()) {
            cBend.setChecked(true);
        }
        v2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "period ends点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "经期结束", "");
                // An end needs a recorded start. Periods must exist and the entry date must be on
                // or after the menses start of the last period in the list; otherwise a one-time
                // toast asks for the start first. getPeriods is called afresh for each use in this
                // condition.
                if (DateUtils.getPeriods(activity).size() > 0 && activity.date >= DateUtils.getPeriods(activity).get(DateUtils.getPeriods(activity).size() - 1).getMenses_start()) {
                    // Same pregnancy-mode guard as the start row, except it always passes 0 to the
                    // confirmation.
                    if (SettingsUtils.isPregnancyMode(activity)) {
                        List<PeriodCompat> list = DateUtils.getPeriods(activity);
                        if (list.size() > 0 && activity.date >= list.get(0).getMenses_start()) {
                            new PregnancyTurnOffDialog().showTurnOffConfirm(activity, 0);
                            return;
                        }
                    }
                    // The expected end is the first listed period's start plus the absolute value
                    // of getMensesLengthSafe(true). A length of 5 puts it five days after that
                    // start.
                    PeriodCompat pc0 = DateUtils.getPeriods(activity).get(0);
                    int days = pc0.getMensesLengthSafe(true);
                    long menses_end = DateUtils.calculator.addDays(pc0.getMenses_start(), Math.abs(days));
                    // end_days counts from the expected end to the note's date. At 10 or more, the
                    // period calendar opens with the note date as "edit_time" under request code 2
                    // and this box is left unchanged.
                    int end_days = DateUtils.calculator.daysBetween(menses_end, cell.getNote().getDate());
                    // far from the latest period: let the user pick the period on the calendar
                    if (end_days >= 10) {
                        EventReporter.getInstance().reportEvent(activity, "period输入", "add note页输入", "");

                        Intent intent = new Intent(activity, PeriodStartCalendarActivity.class);
                        intent.putExtra("edit_time", cell.getNote().getDate());
                        activity.startActivityForResult(intent, 2);
                    } else {
                        // Within that range the end mark is toggled in place. A checked box
                        // clears, an unchecked one is set, and the note is saved at once.
                        activity.noteChanged = true;
                        if (cBend.isChecked()) {
                            cBend.setChecked(false);
                        } else {
                            cBend.setChecked(true);
                        }
                        activity.saveNoteChanges();
                    }
                } else {
                    // showToastOnce gets the activity only through a WeakReference, so the helper
                    // keeps no strong reference to the screen.
                    ToastHelper.showToastOnce(
                            new WeakReference<>(activity),
                            activity.getString(R.string.no_start_tip),
                            "显示toast/entry页/先填写经期开始日");
                }
            }
        });
        v2.setId(2);
        list.put(v2.getId(), v2);

        //note
        View v3 = ThemeResources.inflateLayout(activity, R.layout.notelist_note_pill);
        // The note row reuses the pill layout, filling in the label, the saved note text and the
        // add-note icon.
        TextView tView3 = (TextView) v3.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        tView3.setText(activity.getString(R.string.notelist_note));
        TextView event = (TextView) v3.findViewById(ThemeResources.getIdId(activity, R.id.note_pill));
        event.setText(cell.getNote().getNote());
        ImageView tView4 = (ImageView) v3.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        tView4.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_add_note));
        ImageButton ib3 = (ImageButton) v3.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        // The more button and the whole row behave the same. Each logs the tap and opens the note
        // editor with "from" set to 0 under request code 3.
        ib3.setOnClickListener(new OnClickListener() {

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
        v3.setOnClickListener(new OnClickListener() {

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
        v3.setId(3);
        list.put(v3.getId(), v3);

        //pill
        final View v4 = ThemeResources.inflateLayout(activity, R.layout.notelist_note_pill);
        TextView tView5 = (TextView) v4.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        // The pill row uses the same layout as the note row, with its own label and the note's
        // pill text. The icon view is not changed here.
        tView5.setText(activity.getString(R.string.notelist_pill));
        TextView event2 = (TextView) v4.findViewById(ThemeResources.getIdId(activity, R.id.note_pill));
        event2.setText(cell.getNote().getPillText());

        // This is the same view as tView5, looked up again to remove any compound drawables the
        // layout gives the label, together with their padding.
        TextView pillTip = v4.findViewById(ThemeResources.getIdId(activity, R.id.note_pill_tip));
        pillTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        pillTip.setCompoundDrawablePadding(0);

        ImageButton ib4 = (ImageButton) v4.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        // Button and row both open the pill editor under request code 4.
        ib4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "药物点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加药物", "");
                Intent intent = new Intent(activity, NotePillActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 4);
            }
        });
        v4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "药物点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加药物", "");
                Intent intent = new Intent(activity, NotePillActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 4);
            }
        });
        v4.setId(4);
        list.put(v4.getId(), v4);

        // symptom
        final View v5 = ThemeResources.inflateLayout(activity, R.layout.notelist_sptom_mood);
        TextView symptom_tip = (TextView) v5.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood_tip));
        symptom_tip.setText(activity.getString(R.string.notelist_symptom));
        LinearLayout symptom_layout = v5.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood));
        SymptomTypeData init_symptom = new SymptomTypeData(activity);
        // Symptoms are stored as '#'-separated tokens of the form id:value. A null string is
        // treated as empty, so the tokenizer yields nothing and no icons are added.
        String symptom_str = cell.getNote().getSymptoms();
        if (symptom_str == null) {
            symptom_str = "";
        }
        StringTokenizer st = new StringTokenizer(symptom_str, "#");
        // Known symptom ids map to attribute maps whose "img" entry is a drawable resource.
        LinkedHashMap<Integer, HashMap<String, Integer>> mSymDataMap = init_symptom.getSymptoms();
        int index = 0;
        // show up to three known symptom icons, then the count of the rest
        while (st.hasMoreElements()) {
            // index counts only icons actually drawn, so a token whose id is not in the catalog is
            // consumed without using a slot. Each token needs a ':'. The id is the text before the
            // last one, parsed with Integer.valueOf, which throws on non-numeric text.
            if (index <= 2) {
                String temp = st.nextElement() + "";
                int id = Integer.valueOf(temp.substring(0, temp.lastIndexOf(":")));
                HashMap<String, Integer> map = mSymDataMap.get(id);
                if (map != null) {
                    ++index;
                    ImageView iv = new ImageView(activity);
                    float density = DateUtils.getDensity(activity);
                    // Icons are 30 dp square, so a density of 2.0 gives 60 pixels.
                    int imgSize = (int) (30.0f * density);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(imgSize, imgSize));
                    iv.setImageResource(map.get("img"));
                    symptom_layout.addView(iv);
                }
            } else {
                // Reached with three icons drawn and a token still unread. countTokens includes
                // that unread token, so five known tokens give three icons and "(5)". Unknown ids
                // skipped earlier are left out of the count.
                TextView more_symptom = new TextView(activity);
                more_symptom.setSingleLine(true);
                more_symptom.setTextColor(0xff796145);
                more_symptom.setText("(" + ((st.countTokens() + 3)) + ")");
                symptom_layout.addView(more_symptom);
                break;
            }
        }
        ImageButton ib5 = (ImageButton) v5.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        // Button and row both open the symptom editor under request code 5.
        ib5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.getInstance().reportEvent(activity, "add note", "症状点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加症状", "");
                Intent intent = new Intent(activity, NoteSymptomActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 5);
            }
        });
        v5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.getInstance().reportEvent(activity, "add note", "症状点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加症状", "");
                Intent intent = new Intent(activity, NoteSymptomActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 5);
            }
        });
        v5.setId(5);
        list.put(v5.getId(), v5);

        // mood
        final View v6 = ThemeResources.inflateLayout(activity, R.layout.notelist_sptom_mood);
        TextView mood_tip = (TextView) v6.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood_tip));
        mood_tip.setText(activity.getString(R.string.notelist_mood));
        ImageView tView6 = (ImageView) v6.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        tView6.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_mood));
        LinearLayout mood_layout = v6.findViewById(ThemeResources.getIdId(activity, R.id.sptom_mood));
        MoodCatalog mc = new MoodCatalog(activity);
        // Moods are stored as comma-separated ids, possibly after a leading '#'. The '#' is
        // removed, and a lone "#" becomes empty.
        String mood_str = cell.getNote().getMoods();
        if (mood_str == null) {
            mood_str = "";
        }
        if (mood_str.startsWith("#")) {
            if (mood_str.length() > 1) {
                mood_str = mood_str.substring(1);
            } else {
                mood_str = "";
            }
        }
        // Unlike symptoms, every mood token takes a slot. index2 is pre-incremented, so the first
        // three tokens draw icons and a fourth triggers the count. Each token must parse as an
        // integer and is looked up in getOrderedMoods().
        StringTokenizer st2 = new StringTokenizer(mood_str, ",");
        int index2 = 0;
        while (st2.hasMoreElements()) {
            if (++index2 <= 3) {
                ImageView iv = new ImageView(activity);
                float density = DateUtils.getDensity(activity);
                int imgSize = (int) (30.0f * density);
                iv.setLayoutParams(new ViewGroup.LayoutParams(imgSize, imgSize));
                iv.setImageResource(mc.getOrderedMoods().get(Integer.valueOf(st2.nextElement().toString())).get("img"));
                mood_layout.addView(iv);
            } else {
                // The unread fourth token is included in countTokens, so "#1,4,6,9,2" shows three
                // icons and then "(5)".
                TextView more_symptom = new TextView(activity);
                more_symptom.setSingleLine(true);
                more_symptom.setTextColor(0xff796145);
                more_symptom.setText("(" + ((st2.countTokens() + 3)) + ")");
                mood_layout.addView(more_symptom);
                break;
            }
        }
        ImageButton ib6 = (ImageButton) v6.findViewById(ThemeResources.getIdId(activity, R.id.bt_more));
        // Button and row both open the mood editor under request code 6.
        ib6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "心情点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加心情", "");
                Intent intent = new Intent(activity, NoteMoodActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 6);
            }
        });
        v6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "心情点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加心情", "");
                Intent intent = new Intent(activity, NoteMoodActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 6);
            }
        });
        v6.setId(6);
        list.put(v6.getId(), v6);

        // weight
        final View v7 = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp);
        TextView weight_tip = (TextView) v7.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp_tip));
        weight_tip.setText(activity.getString(R.string.notelist_weight));
        ImageView tView7 = (ImageView) v7.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        tView7.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_weight));
        TextView w;
        // Weight unit 0 shows the stored value with the lb string. Any other unit multiplies it by
        // 0.45359237 and uses the kg string. Both round half-up to two places, so a stored 150
        // gives 150.00 or 68.04 (from 68.0388555).
        if (SettingsUtils.getWeightUnit(activity) == 0) {
            w = (TextView) v7.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675
            // rounds half-up to 2.68. A BigDecimal built from the exact binary value would give
            // 2.67.
            BigDecimal cHange = BigDecimal.valueOf(cell.getNote().getWeight());
            BigDecimal cHange2 = cHange.setScale(2, BigDecimal.ROUND_HALF_UP);
            w.setText(UnitConverter.formatDecimal(2, cHange2.doubleValue()) + (isSpanish ? " " : "") + activity.getString(R.string.lb));
        } else {
            w = (TextView) v7.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            BigDecimal cHange = BigDecimal.valueOf(cell.getNote().getWeight()).multiply(BigDecimal.valueOf(0.453592370));
            BigDecimal cHange2 = cHange.setScale(2, BigDecimal.ROUND_HALF_UP);
            w.setText(UnitConverter.formatDecimal(2, cHange2.doubleValue()) + (isSpanish ? " " : "") + activity.getString(R.string.kg));
        }
        // A weight of 0.0 counts as unrecorded. The formatted text is replaced by an empty string
        // over the next-arrow drawable, so 0.00 is never shown.
        if (cell.getNote().getWeight() == 0.0) {
            w.setBackgroundDrawable(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            w.setText("");
        }
        // Only the whole row has a listener here. It opens the weight editor class chosen by
        // ThemeResources under request code 7.
        v7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "添加体重", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加体重", "");
                Intent intent = new Intent(activity, ThemeResources.getNoteWeightClass(activity));
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 7);
            }
        });
        v7.setId(7);
        list.put(v7.getId(), v7);

        // temperature
        final View v8 = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp);
        TextView temp_tip = (TextView) v8.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp_tip));
        temp_tip.setText(activity.getString(R.string.notelist_temp));
        ImageView tView8 = (ImageView) v8.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        tView8.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_tenmerature));
        TextView t;
        // Temperature unit 0 shows the stored value with the C string. Otherwise it becomes value
        // × 9 ÷ 5 + 32, with the division kept to five places, and uses the F string. For 36.5:
        // 328.5 ÷ 5 = 65.7, plus 32 gives 97.7, shown after rounding to 97.70.
        if (SettingsUtils.getTemperatureUnit(activity) == 0) {
            t = (TextView) v8.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            BigDecimal cHange = BigDecimal.valueOf(cell.getNote().getTemperature());
            BigDecimal cHange2 = cHange.setScale(2, BigDecimal.ROUND_HALF_UP);
            t.setText(UnitConverter.formatDecimal(2, cHange2.doubleValue()) + (isSpanish ? " " : "") + activity.getString(R.string.C));
        } else {
            t = (TextView) v8.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
            BigDecimal cHange = BigDecimal.valueOf(cell.getNote().getTemperature()).multiply(BigDecimal.valueOf(9.0)).divide(BigDecimal.valueOf(5.0), 5, BigDecimal.ROUND_HALF_UP).add(BigDecimal.valueOf(32.0));
            BigDecimal cHange2 = cHange.setScale(2, BigDecimal.ROUND_HALF_UP);
            t.setText(UnitConverter.formatDecimal(2, cHange2.doubleValue()) + (isSpanish ? " " : "") + activity.getString(R.string.F));
        }
        // As with weight, 0.0 shows an empty field with the next arrow, so a stored 0.0 cannot be
        // told apart from no reading.
        if (cell.getNote().getTemperature() == 0.0) {
            t.setBackgroundDrawable(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            t.setText("");
        }
        // The row opens the temperature editor class chosen by ThemeResources under request code
        // 8.
        v8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "添加体温", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加体温", "");
                Intent intent = new Intent(activity, ThemeResources.getNoteTempClass(activity));
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 8);
            }
        });
        v8.setId(8);
        list.put(v8.getId(), v8);

        //intercourse
        final View v9 = ThemeResources.inflateLayout(activity, R.layout.notelist_intercourse);
        TextView tView9 = (TextView) v9.findViewById(ThemeResources.getIdId(activity, R.id.intercourse_tip));
        tView9.setText(activity.getString(R.string.notelist_intercourse));
        final CheckBox intimate_cBox = (CheckBox) v9.findViewById(ThemeResources.getIdId(activity, R.id.is_selected));
        // The box mirrors the note's intimate flag when the row is built.
        if (cell.getNote().isIntimate()) {
            intimate_cBox.setChecked(true);
        } else {
            intimate_cBox.setChecked(false);
        }
        // Tapping the row records intercourse before the editor opens. The flag is set to 1 and
        // the note saved directly through the calculator and periodDao, then the intercourse
        // editor starts under request code 9.
        v9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "同房点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加做爱", "");
                cell.getNote().setIntimate(1);
                DateUtils.calculator.saveNote(activity, DateUtils.periodDao, cell.getNote());
                Intent intent = new Intent(activity, NoteIntercourseActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 9);
            }
        });
        // A CheckBox toggles before its click listener runs, so isChecked is the new state.
        // Turning it on does what the row does. Turning it off only calls saveNoteChanges; the
        // note's flag is not cleared here.
        intimate_cBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "同房点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加做爱", "");
                if (intimate_cBox.isChecked()) {
                    cell.getNote().setIntimate(1);
                    DateUtils.calculator.saveNote(activity, DateUtils.periodDao, cell.getNote());
                    Intent intent = new Intent(activity, NoteIntercourseActivity.class);
                    intent.putExtra("cell", cell);
                    activity.startActivityForResult(intent, 9);
                } else {
                    activity.saveNoteChanges();
                }
            }
        });
        v9.setId(9);
        list.put(v9.getId(), v9);

        //water
        final View v13;
        // The default theme uses the notelist_bottom layout and other themes the
        // weight/temperature layout. Both are read through the same ids, but target_star is looked
        // up by its raw id rather than through getIdId.
        if (ThemeResources.isDefaultTheme(activity)) {
            v13 = ThemeResources.inflateLayout(activity, R.layout.notelist_bottom);
        } else {
            v13 = ThemeResources.inflateLayout(activity, R.layout.notelist_weight_temp);
        }
        TextView total_tv = (TextView) v13.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp_tip));
        total_tv.setText(activity.getString(R.string.drink_water));
        ImageView tView13 = (ImageView) v13.findViewById(ThemeResources.getIdId(activity, R.id.icon));
        tView13.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_water));
        TextView total = (TextView) v13.findViewById(ThemeResources.getIdId(activity, R.id.weight_temp));
        final ImageView reach_star = v13.findViewById(R.id.target_star);
        // A total of 0 shows the next arrow with no text, and the star's visibility is then left
        // as the layout defines it.
        int sum = WaterUtils.getWaterTotal(activity, cell.getNote());
        if (sum == 0) {
            total.setBackgroundDrawable(ThemeResources.getDrawable2(activity, R.drawable.button_next_arrow));
            total.setText("");
        } else {
            total.setBackgroundColor(Color.TRANSPARENT);
            final int target = DateUtils.getWaterTarget(activity);
            // the daily target is only shown for today
            boolean has_target = DateUtils.calculator.getDayStart(this.cell.getNote().getDate()) == DateUtils.calculator.getTodayStart();
            // Today, 1500 of a 2000 target shows "1500/2000 " plus the ml string for unit 0 or the
            // floz string otherwise. On any other day the same total shows "1500 " plus the unit.
            total.setText(sum + (has_target ? ("/" + target) : "") + " " + (DateUtils.getWaterUnit(activity) == 0 ? activity.getString(R.string.unit_ml) : activity.getString(R.string.unit_floz)));
            // The star appears only today and only once the total reaches the target. 2000 of 2000
            // shows it, and any other day hides it whatever the total.
            if (has_target && sum >= target) {
                reach_star.setVisibility(View.VISIBLE);
            } else {
                reach_star.setVisibility(View.GONE);
            }
        }
        // The row opens the water editor under request code 13.
        v13.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "喝水点击", "");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "喝水", "");
                Intent intent = new Intent(activity, NoteWaterActivity.class);
                intent.putExtra("cell", cell);
                activity.startActivityForResult(intent, 13);
            }
        });
        v13.setId(13);
        list.put(v13.getId(), v13);

        //ovulation test
        final View v12 = ThemeResources.inflateLayout(activity, R.layout.notelist_ovulation);
        final TextView test_result = (TextView) v12.findViewById(ThemeResources.getIdId(activity, R.id.test_result));
        // The sign of the stored test value picks the mark: positive shows "+", negative "-", zero
        // nothing.
        if (cell.getNote().getOvulationTest() > 0) {
            test_result.setText("+");
        } else if (cell.getNote().getOvulationTest() < 0) {
            test_result.setText("-");
        } else {
            test_result.setText("");
        }
        // Row and result text open the same dialog, which updates this TextView directly as well
        // as the note.
        v12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v1) {
                showOvulationTestDialog(activity, test_result);
            }
        });
        test_result.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showOvulationTestDialog(activity, test_result);
            }
        });
        // The ovulation row is keyed 10 and the flow row 12, so the map keys do not follow the
        // order the rows are built in.
        v12.setId(10);
        list.put(v12.getId(), v12);

        //flow
        View v11 = ThemeResources.inflateLayout(activity, R.layout.notelist_sym);
        ImageView sym_iv = (ImageView) v11.findViewById(ThemeResources.getIdId(activity, R.id.notelist_sym_icon));
        TextView sym_tv = (TextView) v11.findViewById(ThemeResources.getIdId(activity, R.id.notelist_sym_icon_text));
        final CheckBox star1 = (CheckBox) v11.findViewById(ThemeResources.getIdId(activity, R.id.star_1));
        final CheckBox star2 = (CheckBox) v11.findViewById(ThemeResources.getIdId(activity, R.id.star_2));
        final CheckBox star3 = (CheckBox) v11.findViewById(ThemeResources.getIdId(activity, R.id.star_3));
        final CheckBox star4 = (CheckBox) v11.findViewById(ThemeResources.getIdId(activity, R.id.star_4));
        sym_iv.setImageDrawable(ThemeResources.getDrawable2(activity, R.drawable.icon_flow));
        // On the default theme, each star gets an empty StateListDrawable as its button, so no
        // standard check mark is drawn. Other themes keep theirs.
        if (ThemeResources.isDefaultTheme(activity)) {
            star1.setButtonDrawable(new StateListDrawable());
            star2.setButtonDrawable(new StateListDrawable());
            star3.setButtonDrawable(new StateListDrawable());
            star4.setButtonDrawable(new StateListDrawable());
        }
        sym_tv.setText(activity.getString(R.string.symp_flow));
        // The flow level comes from the symptom string. The first token with id 24 decides, its
        // text after the last ':' is the level, and the loop stops there.
        String sym_str = cell.getNote().getSymptoms();
        if (!TextUtils.isEmpty(sym_str)) {
            StringTokenizer st3 = new StringTokenizer(sym_str, "#");
            while (st3.hasMoreElements()) {
                String element = st3.nextElement().toString();
                int sy_id = Integer.valueOf(element.substring(0, element.lastIndexOf(":")));
                // symptom id 24 holds the flow level
                if (sy_id == 24) {
                    int level = Integer.valueOf(element.substring(element.lastIndexOf(":") + 1));
                    // Level N checks the first N stars. A level outside 1 to 4 leaves every box as
                    // inflated.
                    switch (level) {
                        case 1:
                            star1.setChecked(true);
                            star2.setChecked(false);
                            star3.setChecked(false);
                            star4.setChecked(false);
                            break;
                        case 2:
                            star1.setChecked(true);
                            star2.setChecked(true);
                            star3.setChecked(false);
                            star4.setChecked(false);
                            break;
                        case 3:
                            star1.setChecked(true);
                            star2.setChecked(true);
                            star3.setChecked(true);
                            star4.setChecked(false);
                            break;
                        case 4:
                            star1.setChecked(true);
                            star2.setChecked(true);
                            star3.setChecked(true);
                            star4.setChecked(true);
                            break;
                    }
                    break;
                }
            }
        }
        // isChecked is the state after the tap's toggle. Checking star 1 keeps only star 1;
        // unchecking it clears all four. Only a checked result sets needsMensesCheck, and both
        // cases save.
        star1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "1");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "1");
                if (star1.isChecked()) {
                    star1.setChecked(true);
                    star2.setChecked(false);
                    star3.setChecked(false);
                    star4.setChecked(false);
                    activity.needsMensesCheck = true;
                } else {
                    star1.setChecked(false);
                    star2.setChecked(false);
                    star3.setChecked(false);
                    star4.setChecked(false);
                }
                activity.saveNoteChanges();
            }
        });
        // With stars 1 to 3 on, tapping star 2 unchecks it and so clears every star, rather than
        // dropping to level 2. From level 1, tapping star 2 fills stars 1 and 2.
        star2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "2");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "2");
                if (star2.isChecked()) {
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(false);
                    star4.setChecked(false);
                    activity.needsMensesCheck = true;
                } else {
                    star1.setChecked(false);
                    star2.setChecked(false);
                    star3.setChecked(false);
                    star4.setChecked(false);
                }
                activity.saveNoteChanges();
            }
        });
        // From level 1, tapping star 3 fills stars 1 to 3 and sets needsMensesCheck. Tapping it
        // while it is on clears all four.
        star3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "3");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "3");
                if (star3.isChecked()) {
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    star4.setChecked(false);
                    activity.needsMensesCheck = true;
                } else {
                    star1.setChecked(false);
                    star2.setChecked(false);
                    star3.setChecked(false);
                    star4.setChecked(false);
                }
                activity.saveNoteChanges();
            }
        });
        // Tapping star 4 from any lower level fills all four. Tapping it while all are on clears
        // them.
        star4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReporter.getInstance().reportEvent(activity, "add note", "flow点击", "4");
                EventReporter.getInstance().reportEvent(activity, activity.TAG, "添加流量", "4");
                if (star4.isChecked()) {
                    star1.setChecked(true);
                    star2.setChecked(true);
                    star3.setChecked(true);
                    star4.setChecked(true);
                    activity.needsMensesCheck = true;
                } else {
                    star1.setChecked(false);
                    star2.setChecked(false);
                    star3.setChecked(false);
                    star4.setChecked(false);
                }
                activity.saveNoteChanges();
            }
        });
        v11.setId(12);
        list.put(v11.getId(), v11);

        // The map holds twelve rows. Its iteration order is not the build order, so rows should be
        // fetched by key.
        return list;
    }

    /**
     * Shows a tip dialog whose body TextView turns web URLs into links and is padded 10 dp on each
     * side, e.g. 30 px at density 3. The OK handler is empty; the button's default dismissal
     * closes the dialog. Exceptions go to CrashReporter with the builder's activity field, not the
     * argument.
     */
    private void showOvulationHelp(CalendarEntryActivity134 activity) {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new ThemedAlertDialog.ThemedBuilder(activity);
            alertDialog.setTitle(activity.getString(R.string.tip));
            TextView tv = new TextView(activity);
            tv.setAutoLinkMask(Linkify.WEB_URLS);
            tv.setText(activity.getString(R.string.ovulation_notice_content));
            tv.setTextAppearance(activity, R.style.holo_dialog_text);
            int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
            tv.setPadding(padding, 0, padding, 0);
            alertDialog.setView(tv);
            alertDialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.create();
            alertDialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.activity, e);
        }
    }

    /**
     * Lets the user set, clear or get help on the note's ovulation test. The item list and the
     * meaning of each index depend on the language and on whether a result is already stored, so
     * there are four listener variants. Exceptions while building or showing are recorded rather
     * than thrown.
     */
    public void showOvulationTestDialog(final CalendarEntryActivity134 entryActivity, final TextView test_result) {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new ThemedAlertDialog.ThemedBuilder(entryActivity);
            // Only the language code is compared, lowercased, so every English region counts.
            boolean isEnglish = entryActivity.locale.getLanguage().toLowerCase().equals("en");
            String[] items;
            // "delete" is only offered when a result is set, the forum entry only in English
            if (isEnglish) {
                // Sizes: English gets 5 items with a stored result and 4 without. Other languages
                // get 4 with a result and 3 without.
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
            Resources res = entryActivity.getResources();
            // Order: positive, negative, delete (only with a stored result), information, then
            // try-to-conceive (English only). English with a result gives all five in that order.
            items[0] = res.getString(R.string.result_position);
            items[1] = res.getString(R.string.result_negative);
            if (cell.getNote().getOvulationTest() != 0) {
                items[2] = res.getString(R.string.delete);
                items[3] = res.getString(R.string.information);
                if (isEnglish) {
                    items[4] = res.getString(R.string.try_to_conceive);
                }
            } else {
                items[2] = res.getString(R.string.information);
                if (isEnglish) {
                    items[3] = res.getString(R.string.try_to_conceive);
                }
            }
            // A list length alone does not fix the meaning of an index. English with 4 items has
            // no result, so index 2 is help and 3 the forum. Non-English with 4 has a result, so 2
            // deletes and 3 is help.
            if (isEnglish) {
                if (items.length == 4) {
                    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Every choice, help and forum included, sets noteChanged on the
                            // builder's activity field, while the save goes through entryActivity.
                            // Positive stores 1 and negative -1, and the mark is updated before
                            // saving.
                            activity.noteChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "帮助");
                                    showOvulationHelp(entryActivity);
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "论坛");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "论坛");
                                    openForum(entryActivity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (items.length == 5) {
                    // English with a stored result: index 2 stores 0 and blanks the mark, 3 shows
                    // help, 4 opens the forum.
                    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.noteChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "删除");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "删除");
                                    test_result.setText("");
                                    cell.getNote().setOvulationTest(0);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "帮助");
                                    showOvulationHelp(entryActivity);
                                    break;
                                case 4:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "论坛");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "论坛");
                                    openForum(entryActivity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                if (items.length == 3) {
                    // Non-English without a result: 0 positive, 1 negative, 2 help. There is no
                    // delete or forum entry.
                    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.noteChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "帮助");
                                    showOvulationHelp(entryActivity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (items.length == 4) {
                    // Non-English with a result: 2 stores 0 and blanks the mark, 3 shows help.
                    // There is no forum entry.
                    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.noteChanged = true;
                            switch (which) {
                                case 0:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阳性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阳性");
                                    test_result.setText("+");
                                    cell.getNote().setOvulationTest(1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 1:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "阴性");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "阴性");
                                    test_result.setText("-");
                                    cell.getNote().setOvulationTest(-1);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 2:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "删除");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "删除");
                                    test_result.setText("");
                                    cell.getNote().setOvulationTest(0);
                                    entryActivity.saveNoteChanges();
                                    break;
                                case 3:
                                    EventReporter.getInstance().reportEvent(activity, "add note", "排卵测试点击", "帮助");
                                    EventReporter.getInstance().reportEvent(activity, activity.TAG, "排卵测试", "帮助");
                                    showOvulationHelp(entryActivity);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
            alertDialog.create();
            alertDialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(this.activity, e);
        }
    }

    /**
     * Opens the forum screen with "Type" set to 1 through startActivity, so nothing comes back to
     * the entry screen.
     */
    private void openForum(CalendarEntryActivity134 activity) {
        Intent intent = new Intent(activity, ForumActivity.class);
        intent.putExtra("Type", 1);
        activity.startActivity(intent);
    }
}
