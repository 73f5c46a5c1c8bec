// Base of the new-UI setting screens: one back chain for the back key and back buttons, adaptive-size callbacks and a top bar that clears the status bar.
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dralavia.periodcalendar.BaseActivity;

public class BaseActivity2 extends BaseActivity {

    /** Skip the password check once when coming back (set before a sign-in or file picker). */
    public boolean dontCheckPwdOnce;

    /** Runs instead of the back chain while set (a page's own back step). */
    public final BackPressHandler backPressHandler = new BackPressHandler();

    /** Closes the page; pages that open another screen on closing override it. */
    public void finishPage() {
        finish();
    }

    /** The page's back arrow: closes the page. */
    public void onNavigateBack() {
        finish();
    }


    private final ArrayList<Function1<? super Integer, Unit>> dimensionCallbacks = new ArrayList<>();
    private int lastWidthDp = -1;
    private int lastHeightDp = -1;

    /** The screen shows the partner's data; read from the partner settings on create. */
    public boolean isPartnerMode;
    /** The dialog this screen shows now, if any. */
    public android.app.Dialog dialog;
    /** A partner invitation dialog is open. */
    public boolean hasInviteDialog;
    /** The partner prompt of this screen is open. */
    public boolean showPartnerPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        lastWidthDp = config.screenWidthDp;
        lastHeightDp = config.screenHeightDp;
        isPartnerMode = AppUtils.isPartnerMode(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostInit();
    }

    /** Runs once the screen has been created and its content set. */
    public void onPostInit() {
    }

    /** Results of screens started from here; screens dispatch on the request code. */
    public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /**
     * Registers a callback that runs each time the window's width or height changes; it receives
     * the new width in dp.
     */
    public void watchAdaptiveDimensions(Function1<? super Integer, Unit> callback) {
        if (callback != null) {
            dimensionCallbacks.add(callback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != lastWidthDp || newConfig.screenHeightDp != lastHeightDp) {
            lastWidthDp = newConfig.screenWidthDp;
            lastHeightDp = newConfig.screenHeightDp;
            for (Function1<? super Integer, Unit> callback : new ArrayList<>(dimensionCallbacks)) {
                callback.invoke(newConfig.screenWidthDp);
            }
        }
    }

    /** Pads the top bar by the status bar height, since the screen content starts at the top edge. */
    /** Keeps the bottom button above the navigation bar. */
    public static void applyInsets(View root, View bottomView) {
        int resId = root.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navHeight = resId > 0 ? root.getResources().getDimensionPixelSize(resId) : 0;
        if (root.getFitsSystemWindows()) {
            navHeight = 0;
        }
        bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), navHeight);
    }

    public static void adjustTopBar(View root, View topBar) {
        if (root == null || topBar == null) {
            return;
        }
        int resId = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resId > 0 ? root.getResources().getDimensionPixelSize(resId) : 0;
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
    }

    @Override
    public void onBackPressed() {
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed(); // a page's own back step (Compose BackHandler, fragments) comes first
            return;
        }
        if (backPressHandler.callback != null) {
            backPressHandler.callback.run();
            return;
        }
        onBackPressedCompat();
    }

    /** Back key: screens override this, or one of the later steps of the chain. */
    public void onBackPressedCompat() {
        onBackAction();
    }

    public void onBackAction() {
        onBack();
    }

    public void onBack() {
        handleBackPress();
    }

    /** The back step of screens that check permissions and unsaved edits before leaving. */
    public void handleBackPress() {
        handleBack();
    }

    /** The page's confirm step (what its save tick does); pages that save override it. */
    public void onConfirm() {
    }

    /** The back step screens with unsaved edits override to ask first. */
    public void handleBack() {
        confirmExit();
    }

    /** Asks before leaving a screen with unsaved edits; by default the screen just leaves. */
    public void confirmExit() {
        back();
    }

    public void back() {
        onFinishRequested();
    }

    public void onFinishRequested() {
        closePage();
    }

    public void closePage() {
        finish();
    }

    /** Reloads the screen's ad slot; screens with an ad override it. */
    public void refreshAdView() {
    }

    /** Runs the step after the rebuilt layout has been laid out (e.g. restoring the scroll position). */
    public void finishAdaptiveRebindAfterLayout(View root, final kotlin.jvm.functions.Function0<Unit> done) {
        root.post(new Runnable() {
            @Override
            public void run() {
                done.invoke();
            }
        });
    }

    /** True while the page rebuilds its layout for a new window size. */
    public boolean adaptiveRebinding;

    public boolean isAdaptiveRebinding() {
        return adaptiveRebinding;
    }

    /** Lets the content run under the system bars, keeping the bottom view above the navigation bar. */
    public static void applyWindowInsets(View root, View bottomView) {
        applyInsets(root, bottomView);
    }

    /** Keeps the top bar below the status bar (adjustTopBar). */
    public void fitStatusBar(View root, View topBar) {
        adjustTopBar(root, topBar);
    }
}
