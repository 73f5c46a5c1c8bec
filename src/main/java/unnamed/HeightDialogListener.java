// Buttons of the height screen's out-of-range dialog (AddHeightActivity): 0 saves the value as typed, 1 reads the typed number in the suggested unit (cm<->m, in<->ft).
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddHeightActivity;

public final class HeightDialogListener implements DialogInterface.OnClickListener {
    private final AddHeightActivity activity;
    private final int action;

    public HeightDialogListener(AddHeightActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action == 0) {
            activity.saveAndFinish();
            return;
        }
        int unit = activity.unit;
        double typed;
        try {
            if (unit == 3) {
                String ft = ((EditText) activity.binding.feetInput).getText().toString().trim();
                String in = ((EditText) activity.binding.inchInput).getText().toString().trim();
                typed = (ft.isEmpty() ? 0 : Integer.parseInt(ft)) * 12 + (in.isEmpty() || in.equals(".") ? 0 : Double.parseDouble(in));
            } else {
                String text = ((EditText) activity.binding.heightInput).getText().toString().trim();
                typed = text.isEmpty() || text.equals(".") ? 0 : Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
            return;
        }
        int target = unit == 0 ? 2 : unit == 1 ? 3 : unit == 2 ? 0 : 1;
        // ft+in is kept as total inches, so a number meant as feet counts twelve times.
        double cm = RangeMapper.toCm(target, target == 3 ? typed * 12 : typed);
        activity.unit = target;
        LanguageUtil.setHeightUnit(target, activity);
        activity.updateUnitStyle();
        activity.showHeight(cm);
    }
}
