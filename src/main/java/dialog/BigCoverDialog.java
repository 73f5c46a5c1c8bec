/*
 * Builds and shows a themed dialog from a layout with a title, a tips text, an OK button and an
 * optional cancel button, each given as a string resource id. A button click reports to the
 * optional BigCoverListener and then dismisses the dialog, while cancelling the dialog reports
 * onDismiss instead. The dialog is shown before its content view is set. Any exception during
 * setup is printed and swallowed, so the caller gets no signal.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public class BigCoverDialog {

    /**
     * Passing 0 as buttonCancelId hides the cancel button. The other three ids must name existing
     * strings, otherwise getString throws after show() has run and the dialog stays up without the
     * inflated view.
     */
    public void showBigCover(Context context, int titleId, int tipsId,
                             int buttonOkId, int buttonCancelId,
                             final BigCoverListener listener) {
        try {
            final Dialog dialog = new ThemedAlertDialog.ThemedBuilder(context).create();
            dialog.show();
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_top_big_cover, null);
            TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
            TextView tipsTV = (TextView) dialogView.findViewById(R.id.tips);
            Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            String title = context.getResources().getString(titleId);
            String tips = context.getResources().getString(tipsId);
            String ok = context.getResources().getString(buttonOkId);
            titleTV.setText(title);
            tipsTV.setText(tips);
            okButton.setText(ok);

            // A resource id is never 0, so 0 serves as the "no cancel button" marker. INVISIBLE
            // rather than GONE keeps the button's space in the layout.
            if (buttonCancelId != 0) {
                cancelButton.setText(context.getResources().getString(buttonCancelId));
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancelClicked();
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                cancelButton.setVisibility(View.INVISIBLE);
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                    dialog.dismiss();
                }
            });
            // This fires only when the dialog is cancelled, such as by a back press. The button
            // handlers call dismiss, which does not run a cancel listener, so one close never
            // reports both a click and onDismiss.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            dialog.setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BigCoverListener {
        void onCancelClicked();

        void onOkClicked();

        void onDismiss();
    }
}
