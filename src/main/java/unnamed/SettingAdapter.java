// List of a new-UI setting page. Each row is a map: "type" 0 value row (with "detail" and an optional wheel named by "showPicker"), 1 switch row ("checked"), 2 arrow row, 3 section title, 99 spacer; "bg" is the row background and "listener" its click handler.
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.setting.general.GeneralSettingActivity;
import com.dralavia.periodcalendar.view.NumberPickerView;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    public ArrayList<HashMap<String, Object>> items;
    private final Activity activity;
    private final int mode;

    public SettingAdapter(Activity activity, ArrayList<HashMap<String, Object>> items, int mode) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RelativeLayout row;
        final TextView title;
        final TextView detail;
        final Switch toggle;
        final ImageView arrow;
        final TextView header;
        final View space;
        final NumberPickerView picker;

        Holder(View v) {
            super(v);
            row = v.findViewById(R.id.rl_setting_row);
            title = v.findViewById(R.id.tv_setting_title);
            detail = v.findViewById(R.id.tv_setting_detail);
            toggle = v.findViewById(R.id.sw_setting);
            arrow = v.findViewById(R.id.iv_setting_arrow);
            header = v.findViewById(R.id.tv_setting_header);
            space = v.findViewById(R.id.v_setting_space);
            picker = v.findViewById(R.id.setting_picker);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_new_setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        HashMap<String, Object> item = items.get(position);
        int type = item.get("type") instanceof Integer ? (Integer) item.get("type") : 99;
        h.row.setVisibility(View.GONE);
        h.header.setVisibility(View.GONE);
        h.space.setVisibility(View.GONE);
        h.picker.setVisibility(View.GONE);
        h.detail.setVisibility(View.GONE);
        h.toggle.setVisibility(View.GONE);
        h.arrow.setVisibility(View.GONE);
        h.row.setOnClickListener(null);
        switch (type) {
            case 0:
            case 1:
            case 2:
                h.row.setVisibility(View.VISIBLE);
                if (item.get("bg") instanceof Integer) {
                    h.row.setBackgroundResource((Integer) item.get("bg"));
                }
                h.title.setText(String.valueOf(item.get("title")));
                Object listener = item.get("listener");
                if (listener instanceof View.OnClickListener) {
                    h.row.setOnClickListener((View.OnClickListener) listener);
                }
                if (type == 0 && mode == 4) {
                    // The mood list page: the mood's picture before its name, and a switch that is on unless the mood is hidden.
                    h.title.setCompoundDrawablesWithIntrinsicBounds(item.get("img") instanceof Integer ? (Integer) item.get("img") : 0, 0, 0, 0);
                    h.toggle.setVisibility(View.VISIBLE);
                    h.toggle.setChecked(Boolean.TRUE.equals(item.get("checked")));
                    h.toggle.setClickable(false);
                } else if (type == 0) {
                    h.detail.setVisibility(View.VISIBLE);
                    h.detail.setText(item.get("detail") == null ? "" : String.valueOf(item.get("detail")));
                    bindPicker(h.picker, item.get("showPicker") == null ? "" : String.valueOf(item.get("showPicker")));
                } else if (type == 1) {
                    h.toggle.setVisibility(View.VISIBLE);
                    h.toggle.setChecked(Boolean.TRUE.equals(item.get("checked")));
                    // The row's listener does the toggling, so the switch only shows the state.
                    h.toggle.setClickable(false);
                } else {
                    h.arrow.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                h.header.setVisibility(View.VISIBLE);
                h.header.setText(String.valueOf(item.get("title")));
                break;
            default:
                h.space.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** The open wheel of the general settings: date format or first day of the week. */
    private void bindPicker(NumberPickerView picker, String key) {
        if (!(activity instanceof GeneralSettingActivity) || key.isEmpty()) {
            return;
        }
        final GeneralSettingActivity a = (GeneralSettingActivity) activity;
        picker.setOnValueChangedListener(null);
        picker.setDisplayedValues(null);
        picker.setWrapSelectorWheel(false);
        if (key.equals("showDateFormat")) {
            picker.setMinValue(0);
            picker.setMaxValue(a.dateFormats.length - 1);
            picker.setDisplayedValues(a.dateFormats);
            int stored = LanguageUtil.getDateFormatIndex(a);
            picker.setValue(stored == 9 ? 0 : stored + 1);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    LanguageUtil.setDateFormatIndex(a, newVal == 0 ? 9 : newVal - 1);
                    a.buildItems();
                }
            });
        } else if (key.equals("showFirstDayFormat")) {
            picker.setMinValue(0);
            picker.setMaxValue(a.firstDayNames.length - 1);
            picker.setDisplayedValues(a.firstDayNames);
            int stored = LanguageUtil.getFirstDayOfWeek(a);
            picker.setValue(stored == 1 ? 1 : stored == 6 ? 2 : 0);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    LanguageUtil.setFirstDayOfWeek(a, newVal == 1 ? 1 : newVal == 2 ? 6 : 0);
                    a.buildItems();
                }
            });
        } else {
            return;
        }
        picker.setVisibility(View.VISIBLE);
    }
}
