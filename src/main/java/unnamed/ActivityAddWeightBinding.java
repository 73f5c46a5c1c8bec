// View binding of res/layout/activity_add_weight.xml (the daily log's weight and BMI screen).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class ActivityAddWeightBinding {
    public final LinearLayout rootView;
    public final CheckBox cbBmi;
    public final EditText etWeight;
    public final ImageView ivAdd;
    public final ImageView ivBack;
    public final ImageView ivBmiStatus;
    public final ImageView ivDelete;
    public final ImageView ivMinus;
    public final ImageView ivSave;
    public final LinearLayout llBmi;
    public final LinearLayout llColor;
    public final LinearLayout llForum;
    public final LinearLayout llHeight;
    public final ScrollView scrollContent;
    public final TextView tvBmiStatus;
    public final TextView tvBmiTip;
    public final TextView tvBmiValue;
    public final TextView tvHeight;
    public final TextView tvUnitKg;
    public final TextView tvUnitLb;
    public final RelativeLayout vBmiCursor;
    public final View vBmiCursorBar;

    public ActivityAddWeightBinding(LinearLayout rootView, CheckBox cbBmi, EditText etWeight, ImageView ivAdd,
            ImageView ivBack, ImageView ivBmiStatus, ImageView ivDelete, ImageView ivMinus, ImageView ivSave,
            LinearLayout llBmi, LinearLayout llColor, LinearLayout llForum, LinearLayout llHeight,
            ScrollView scrollContent, TextView tvBmiStatus, TextView tvBmiTip, TextView tvBmiValue,
            TextView tvHeight, TextView tvUnitKg, TextView tvUnitLb, RelativeLayout vBmiCursor, View vBmiCursorBar) {
        this.rootView = rootView;
        this.cbBmi = cbBmi;
        this.etWeight = etWeight;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.ivBmiStatus = ivBmiStatus;
        this.ivDelete = ivDelete;
        this.ivMinus = ivMinus;
        this.ivSave = ivSave;
        this.llBmi = llBmi;
        this.llColor = llColor;
        this.llForum = llForum;
        this.llHeight = llHeight;
        this.scrollContent = scrollContent;
        this.tvBmiStatus = tvBmiStatus;
        this.tvBmiTip = tvBmiTip;
        this.tvBmiValue = tvBmiValue;
        this.tvHeight = tvHeight;
        this.tvUnitKg = tvUnitKg;
        this.tvUnitLb = tvUnitLb;
        this.vBmiCursor = vBmiCursor;
        this.vBmiCursorBar = vBmiCursorBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAddWeightBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.activity_add_weight, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAddWeightBinding bind(View root) {
        return new ActivityAddWeightBinding((LinearLayout) root, (CheckBox) root.findViewById(R.id.cb_bmi),
                (EditText) root.findViewById(R.id.et_weight), (ImageView) root.findViewById(R.id.iv_add),
                (ImageView) root.findViewById(R.id.iv_back), (ImageView) root.findViewById(R.id.iv_bmi_status),
                (ImageView) root.findViewById(R.id.iv_delete), (ImageView) root.findViewById(R.id.iv_minus),
                (ImageView) root.findViewById(R.id.iv_save), (LinearLayout) root.findViewById(R.id.ll_bmi),
                (LinearLayout) root.findViewById(R.id.ll_color), (LinearLayout) root.findViewById(R.id.ll_forum),
                (LinearLayout) root.findViewById(R.id.ll_height), (ScrollView) root.findViewById(R.id.scroll_content),
                (TextView) root.findViewById(R.id.tv_bmi_status), (TextView) root.findViewById(R.id.tv_bmi_tip),
                (TextView) root.findViewById(R.id.tv_bmi_value), (TextView) root.findViewById(R.id.tv_height),
                (TextView) root.findViewById(R.id.tv_unit_kg), (TextView) root.findViewById(R.id.tv_unit_lb),
                (RelativeLayout) root.findViewById(R.id.v_bmi_cursor), root.findViewById(R.id.v_bmi_cursor_bar));
    }
}
