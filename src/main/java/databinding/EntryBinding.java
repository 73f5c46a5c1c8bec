// View binding of activity_entry (the new-UI daily log), in the style of generated view binding.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dralavia.periodcalendar.view.PCRecyclerView;

import com.dralavia.periodcalendar.R;

public final class EntryBinding {
    private final LinearLayout root;
    public final ImageView closeButton;
    public final TextView dateText;
    public final RelativeLayout todayButton;
    public final TextView todayText;
    public final TextView doneButton;
    public final TextView weekday1;
    public final TextView weekday2;
    public final TextView weekday3;
    public final TextView weekday4;
    public final TextView weekday5;
    public final TextView weekday6;
    public final TextView weekday7;
    public final View dayIndicator1;
    public final View dayIndicator2;
    public final View dayIndicator3;
    public final View dayIndicator4;
    public final View dayIndicator5;
    public final View dayIndicator6;
    public final View dayIndicator7;
    public final View daySelection1;
    public final View daySelection2;
    public final View daySelection3;
    public final View daySelection4;
    public final View daySelection5;
    public final View daySelection6;
    public final View daySelection7;
    public final ViewPager weekPager;
    public final PCRecyclerView entryList;

    private EntryBinding(LinearLayout root) {
        this.root = root;
        closeButton = root.findViewById(R.id.iv_entry_close);
        dateText = root.findViewById(R.id.tv_entry_date);
        todayButton = root.findViewById(R.id.rl_entry_today);
        todayText = root.findViewById(R.id.tv_entry_today);
        doneButton = root.findViewById(R.id.tv_entry_done);
        weekday1 = root.findViewById(R.id.tv_weekday1);
        weekday2 = root.findViewById(R.id.tv_weekday2);
        weekday3 = root.findViewById(R.id.tv_weekday3);
        weekday4 = root.findViewById(R.id.tv_weekday4);
        weekday5 = root.findViewById(R.id.tv_weekday5);
        weekday6 = root.findViewById(R.id.tv_weekday6);
        weekday7 = root.findViewById(R.id.tv_weekday7);
        dayIndicator1 = root.findViewById(R.id.v_day_indicator1);
        dayIndicator2 = root.findViewById(R.id.v_day_indicator2);
        dayIndicator3 = root.findViewById(R.id.v_day_indicator3);
        dayIndicator4 = root.findViewById(R.id.v_day_indicator4);
        dayIndicator5 = root.findViewById(R.id.v_day_indicator5);
        dayIndicator6 = root.findViewById(R.id.v_day_indicator6);
        dayIndicator7 = root.findViewById(R.id.v_day_indicator7);
        daySelection1 = root.findViewById(R.id.v_day_selection1);
        daySelection2 = root.findViewById(R.id.v_day_selection2);
        daySelection3 = root.findViewById(R.id.v_day_selection3);
        daySelection4 = root.findViewById(R.id.v_day_selection4);
        daySelection5 = root.findViewById(R.id.v_day_selection5);
        daySelection6 = root.findViewById(R.id.v_day_selection6);
        daySelection7 = root.findViewById(R.id.v_day_selection7);
        weekPager = root.findViewById(R.id.vp_week);
        entryList = root.findViewById(R.id.rv_entry_list);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static EntryBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_entry, null, false));
    }

    public static EntryBinding bind(View v) {
        return new EntryBinding((LinearLayout) v);
    }
}
