// Rows of the new-UI daily log, one per section (0 period, 1 flow, 2 note, 3 sex, 4 symptoms, 5 mood, 6 pills, 7 ovulation test, 8 weight, 9 temperature, 10 water, 99 end): each shows the day's value; a tap edits it in place or opens the section's screen.
package com.dralavia.periodcalendar.newui.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;
import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;
import com.dralavia.periodcalendar.newui.ui.entry.life.AddWeightActivity;
import com.dralavia.periodcalendar.newui.ui.entry.mood.AddMoodActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.AddPillActivity;
import com.dralavia.periodcalendar.newui.ui.entry.sex.AddSexActivity;
import com.dralavia.periodcalendar.newui.ui.entry.symp.AddSympActivity;
import com.dralavia.periodcalendar.newui.ui.entry.water.NewWaterSettingActivity;

import java.util.ArrayList;

import app.core.DateUtils;
import app.core.TemperatureUtils;
import app.core.WaterUtils;
import app.remoteconfig.SettingsUtils;

public class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.RowHolder> {

    public interface Listener {
        /** A section's value changed in place; the screen saves the note. */
        void onItemChanged(int type);
    }

    /** The note stores flow as symptom 24 ("24:level"). */
    private static final int FLOW_SYMPTOM = 24;
    private static final int REQUEST_EDIT = 2;

    private final Activity activity;
    private final ArrayList<Integer> sections;
    private Cell cell;
    private final Listener listener;
    private int editFrom;
    private boolean pillUpdated;

    public EntryListAdapter(Activity activity, ArrayList<Integer> sections, Cell cell, Listener listener) {
        this.activity = activity;
        this.sections = sections;
        this.cell = cell;
        this.listener = listener;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
        notifyDataSetChanged();
    }

    public void setEditFrom(int editFrom) {
        this.editFrom = editFrom;
    }

