// View binding of activity_period_edit (the new-UI period edit screen), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.PCRecyclerView;
import com.dralavia.periodcalendar.view.ZeroGapTextView;

public final class PeriodEditBinding {
    public final LinearLayout root;
    public final ImageView backButton;
    public final ZeroGapTextView titleText;
    public final TextView weekday1;
    public final TextView weekday2;
    public final TextView weekday3;
    public final TextView weekday4;
    public final TextView weekday5;
    public final TextView weekday6;
    public final TextView weekday7;
    public final PCRecyclerView calendarList;
    public final CardView infoCard;
    public final RelativeLayout todayButton;
    public final TextView todayText;
    public final RelativeLayout actionButton;

    private PeriodEditBinding(LinearLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_close);
        titleText = root.findViewById(R.id.tv_tap_date_hint);
        weekday1 = root.findViewById(R.id.first_of_week);
        weekday2 = root.findViewById(R.id.second_of_week);
        weekday3 = root.findViewById(R.id.third_of_week);
        weekday4 = root.findViewById(R.id.fourth_of_week);
        weekday5 = root.findViewById(R.id.fifth_of_week);
        weekday6 = root.findViewById(R.id.sixth_of_week);
        weekday7 = root.findViewById(R.id.seventh_of_week);
        calendarList = root.findViewById(R.id.calendar_layout);
        infoCard = root.findViewById(R.id.card_month);
        todayButton = root.findViewById(R.id.rl_today);
        todayText = root.findViewById(R.id.tv_today);
        actionButton = root.findViewById(R.id.done_layout);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static PeriodEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PeriodEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_period_edit, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static PeriodEditBinding bind(View v) {
        return new PeriodEditBinding((LinearLayout) v);
    }
}
