/*
 * Shows an AppCompatDialog with a caller-given title and two actions. The dialog fills the screen,
 * and its window background is made transparent. Cancel only closes the dialog. Disable closes it
 * and then calls the listener's onDisable.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dralavia.periodcalendar.R;

public class DisableFingerprintDialog {

    public void showDisableFingerprint(Context context, String title, final DisableFingerprintListener listener) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_disable_fingerprint, null);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        titleTV.setText(title);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener must be non-null, or tapping disable throws after the dialog has
                // closed.
                listener.onDisable();
            }
        });

        // The title feature is requested before setContentView, because window features can only
        // be requested before content is added.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        // The background and layout are set once the window exists after show. The transparent
        // background and MATCH_PARENT let the inflated layout cover the whole screen with no
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public interface DisableFingerprintListener {
        void onDisable();
    }
}