    public void setPillUpdated(boolean updated) {
        pillUpdated = updated;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /** The section id of the row. */
    @Override
    public int getItemViewType(int position) {
        return sections.get(position);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.item_entry_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final int type = sections.get(position);
        NoteCompat note = cell.getNote();
        holder.title.setText(titleOf(type));
        holder.value.setText(valueOf(type, note));
        holder.itemView.setOnClickListener(type == 99 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSectionClick(type);
            }
        });
        holder.itemView.setOnLongClickListener(type != 10 ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.startActivityForResult(new Intent(activity, NewWaterSettingActivity.class), 5);
                return true;
            }
        });
    }

    private String titleOf(int type) {
        switch (type) {
            case 0: return activity.getString(R.string.edit_period);
            case 1: return activity.getString(R.string.symp_flow);
            case 2: return activity.getString(R.string.notelist_note);
            case 3: return activity.getString(R.string.notelist_intercourse);
            case 4: return activity.getString(R.string.notelist_symptom);
            case 5: return activity.getString(R.string.notelist_mood);
            case 6: return activity.getString(R.string.notelist_pill);
            case 7: return activity.getString(R.string.notelist_ovulation_test);
            case 8: return activity.getString(R.string.notelist_weight);
            case 9: return activity.getString(R.string.notelist_temp);
            case 10: return activity.getString(R.string.drink_water);
            default: return "";
        }
    }

    private String valueOf(int type, NoteCompat note) {
        switch (type) {
            case 0:
                if (cell.isMensesStart()) return activity.getString(R.string.main_period_start);
                if (cell.isMensesEnd()) return activity.getString(R.string.main_period_end);
                return cell.isMensesDay() && !cell.isPrediction() ? activity.getString(R.string.edit_period) : "";
            case 1: {
                int level = flowLevel(note);
                return level == 0 ? "" : String.valueOf(level);
            }
            case 2: return note.getNote() == null ? "" : note.getNote();
            case 3: return note.isIntimate() ? String.valueOf(note.getSextimes()) : "";
            case 4: {
                int n = 0; // flow is stored among the symptoms and has a row of its own
                for (String part : TextUtils.isEmpty(note.getSymptoms()) ? new String[0] : note.getSymptoms().split("#")) {
                    if (!part.trim().isEmpty() && !part.trim().startsWith(FLOW_SYMPTOM + ":")) n++;
                }
                return n == 0 ? "" : String.valueOf(n);
            }
            case 5: return TextUtils.isEmpty(note.getMoods().replace("#", "")) ? "" : String.valueOf(note.getMoods().replace("#", "").split(",").length);
            case 6: return note.getPillNames() == null ? "" : note.getPillNames();
            case 7:
                if (note.getOvulationTest() > 0) return activity.getString(R.string.result_position);
                if (note.getOvulationTest() < 0) return activity.getString(R.string.result_negative);
                return "";
            case 8: return note.getWeight() <= 0 ? "" : String.format(java.util.Locale.ENGLISH, "%.2f", unnamed.RangeMapper.toDisplayWeight(SettingsUtils.getWeightUnit(activity), note.getWeight()))
                    + " " + activity.getString(SettingsUtils.getWeightUnit(activity) == 0 ? R.string.lb : R.string.kg);
            case 9: return note.getTemperature() <= 0 ? "" : String.format(java.util.Locale.ENGLISH, "%.2f", SettingsUtils.getTemperatureUnit(activity) == 0 ? note.getTemperature()
                    : TemperatureUtils.celsiusToFahrenheit(note.getTemperature())) + " " + TemperatureUtils.getUnitName(activity);
            case 10: {
                int unit = DateUtils.getWaterUnit(activity);
                String u = activity.getString(unit == 0 ? R.string.unit_ml : R.string.unit_floz);
                return WaterUtils.getWaterTotal(activity, note) + " / " + DateUtils.getWaterGoal(activity) + " " + u;
            }
            default: return "";
        }
    }

    private void onSectionClick(int type) {
        switch (type) {
            case 0: {
                Intent intent = new Intent(activity, PeriodEditActivity.class);
                intent.putExtra("edit_time", cell.getNote().getDate());
                intent.putExtra("edit_from", editFrom);
                intent.putExtra("entry_position", "entry");
                activity.startActivityForResult(intent, REQUEST_EDIT);
                break;
            }
            case 1:
                setFlowLevel(cell.getNote(), (flowLevel(cell.getNote()) + 1) % 5);
                changed(type);
                break;
            case 2: open(AddNoteActivity.class); break;
            case 3: open(AddSexActivity.class); break;
            case 4: open(AddSympActivity.class); break;
            case 5: open(AddMoodActivity.class); break;
            case 6: AddPillActivity.start(activity, cell, "entry"); break;
            case 7: {
                // Cycles none, positive, negative.
                int test = cell.getNote().getOvulationTest();
                cell.getNote().setOvulationTest(test == 0 ? 1 : test > 0 ? -1 : 0);
                changed(type);
                break;
            }
            case 8: open(AddWeightActivity.class); break;
            case 9: open(AddTempActivity.class); break;
            case 10: {
                // A tap adds one cup of the chosen size.
                NoteCompat note = cell.getNote();
                ArrayList<com.dralavia.periodcalendar.model.WaterItem> cups = WaterUtils.parseWaterItems(activity, note);
                cups.add(new com.dralavia.periodcalendar.model.WaterItem(DateUtils.getWaterCupSize(activity), DateUtils.getWaterUnit(activity)));
                note.setWater(WaterUtils.toJson(cups));
                changed(type);
                break;
            }
            default:
                break;
        }
    }

    private void changed(int type) {
        notifyDataSetChanged();
        listener.onItemChanged(type);
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("cell", cell);
        activity.startActivityForResult(intent, REQUEST_EDIT);
    }

    private static int flowLevel(NoteCompat note) {
        String symptoms = note.getSymptoms();
        if (TextUtils.isEmpty(symptoms)) {
            return 0;
        }
        for (String part : symptoms.split("#")) {
            int colon = part.lastIndexOf(':');
            if (colon > 0 && part.substring(0, colon).trim().equals(String.valueOf(FLOW_SYMPTOM))) {
                try {
                    return Integer.parseInt(part.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static void setFlowLevel(NoteCompat note, int level) {
        StringBuilder out = new StringBuilder();
        String symptoms = note.getSymptoms();
        if (!TextUtils.isEmpty(symptoms)) {
            for (String part : symptoms.split("#")) {
                int colon = part.lastIndexOf(':');
                if (part.isEmpty() || (colon > 0 && part.substring(0, colon).trim().equals(String.valueOf(FLOW_SYMPTOM)))) {
                    continue;
                }
                out.append(part).append('#');
            }
        }
        if (level > 0) {
            out.append(FLOW_SYMPTOM).append(':').append(level).append('#');
        }
        note.setSymptoms(out.toString());
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_entry_row_title);
            value = itemView.findViewById(R.id.tv_entry_row_value);
        }
    }
}
