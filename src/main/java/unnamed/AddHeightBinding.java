// View binding of res/layout/activity_add_height.xml (the height screen the weight screen opens).
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AddHeightBinding {
    public final LinearLayout rootView;
    /** The single field (cm, in, m) and its row. */
    public final EditText heightInput;
    public final RelativeLayout heightLayout;
    /** The feet and inch fields (ft+in) and their rows. */
    public final EditText feetInput;
    public final RelativeLayout feetLayout;
    public final EditText inchInput;
    public final RelativeLayout inchLayout;
    public final ImageView ivAdd;
    public final ImageView ivBack;
    public final ImageView ivDelete;
    public final ImageView ivMinus;
    public final ImageView ivSave;
    public final TextView tvUnitCm;
    public final TextView tvUnitFt;
    public final TextView tvUnitIn;
    public final TextView tvUnitM;

    public AddHeightBinding(LinearLayout rootView, EditText etHeight1, EditText etHeight2, EditText etHeight3,
            ImageView ivAdd, ImageView ivBack, ImageView ivDelete, ImageView ivMinus, ImageView ivSave,
            RelativeLayout rlHeight1, RelativeLayout rlHeight2, RelativeLayout rlHeight3,
            TextView tvUnitCm, TextView tvUnitFt, TextView tvUnitIn, TextView tvUnitM) {
        this.rootView = rootView;
        this.heightInput = etHeight1;
        this.feetInput = etHeight2;
        this.inchInput = etHeight3;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.ivDelete = ivDelete;
        this.ivMinus = ivMinus;
        this.ivSave = ivSave;
        this.heightLayout = rlHeight1;
        this.feetLayout = rlHeight2;
        this.inchLayout = rlHeight3;
        this.tvUnitCm = tvUnitCm;
        this.tvUnitFt = tvUnitFt;
        this.tvUnitIn = tvUnitIn;
        this.tvUnitM = tvUnitM;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
