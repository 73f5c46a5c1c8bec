/*
 * Shows a non-cancelable, full-screen, transparent loading dialog with a Lottie animation. Once
 * timeoutMillis has passed and the dialog is still showing, the TimeoutListener is told, and the
 * dialog closes itself 1000 ms later.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.widget.LottieView;

import app.res.Ids;
import app.res.Layouts;
import app.res.Styles;

public class AdLoader extends Dialog {
    /**
     * The constructor always replaces this default.
     */
    private int timeoutMillis = 1000;
    private TimeoutListener listener;

    public AdLoader(Context context, int timeoutMillis, AdRequest request) {
        super(context, Styles.loadingDialogTheme);

        // Neither the back key nor an outside tap closes the dialog; only dismiss or the timers
        // do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Always waits a fixed 1000 ms, not timeoutMillis. With timeoutMillis 3000, the listener fires
     * about 3000 ms after onCreate and the dialog closes about 4000 ms after it.
     */
    private void scheduleAutoDismiss() {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1000);
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * Errors from closing are printed instead of thrown, so the timer and callers need no guard
     * around this call.
     */
    @Override
    public synchronized void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.loadingDialog);
        LottieView lottie = (LottieView) findViewById(Ids.loadingAnimation);
        if(lottie != null) {
            lottie.setLottiePath("ad_full_loading.json");
            lottie.c(true);
        }

        // The timeout is measured from onCreate, which runs when the dialog is first shown, not
        // from construction.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was closed before the timeout, neither the listener nor the
                // auto-dismiss runs.
                if (AdLoader.this.isShowing()) {
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    scheduleAutoDismiss();
                }
            }
        }, timeoutMillis);
    }

    @Override
    protected void onStart() {
        // -1 is MATCH_PARENT, so the window fills both width and height.
        try {
            // set transparent background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // set full screen
            getWindow().setLayout(-1, -1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void show() {

        super.show();
    }
}
