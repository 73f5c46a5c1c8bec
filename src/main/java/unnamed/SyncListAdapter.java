// Rows of the old-UI sync page's list (SyncItem): title, value or description, a switch for type 1, a divider after a group.
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralavia.periodcalendar.R;

import java.util.List;

public final class SyncListAdapter extends BaseAdapter {
    private Activity activity;
    private final List items;

    public SyncListAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /** The page the rows are shown on (set again after the page was recreated). */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((SyncItem) items.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SyncItem item = (SyncItem) items.get(position);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (52 * density));
        row.setPadding(pad, pad / 2, pad, item.hasDivider() ? (int) (pad * 1.5f) : pad / 2);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(item.getTitle());
        title.setTextColor(ContextCompat.getColor(activity, R.color.card_text_24));
        texts.addView(title);
        String second = item.getType() == 1 ? item.getValue() : item.getDescription();
        if (second != null && !second.isEmpty()) {
            TextView sub = new TextView(activity);
            sub.setText(second);
            sub.setTextColor(ContextCompat.getColor(activity, R.color.card_text_78));
            texts.addView(sub);
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (item.getType() == 1) {
            Switch toggle = new Switch(activity);
            toggle.setChecked(item.isChecked());
            toggle.setClickable(false);
            toggle.setFocusable(false);
            row.addView(toggle);
        }
        return row;
    }
}
