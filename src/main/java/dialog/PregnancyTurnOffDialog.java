/*
 * Asks the user to confirm turning pregnancy mode off. The message depends on type. On confirm it
 * clears the pregnant setting and tells DateUtils that the mode changed. It then clears the
 * pregnancy flag on the first entry of DateUtils.periodList, recalculates that entry's length and
 * saves it. Finally it calls the turn-off listener and, when set, the done callback, in that
 * order.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;

/**
 * 关闭孕期模式的提示框
 */
public class PregnancyTurnOffDialog {
    private TurnOffListener listener;
    private ActionCallback doneListener;

    public void setListener(TurnOffListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭孕期弹出提示框 type=0 当前孕期 type=1 删除孕期
     */
    public void showTurnOffConfirm(final Context context, final int type) {
        AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
        String tip = context.getString(R.string.tip);
        builder.setTitle(tip);
        // A type other than 0 or 1 gives a dialog with a title but no message.
        switch (type) {
            case 0:
                builder.setMessage(context.getString(R.string.now_pregnancy));
                break;
            case 1:
                builder.setMessage(context.getString(R.string.delete_pregnant_start_tip));
                break;
        }
        String turnOff = context.getString(R.string.turn_off);
        builder.setPositiveButton(turnOff, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsUtils.setPregnant(context, false);
                DateUtils.onPregnancyModeChanged(context, true);
                // Entry 0 must exist: get(0) on an empty list throws inside the click handler.
                PeriodCompat period = DateUtils.periodList
                        .get(0);
                period.setPregnancy(false);
                period.setPeriod_length(DateUtils.dateHelper.calculatePeriodLength(context, period));
                DateUtils.dateHelper.updatePeriod(context, period);
                if (listener != null) {
                    listener.onTurnOff();
                }
                if (doneListener != null) {
                    doneListener.onDone();
                }
            }
        });
        String cancel = context.getString(R.string.cancel);
        // A null handler just closes the dialog, and no setting or record changes.
        builder.setNegativeButton(cancel, null);
        builder.show();
    }


    public interface TurnOffListener {
        void onTurnOff();
    }

}
