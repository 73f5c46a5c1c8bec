// A number-and-unit picker (e.g. every 3 months): dialog.NumberPickerDialog with the listener and setters the IUD screen calls.
package qe;

import com.dralavia.periodcalendar.BaseActivity;

import java.util.ArrayList;

import dialog.NumberPickerDialog;

public class ListPickerDialog extends NumberPickerDialog {

    public interface OnListPickListener {
        /** value is the picked number, unit the index of the picked unit. */
        void onListPick(int which, int value, int unit);
    }

    private int visibleItemCount;

    public ListPickerDialog(BaseActivity activity, int minValue, int value, int maxValue, final OnListPickListener listener) {
        super(activity, minValue, value, maxValue, new OnValuesSetListener() {
            @Override
            public void onValuesSet(int left, int center, int right) {
                listener.onListPick(left, center, right);
            }
        });
    }

    /** The unit names (singular, plural) and the unit picked at first. */
    public void setUnits(ArrayList<Integer[]> units, int unit) {
        setOptions(units, unit);
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }
}
