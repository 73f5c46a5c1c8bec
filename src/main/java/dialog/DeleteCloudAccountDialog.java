/*
 * Confirmation dialog for deleting a cloud account, built on BaseDialog with an inflated layout.
 * Close only dismisses the dialog, and cancel also logs an analytics event. Delete logs its own
 * event, dismisses, and then calls the listener's onConfirm.
 */
package dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import analytics.EventTracker;
import unnamed.BaseDialog;

public class DeleteCloudAccountDialog extends BaseDialog {

    public DeleteCloudAccountDialog(Context context, final DeleteAccountListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_cloud_account, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_desc);
        // FILL_AND_STROKE with a 1.5 px stroke thickens the description glyphs, which makes the
        // text look bold.
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(1.5f);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(context, "setting_account", "delete account_二次delete");
                // Dismissing comes before onConfirm, so the listener runs with the dialog already
                // closed. The listener must be non-null, or this click throws.
                dismiss();
                listener.onConfirm();
            }
        });
        view.findViewById(R.id.rl_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(context, "setting_account", "delete account_二次cancle");
                dismiss();
            }
        });
        // The view goes to BaseDialog only after every handler on it is set.
        setDialogView(view);
    }

    public interface DeleteAccountListener {
        void onConfirm();
    }
}
