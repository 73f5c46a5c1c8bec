// View binding of res/layout/activity_bmi_view.xml (the BMI scale of the daily log's weight screen), built by BMIViewActivity.findView from the views it looked up.
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ActivityBmiViewBinding {
    public final LinearLayout rootLayout;
    public final ImageView ivClose;
    public final ImageView ivValue0;
    public final ImageView ivValue1;
    public final ImageView ivValue2;
    public final ImageView ivValue3;
    public final ImageView ivValue4;
    public final ImageView ivValue5;
    public final ImageView ivValue6;
    public final ImageView ivValue7;
    public final LinearLayout llColor;
    public final RelativeLayout rlValue0;
    public final RelativeLayout rlValue1;
    public final RelativeLayout rlValue2;
    public final RelativeLayout rlValue3;
    public final RelativeLayout rlValue4;
    public final RelativeLayout rlValue5;
    public final RelativeLayout rlValue6;
    public final RelativeLayout rlValue7;
    public final ScrollView scrollContent;
    public final TextView tvBmiValue;
    public final TextView tvStatus;
    public final TextView tvValue;
    public final TextView tvValue0;
    public final TextView tvValue0Right;
    public final TextView tvValue1;
    public final TextView tvValue1Right;
    public final TextView tvValue2;
    public final TextView tvValue2Right;
    public final TextView tvValue3;
    public final TextView tvValue3Right;
    public final TextView tvValue4;
    public final TextView tvValue4Right;
    public final TextView tvValue5;
    public final TextView tvValue5Right;
    public final TextView tvValue6;
    public final TextView tvValue6Right;
    public final TextView tvValue7;
    public final TextView tvValue7Right;
    public final RelativeLayout vBmiCursor;
    public final View vBmiCursorBar;

    public ActivityBmiViewBinding(LinearLayout rootLayout,
            ImageView ivClose,
            ImageView ivValue0,
            ImageView ivValue1,
            ImageView ivValue2,
            ImageView ivValue3,
            ImageView ivValue4,
            ImageView ivValue5,
            ImageView ivValue6,
            ImageView ivValue7,
            LinearLayout llColor,
            RelativeLayout rlValue0,
            RelativeLayout rlValue1,
            RelativeLayout rlValue2,
            RelativeLayout rlValue3,
            RelativeLayout rlValue4,
            RelativeLayout rlValue5,
            RelativeLayout rlValue6,
            RelativeLayout rlValue7,
            ScrollView scrollContent,
            TextView tvBmiValue,
            TextView tvStatus,
            TextView tvValue,
            TextView tvValue0,
            TextView tvValue0Right,
            TextView tvValue1,
            TextView tvValue1Right,
            TextView tvValue2,
            TextView tvValue2Right,
            TextView tvValue3,
            TextView tvValue3Right,
            TextView tvValue4,
            TextView tvValue4Right,
            TextView tvValue5,
            TextView tvValue5Right,
            TextView tvValue6,
            TextView tvValue6Right,
            TextView tvValue7,
            TextView tvValue7Right,
            RelativeLayout vBmiCursor,
            View vBmiCursorBar) {
        this.rootLayout = rootLayout;
        this.ivClose = ivClose;
        this.ivValue0 = ivValue0;
        this.ivValue1 = ivValue1;
        this.ivValue2 = ivValue2;
        this.ivValue3 = ivValue3;
        this.ivValue4 = ivValue4;
        this.ivValue5 = ivValue5;
        this.ivValue6 = ivValue6;
        this.ivValue7 = ivValue7;
        this.llColor = llColor;
        this.rlValue0 = rlValue0;
        this.rlValue1 = rlValue1;
        this.rlValue2 = rlValue2;
        this.rlValue3 = rlValue3;
        this.rlValue4 = rlValue4;
        this.rlValue5 = rlValue5;
        this.rlValue6 = rlValue6;
        this.rlValue7 = rlValue7;
        this.scrollContent = scrollContent;
        this.tvBmiValue = tvBmiValue;
        this.tvStatus = tvStatus;
        this.tvValue = tvValue;
        this.tvValue0 = tvValue0;
        this.tvValue0Right = tvValue0Right;
        this.tvValue1 = tvValue1;
        this.tvValue1Right = tvValue1Right;
        this.tvValue2 = tvValue2;
        this.tvValue2Right = tvValue2Right;
        this.tvValue3 = tvValue3;
        this.tvValue3Right = tvValue3Right;
        this.tvValue4 = tvValue4;
        this.tvValue4Right = tvValue4Right;
        this.tvValue5 = tvValue5;
        this.tvValue5Right = tvValue5Right;
        this.tvValue6 = tvValue6;
        this.tvValue6Right = tvValue6Right;
        this.tvValue7 = tvValue7;
        this.tvValue7Right = tvValue7Right;
        this.vBmiCursor = vBmiCursor;
        this.vBmiCursorBar = vBmiCursorBar;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }
}
