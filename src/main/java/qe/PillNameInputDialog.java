// Asks for a new reminder's kind (a medicine or a contraceptive method) and name; confirms only a non-empty name.
package qe;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralavia.periodcalendar.R;

import java.lang.ref.WeakReference;

import util.ToastUtil;

public class PillNameInputDialog {

    public interface Callback {
        /** type: 1 medicine, 3 pill, 5 ring, 7 patch, 9 injection, 11 IUD, 13 implant. */
        void onConfirm(int type, String name);
    }

    private static final int[] TYPES = {1, 3, 5, 7, 9, 11, 13};
    private static final int[] NAMES = {R.string.other_medicine, R.string.contraceptive_pill, R.string.contraceptive_vring,
            R.string.contraceptive_patch, R.string.contraceptive_injection, R.string.iud, R.string.contraceptive_implant};

    /** tag names the screen in the toast log. */
    public void show(Activity activity, Callback callback, String tag) {
        show(activity, callback);
    }

    public void show(final Activity activity, final Callback callback) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        final RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < TYPES.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(i + 1);
            button.setText(NAMES[i]);
            group.addView(button);
        }
        group.check(1);
        layout.addView(group);
        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        layout.addView(nameInput);
        new AlertDialogCompat.Builder(activity)
                .setTitle(R.string.add_pill_title)
                .setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(new WeakReference<android.content.Context>(activity),
                                    activity.getString(R.string.please_input_pill_name), "add pill: empty name");
                            return;
                        }
                        callback.onConfirm(TYPES[group.getCheckedRadioButtonId() - 1], name);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
