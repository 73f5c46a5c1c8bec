// View binding of res/layout/activity_add_temp.xml (the daily log's temperature screen).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class AddTempBinding {
    public final View root;
    public final View closeButton;
    public final TextView titleText;
    public final View currentTempLayout;
    public final TextView currentTempText;
    public final View tempInput;
    public final View decreaseButton;
    public final View helpButton;
    public final View increaseButton;
    public final TextView celsiusButton;
    public final TextView fahrenheitButton;
    public final View saveButton;

    private AddTempBinding(View root) {
        this.root = root;
        closeButton = root.findViewById(R.id.iv_close);
        titleText = root.findViewById(R.id.tv_title);
        currentTempLayout = root.findViewById(R.id.ll_current_temp);
        currentTempText = root.findViewById(R.id.tv_current_temp);
        tempInput = root.findViewById(R.id.et_temp);
        decreaseButton = root.findViewById(R.id.iv_minus);
        helpButton = root.findViewById(R.id.iv_help);
        increaseButton = root.findViewById(R.id.iv_add);
        celsiusButton = root.findViewById(R.id.tv_unit_c);
        fahrenheitButton = root.findViewById(R.id.tv_unit_f);
        saveButton = root.findViewById(R.id.iv_save);
    }

    public View getRoot() {
        return root;
    }

    public static AddTempBinding inflate(LayoutInflater inflater) {
        return new AddTempBinding(inflater.inflate(R.layout.activity_add_temp, null, false));
    }
}
