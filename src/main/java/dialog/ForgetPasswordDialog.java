/*
 * Builds and shows a one-off two-button message dialog from texts the caller passes in, and
 * reports the chosen button to a ForgetPasswordListener. Each show() call creates a new dialog and
 * keeps no state between calls. The content is parsed as HTML, while the title and button labels
 * are plain text. Either button dismisses the dialog before its callback runs, and the second
 * button can be hidden. Cancelling the dialog any other way calls neither listener method.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dralavia.periodcalendar.R;

public class ForgetPasswordDialog {
    /**
     * listener must not be null, because both click handlers call it without a check.
     */
    public void show(Context context, String title, String content, String positiveBtn, String negativeBtn, boolean showNegativeBtn, ForgetPasswordListener listener) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_forget_password, null);
        TextView titleTv, contentTv, positiveBtnTv, negativeBtnTv;
        View positiveBtnLayout, negativeBtnLayout;

        titleTv = rootView.findViewById(R.id.tv_title);
        contentTv = rootView.findViewById(R.id.tv_content);
        positiveBtnTv = rootView.findViewById(R.id.tv_btn1);
        positiveBtnLayout = rootView.findViewById(R.id.rl_btn1);
        negativeBtnTv = rootView.findViewById(R.id.tv_btn2);
        negativeBtnLayout = rootView.findViewById(R.id.rl_btn2);

        titleTv.setText(title);
        // Html.fromHtml lets the content carry markup such as <br> or <b>; the title is set as
        // plain text, so any tags in it would show literally.
        contentTv.setText(Html.fromHtml(content));

        positiveBtnTv.setText(positiveBtn);
        positiveBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closed even if
                // onPositive() throws.
                dialog.dismiss();
                listener.onPositive();
            }
        });

        negativeBtnTv.setText(negativeBtn);
        // When hidden, the label and click handler below are still set, but the button cannot be
        // tapped.
        negativeBtnLayout.setVisibility(showNegativeBtn ? View.VISIBLE : View.GONE);
        negativeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegative();
            }
        });

        // Features are requested before setContentView, as the window requires; the transparent
        // background and full-screen size are applied after show().
        dialog.supportRequestWindowFeature(1);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.show();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Each method is called after the dialog has already been dismissed.
     */
    public interface ForgetPasswordListener {
        void onPositive();

        void onNegative();
    }
}
