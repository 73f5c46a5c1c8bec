// List of the symptom list setting page: the rows of SettingAdapter's mood-list mode (picture, name, switch), with "type" 1 as a section title.
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class SympSettingAdapter extends SettingAdapter {

    public SympSettingAdapter(Activity activity, ArrayList<HashMap<String, Object>> items, int mode) {
        super(activity, items, mode);
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        HashMap<String, Object> item = items.get(position);
        if (!Integer.valueOf(1).equals(item.get("type"))) {
            super.onBindViewHolder(h, position);
            return;
        }
        h.row.setVisibility(View.GONE);
        h.space.setVisibility(View.GONE);
        h.picker.setVisibility(View.GONE);
        h.row.setOnClickListener(null);
        h.header.setVisibility(View.VISIBLE);
        h.header.setText(String.valueOf(item.get("title")));
    }
}
