/*
 * Shows pills as a list split into a contraceptive section and an other-medicine section, each
 * opened by a synthetic header row. refresh() first fills in notes for pills with notifications
 * on, then strips old headers, sorts with PillComparator and inserts new headers, and finally
 * redraws. Header rows are recognised by a negative id, -1 or -2, and getView builds either a
 * header or a pill row from that. Tapping a pill row hands the pill to the hosting
 * NotePillActivity, which takes it or undoes it depending on its remind count.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommonSub;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillImplant;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.subnote.NotePillActivity;

import app.core.DateUtils;
import app.pill.PillNoteFormatter;
import app.theme.ThemeResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PillListAdapter extends BaseAdapter {
    private final int contraceptiveId = -1;
    private final int otherId = -2;
    private Context context;
    /**
     * The caller's list is held directly and rearranged in place, so header entries added here
     * also appear in the list the caller passed in.
     */
    private ArrayList<Pill> pills;
    private Locale locale;
    /**
     * Date of the cell's note, passed to PillNoteFormatter for every pill that gets a note.
     */
    private long noteDate;

    /**
     * Leaves the list sorted with at most one header of each kind, each placed just before the
     * first pill of its section. Example: sorted [A(1), B(1), C(0)] becomes [-1 header, A, B, -2
     * header, C]; with no contraceptives, only the -2 header is added.
     */
    private void arrangePills() {
        int i = 0;
        int j = 0;
        // Remove section headers left from a previous arrangement
        while (j < pills.size()) {
            if (pills.get(j).getId() < 0) {
                pills.remove(j);
                // Setting j to -1 restarts the scan at index 0 after the increment below, so no
                // entry is skipped when the list shifts left after a removal.
                j = -1;
            }
            j++;
        }
        // Headers are removed before sorting, so the comparator sees only real pills and every
        // classify 1 pill ends up ahead of the classify 0 pills.
        Collections.sort(pills, new PillComparator(locale));
        // Insert a header before the first contraceptive and before the first other medicine
        j = 0;
        while (j < pills.size()) {
            if (pills.get(j).getClassify() == 1) {
                Pill pill = new Pill();
                pill.setId(-1L);
                // Classify -1 keeps this header from matching the classify 0 search below.
                pill.setClassify(-1);
                pills.add(j, pill);
                break;
            }
            j++;
        }
        // i starts again at 0, so this search passes over the -1 header just added; the return
        // ends the method once the second header is in.
        while (i < pills.size()) {
            if (pills.get(i).getClassify() == 0) {
                Pill pill = new Pill();
                pill.setId(-2L);
                pill.setClassify(-1);
                pills.add(i, pill);
                return;
            }
            i++;
        }
    }

    /**
     * Only pills with notifications on get a new note; other pills keep the note they already
     * carry. The note record is read for today's date while noteDate is the shown cell's date, and
     * an empty NoteCompat stands in when today has no note.
     */
    private void applyNoteInfo() {
        long today = DateUtils.dateHelper.getToday();
        NoteCompat noteCompat = DateUtils.noteStore.getNoteAt(context, today);
        if (noteCompat == null) {
            noteCompat = new NoteCompat();
        }
        for (int i = 0; i < pills.size(); i++) {
            Pill pill = pills.get(i);
            if (pill.getNotificationSwitch() == 1) {
                pill.setNote(PillNoteFormatter.describePill(context, pill, noteCompat, noteDate));
            }
        }
    }

    /**
     * cell and its note must be non-null because the note date is read at once; the list is
     * arranged before the first draw.
     */
    public PillListAdapter(Context context, ArrayList<Pill> pills, Locale locale, Cell cell) {
        this.context = context;
        this.pills = pills;
        this.locale = locale;
        this.noteDate = cell.getNote().getDate();
        refresh();
    }

    /**
     * Notes are set before arranging, and notifyDataSetChanged comes last so the list view redraws
     * in the final order.
     */
    public void refresh() {
        applyNoteInfo();
        arrangePills();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pills.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Header rows report their negative ids here, -1 or -2.
        return pills.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated for every row and convertView is ignored; header rows and pill
        // rows use different layouts.
        final Pill pill = pills.get(position);
        if (pill.getId() < 0) {
            view = ThemeResources.inflateLayout(context, R.layout.note_pill_describe_item);
            TextView describe = (TextView) view.findViewById(ThemeResources.getIdId(context, R.id.describe));
            if (pill.getId() == -1) {
                describe.setText(context.getString(R.string.contraceptive_medicine));
            } else if (pill.getId() == -2) {
                describe.setText(context.getString(R.string.other_medicine));
            }
        } else {
            view = ThemeResources.inflateLayout(context, R.layout.note_pill_list_item);
            ImageView alarm = (ImageView) view.findViewById(ThemeResources.getIdId(context, R.id.alarm));
            // The alarm icon and the checkbox take no touches themselves, because taps are handled
            // by selectedArea below; pillTime stays hidden unless a later branch shows a time.
            alarm.setClickable(false);
            TextView pillName = (TextView) view.findViewById(ThemeResources.getIdId(context, R.id.pill_name));
            TextView notePill = (TextView) view.findViewById(ThemeResources.getIdId(context, R.id.pill_details));
            TextView pillTime = (TextView) view.findViewById(ThemeResources.getIdId(context, R.id.pill_time));
            pillTime.setVisibility(View.GONE);
            CheckBox isSelected = (CheckBox) view.findViewById(ThemeResources.getIdId(context, R.id.is_selected));
            isSelected.setClickable(false);
            isSelected.setFocusable(false);
            TextView checkBoxName = (TextView) view.findViewById(ThemeResources.getIdId(context, R.id.checkbox_name));
            LinearLayout selectedArea = (LinearLayout) view.findViewById(ThemeResources.getIdId(context, R.id.touch_select_area));
            // The box is checked for any nonzero remind count, which matches the click handler: it
            // takes the pill on zero and undoes it otherwise.
            boolean isChecked = true;
            if (pill.getRemindCount() == 0) {
                isChecked = false;
            }
            isSelected.setChecked(isChecked);
            selectedArea.setVisibility(View.VISIBLE);
            // The label depends on pill type and remind count. The type numbers match the wrappers
            // used for the time below: for example, 5 is read as PillVRing and 7 as PillPatch. A
            // remind count with no case leaves the label as the layout inflated it.
            switch (pill.getPillType()) {
                case 5:
                    switch (pill.getRemindCount()) {
                        case 0:
                            checkBoxName.setText(context.getString(R.string.update));
                            break;
                        case 1:
                            checkBoxName.setText(context.getString(R.string.insert_ring));
                            break;
                        case 2:
                            checkBoxName.setText(context.getString(R.string.inserted));
                            break;
                        case 3:
                            checkBoxName.setText(context.getString(R.string.removed));
                            break;
                    }
                    break;
                case 6:
                case 8:
                case 10:
                case 12:
                // Type 3 and every type without its own case, including 6, 8, 10 and 12, get the
                // plain take-pill label.
                default:
                    checkBoxName.setText(context.getString(R.string.take_pill));
                    break;
                case 7:
                    switch (pill.getRemindCount()) {
                        case 0:
                        case 1:
                            checkBoxName.setText(context.getString(R.string.apply_patch));
                            break;
                        // Remind counts 11 to 13 label the patch with its number; for example, 12
                        // gives the patch string followed by " 2".
                        case 11:
                            checkBoxName.setText(context.getString(R.string.contraceptive_patch) + " 1");
                            break;
                        case 12:
                            checkBoxName.setText(context.getString(R.string.contraceptive_patch) + " 2");
                            break;
                        case 13:
                            checkBoxName.setText(context.getString(R.string.contraceptive_patch) + " 3");
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                    checkBoxName.setText(context.getString(R.string.take_injeciton));
                    break;
                case 11:
                    switch (pill.getRemindCount()) {
                        case 0:
                            checkBoxName.setText(context.getString(R.string.update));
                            break;
                        case 1:
                            checkBoxName.setText(context.getString(R.string.string_checked));
                            break;
                        case 2:
                            checkBoxName.setText(context.getString(R.string.inserted));
                            break;
                        case 3:
                            checkBoxName.setText(context.getString(R.string.removed));
                            break;
                        case 4:
                            checkBoxName.setText(context.getString(R.string.string_checked));
                            break;
                    }
                    break;
                case 13:
                    switch (pill.getRemindCount()) {
                        case 0:
                            checkBoxName.setText(context.getString(R.string.update));
                            break;
                        case 2:
                            checkBoxName.setText(context.getString(R.string.inserted));
                            break;
                        case 3:
                            checkBoxName.setText(context.getString(R.string.removed));
                            break;
                    }

                    break;
            }
            // For contraceptives with notifications on, the alarm icon gives way to the reminder
            // time, which is read through the wrapper class that matches the pill type. A type
            // with no case here shows the time view with no text set. With notifications off, the
            // alarm icon stays visible.
            if (pill.getClassify() == 1) {
                if (pill.getNotificationSwitch() == 1) {
                    alarm.setVisibility(View.GONE);
                    pillTime.setVisibility(View.VISIBLE);
                    switch (pill.getPillType()) {
                        case 3:
                            Pill p3 = new PillBirthControl(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, p3.getHour(), p3.getMinute()));
                            break;
                        case 5:
                            p3 = new PillVRing(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, p3.getHour(), p3.getMinute()));
                            break;
                        case 7:
                            p3 = new PillPatch(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, p3.getHour(), p3.getMinute()));
                            break;
                        case 9:
                            p3 = new PillInjection(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, p3.getHour(), p3.getMinute()));
                            break;
                        case 11:
                            p3 = new PillIUD(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, p3.getHour(), p3.getMinute()));
                            break;
                        case 13:
                            Pill pillImplant = new PillImplant(pill);
                            pillTime.setText(DateUtils.dateHelper.formatTime(context, pillImplant.getHour(), pillImplant.getMinute()));

                    }
                } else {
                    alarm.setVisibility(View.VISIBLE);
                }
                pillName.setText(pill.getName());
            } else if (pill.getClassify() == 0) {
                alarm.setVisibility(View.GONE);
                // A PillCommonSub row stands for one frequency of its parent pill, so
                // getSubIndex() must be a valid index. The time is shown when the parent's
                // notifications are on or it has several frequencies, except for frequency type 5.
                if (pill instanceof PillCommonSub) {
                    PillCommonSub subPill = (PillCommonSub) pill;
                    FrequencyModel f = subPill.getCommonPill().getFrequencyList().get(subPill.getSubIndex());
                    if ((subPill.getCommonPill().getNotificationSwitch() == 1 || subPill.getCommonPill().getFrequencyList().size() > 1) && subPill.getCommonPill().getFrequency() != 5) {
                        pillTime.setVisibility(View.VISIBLE);
                        pillTime.setText(DateUtils.dateHelper.formatTime(context, f.getHour(), f.getMinute()));
                    }
                    // An end date of 0 means no end date is set. Once today is past a set end
                    // date, the note is replaced with the finish string on the pill object itself,
                    // so the change lasts beyond this row.
                    if (subPill.getCommonPill().getEndDate() != 0 && DateUtils.dateHelper.getToday() > subPill.getCommonPill().getEndDate()) {
                        pill.setNote(context.getString(R.string.finish));
                    }
                    // The take count is cast to int; for example, 2 shows as "Name X 2", while 1
                    // or less shows the name alone.
                    int takeCount = (int) f.getTakeCount();
                    if (takeCount > 1) {
                        pillName.setText(subPill.getCommonPill().getName() + " X " + takeCount);
                    } else {
                        pillName.setText(subPill.getCommonPill().getName());
                    }
                } else {
                    pillName.setText(pill.getName());
                }
            }
            // getNote() must not return null here; an empty note hides the details line.
            if (pill.getNote().equals("")) {
                notePill.setVisibility(View.GONE);
            } else {
                notePill.setVisibility(View.VISIBLE);
                notePill.setText(pill.getNote());
            }
            // The listener captures this row's pill, so a tap acts on the pill drawn in this row;
            // outside a NotePillActivity, a tap does nothing.
            selectedArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero remind count leads to handleTakeAction and any other count leads to
                    // undoTake, mirroring the checkbox state set above.
                    if (pill.getRemindCount() == 0) {
                        if (context instanceof NotePillActivity) {
                            ((NotePillActivity) context).handleTakeAction(pill);
                        }
                    } else if (context instanceof NotePillActivity) {
                        ((NotePillActivity) context).undoTake(pill);
                    }
                }
            });
        }
        return view;
    }
}
