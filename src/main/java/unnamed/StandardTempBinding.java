// View binding of res/layout/activity_standard_temp.xml (the standard temperature screen of the daily log).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class StandardTempBinding {
    public final View root;
    public final View backButton;
    public final TextView titleText;
    public final View operateLayout;
    public final View valueEdit;
    public final View resetButton;
    public final View decreaseButton;
    public final View increaseButton;
    public final TextView celsiusText;
    public final TextView fahrenheitText;
    public final View saveButton;

    private StandardTempBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.iv_back);
        titleText = root.findViewById(R.id.tv_title);
        operateLayout = root.findViewById(R.id.ll_operate);
        valueEdit = root.findViewById(R.id.et_temp);
        resetButton = root.findViewById(R.id.tv_reset);
        decreaseButton = root.findViewById(R.id.iv_minus);
        increaseButton = root.findViewById(R.id.iv_add);
        celsiusText = root.findViewById(R.id.tv_unit_c);
        fahrenheitText = root.findViewById(R.id.tv_unit_f);
        saveButton = root.findViewById(R.id.btn_save);
    }

    public View getRoot() {
        return root;
    }

    public static StandardTempBinding inflate(LayoutInflater inflater) {
        return new StandardTempBinding(inflater.inflate(R.layout.activity_standard_temp, null, false));
    }
}
