// View binding of res/layout/activity_pregnancy_setting_v2.xml: title bar, the date, gestation and baby-born rows, the baby hint and the ad slot.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class PregnancySettingBinding {

    /** The included title bar. */
    public static final class TitleBar {
        public final TextView titleText;
        public final ImageView helpIcon;
        public final ImageView backIcon;

        TitleBar(View root) {
            titleText = find(root, R.id.tv_title);
            helpIcon = find(root, R.id.iv_help);
            backIcon = find(root, R.id.iv_back);
        }
    }

    public final RelativeLayout root;
    public final TitleBar titleBar;
    public final ScrollView scrollView;
    public final RelativeLayout dateRow;
    public final TextView dateText;
    public final RelativeLayout gestationRow;
    public final TextView gestationText;
    public final TextView localeText;
    public final RelativeLayout babyBornRow;
    public final TextView learnMore;
    public final TextView babyHint;
    public final LinearLayout adContainer;

    private PregnancySettingBinding(View root) {
        this.root = (RelativeLayout) root;
        titleBar = new TitleBar(root);
        scrollView = find(root, R.id.sv_pregnancy);
        dateRow = find(root, R.id.rl_pregnancy_date);
        dateText = find(root, R.id.tv_pregnancy_date);
        gestationRow = find(root, R.id.rl_gestation);
        gestationText = find(root, R.id.tv_gestation);
        localeText = find(root, R.id.tv_due_date);
        babyBornRow = find(root, R.id.rl_baby_born);
        learnMore = find(root, R.id.tv_learn_more);
        babyHint = find(root, R.id.tv_baby_hint);
        adContainer = find(root, R.id.ll_ad_container);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static PregnancySettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PregnancySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pregnancy_setting_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PregnancySettingBinding(root);
    }
}
