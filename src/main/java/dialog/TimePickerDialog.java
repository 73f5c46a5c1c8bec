/*
 * Shows a TimePicker in a themed alert dialog that starts at the given hour and minute, and passes
 * the chosen time to an optional OnTimeSetListener when the set button is pressed. show()
 * delegates to showDialog, which inflates a new view and builds a new dialog on every call. The
 * wheel uses 12- or 24-hour display to match the device setting. Cancel, back and dismiss clear
 * the activity's mOnButtonClicked flag, so context must be a BaseActivity.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

public class TimePickerDialog extends ThemedAlertDialog {

    private Context context;
    private int hour;
    private int minute;
    private OnTimeSetListener listener;
    /**
     * An empty title shows the dialog with no title bar text.
     */
    private String title = "";
    private TimePicker timePicker;

    public TimePickerDialog(Context context, int hour, int minute, OnTimeSetListener listener) {
        super(context);
        this.context = context;
        this.hour = hour;
        this.minute = minute;
        this.listener = listener;
    }

    public static interface OnTimeSetListener {
        public void onTimeSet(int hour, int minute);
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.npc_dialog_time_picker, null);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        // The picker's child fields cannot take focus, so the time cannot be typed in and is set
        // only through the picker's controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // API 23 and later use setHour and setMinute. Older versions use the setCurrentHour and
        // setCurrentMinute pair.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }

        AlertDialog.Builder builder = new ThemedBuilder(context);
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.date_time_set).toUpperCase(), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener may be null, in which case OK only closes the dialog. The reading
                // uses the same API-level split as setting the time.
                if (listener != null) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        listener.onTimeSet(timePicker.getHour(), timePicker.getMinute());
                    } else {
                        listener.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    }
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel).toUpperCase(), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((BaseActivity) context).mOnButtonClicked = false;

            }
        });
        builder.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ((BaseActivity) context).mOnButtonClicked = false;
            }
        });
        builder.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ((BaseActivity) context).mOnButtonClicked = false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same as setTitle. It must be called before show() to take effect.
     */
    public void setDialogTitle(String title) {
        setTitle(title);
    }

    @Override
    public void show() {
        showDialog();
    }
}
