/*
 * Base activity for the new UI screens. It wraps each screen's content in a PCRootLayout that
 * triggers the PIN page and can carry the skin background. It also loads a bottom banner ad into
 * ad_layout and reacts to partner-binding broadcasts. A PartnerReceiver is registered in onResume
 * and unregistered in onPause, and its listener decides from the bind ids read at resume time
 * whether a broadcast should end the partner link. The unbind and logout paths show a confirmation
 * dialog only on NewUserActivity and clear partner data directly elsewhere. Both paths meet in
 * clearPartnerData, which always ends by resetting the pending-bind flag.
 */
package com.dralavia.periodcalendar.newui.ui.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ads.SecondPageBannerAd;
import com.dralavia.periodcalendar.dialog.PartnerDialogBuilder;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerReceiver;
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2;
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity;
import com.dralavia.periodcalendar.view.PCRootLayout;

import unnamed.AppConfig;
import hi.AppSettings;
import hi.SkinDirectoryProvider;

import ii.AdDisableChecker;
import ii.AdEligibilityChecker;
import ii.DatabaseConfig;
import ii.UserSession;

import java.io.File;
import java.util.Objects;

import on.AdPlacementHelper;
import on.AdProviderRegistry;
import on.SessionResetter;

import np.AdRequestFactory;

import pp.AdSizeSpec;

import qi.EventLogger;

import qp.NativeAdConfigBuilder;

import com.dralavia.periodcalendar.theme.ThemeHelper;

import unnamed.LocaleContextWrapper;

import zl.BitmapLoader;

import billing.SubscriptionManager;

public abstract class BaseNewActivity extends BaseActivity {

    /**
     * Holds the partner confirmation dialog that is currently shown, so a second broadcast does
     * not stack another one on top of it.
     */
    private Dialog dialog;
    /**
     * A new receiver is created on every resume and unregistered on the next pause.
     */
    protected PartnerReceiver partnerReceiver;

    /**
     * Result of the skin lookup. resourceId is always a valid drawable, while imagePath stays
     * empty unless a custom skin image file exists on disk.
     */
    private static class SkinBackground {
        public final int resourceId;
        public final String imagePath;
        
        public SkinBackground(int resId, String path) {
            this.resourceId = resId;
            this.imagePath = path;
        }
    }

    /**
     * Maps the four built-in skin package names to their drawables. Any other name is treated as a
     * downloaded skin whose image is expected at <skin directory>/<package name>.jpg. For example,
     * a package "a.b" resolves to ".../a.b.jpg" only if that file exists. Otherwise imagePath
     * stays empty and the default pink drawable remains the fallback resource.
     */
    private SkinBackground loadSkinBackground() {
        String skinPackageName = ThemeHelper.getSkinPackageName(this);
        
        int resourceId = R.drawable.bg_main_white_pink;
        String imagePath = "";
        
        // Check for built-in themes first
        switch (ThemeHelper.getSkinPackageName(BaseNewActivity.this)) {
            case "com.dralavia.periodcalendar.skin.new.main1":
                resourceId = R.drawable.bg_main_white_pink;
                break;
            case "com.dralavia.periodcalendar.skin.new.main2":
                resourceId = R.drawable.bg_main_white_purple;
                break;
            case "com.dralavia.periodcalendar.skin.new.main3":
                resourceId = R.drawable.bg_main_white_yellow;
                break;
            case "com.dralavia.periodcalendar.skin.new.main4":
                resourceId = R.drawable.bg_main_theme_6;
                break;
            default:
                // Use a custom skin image from the skin directory
                String skinBgPath = SkinDirectoryProvider.getSkinDirectory(BaseNewActivity.this).getAbsolutePath();
                skinBgPath += File.separator + skinPackageName + ".jpg";
                File skinFile = new File(skinBgPath);
                if (skinFile.exists()) {
                    imagePath = skinBgPath;
                }
                break;
        }
        
        return new SkinBackground(resourceId, imagePath);
    }
    
    /**
     * Reapplies the skin to an already inflated screen by inspecting the first child of
     * android.R.id.content. The background is changed only when that child is a PCRootLayout. If
     * there is no child, or any step throws, the activity is recreated instead.
     */
    public void applySkinBackground() {
        try {
            ViewGroup rootView = findViewById(android.R.id.content);
            View customRootView = rootView.getChildAt(0);
            
            if (customRootView != null) {
                if (customRootView instanceof PCRootLayout) {
                    SkinBackground background = loadSkinBackground();
                    
                    // A custom image path is tried first; resourceId still serves as the fallback
                    // when the bitmap cannot be loaded.
                    if (!background.imagePath.isEmpty()) {
                        // Try to load the custom skin image
                        Bitmap bitmap = BitmapLoader.INSTANCE.loadBitmap(this, background.imagePath);
                        if (bitmap != null) {
                            customRootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        } else {
                            // Fallback to resource drawable
                            customRootView.setBackgroundResource(background.resourceId);
                        }
                    } else {
                        // Use built-in theme drawable
                        customRootView.setBackgroundResource(background.resourceId);
                    }
                }
            } else {
                recreate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            recreate();
        }
    }

    @Override
    protected void checkAd() {
        // Nothing is loaded when ads are disabled, or when ad_layout already has children, which
        // keeps a second banner from being added on repeated calls.
        super.checkAd();
        if (AdDisableChecker.isAdDisabled(BaseNewActivity.this)) {
            return;
        }
        if (ad_layout == null || ad_layout.getChildCount() <= 0) {
            // Entry and settings screens form one group: they use the main second-page ad when
            // eligible and initAd otherwise.
            boolean isSpecialPage = this instanceof EntryActivity || ((Object) this) instanceof SettingActivity;

            if (isSpecialPage) {
                if (AdEligibilityChecker.shouldLoadMainSecondAd(BaseNewActivity.this)) {
                    initMainSecondAd();
                    if (!AdEligibilityChecker.shouldSkipThreePageAd()) {
                        initThreePageAd(false);
                    }
                } else {
                    initAd();
                }
            }
            // All other screens except PeriodEditActivity get the banner unless dontLoadBannerAd
            // is set.
            if (!dontLoadBannerAd && !isSpecialPage && !(((Object) this) instanceof PeriodEditActivity)) {
                initThreePageAd(true);
            }
        }
    }

    @Override
    protected void setContentViewCustom(int layoutId) {
        // The layout is inflated without a parent, so its own layout params are replaced by the
        // MATCH_PARENT params added in the View overload.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        setContentViewCustom(view, false);
    }

    @Override
    protected void setContentViewCustom(View v, boolean isHome) {
        // Every screen's content goes into a PCRootLayout, whose pin-check callback opens the
        // password page.
        PCRootLayout rootView = new PCRootLayout(this);
        rootView.setPinCheckListener(new PCRootLayout.PinCheckListener() {
            @Override
            public void onPinCheck() {
                // hasOpenInputPwdPage is set before startActivity, so repeated pin checks launch
                // the password page only once until that flag is cleared elsewhere.
                if (hasOpenInputPwdPage) {
                    return;
                }
                if (dontCheckPwd) {
                    return;
                }
                hasOpenInputPwdPage = true;
                Intent intent = AppSettings.createPasswordIntent(BaseNewActivity.this, UserSession.getLockType(BaseNewActivity.this));
                // only_input is passed to the password page together with the lock type from the
                // user session.
                intent.putExtra("only_input", true);
                startActivity(intent);
            }
        }, dontCheckPwd);
        // The fixed custom_root id lets other code locate this wrapper.
        rootView.setId(R.id.custom_root);
        // Only home screens get the status bar update and skin background here; other screens keep
        // the layout's own background.
        if (isHome) {
            updateStatusBar();
            SkinBackground background = loadSkinBackground();
            
            if (!background.imagePath.isEmpty()) {
                // Try to load the custom skin image
                Bitmap bitmap = BitmapLoader.INSTANCE.loadBitmap(this, background.imagePath);
                if (bitmap != null) {
                    rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    // Fallback to resource drawable
                    rootView.setBackgroundResource(background.resourceId);
                }
            } else {
                // Use built-in theme drawable
                rootView.setBackgroundResource(background.resourceId);
            }
        }
        rootView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdPlacementHelper.attachRootLayout(this, rootView);
        // The root layout is handed to the ad placement helper before it becomes the content view.
        setContentView(rootView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context applies the app's locale to every resource lookup in these
        // screens.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Returns true if either exit flag caused finish(). exitToAdPage opens AdActivity and clears
     * itself only from SettingActivity; every other screen just finishes and leaves the flag set.
     */
    @Override
    protected boolean exitBase() {
        boolean exited = false;
        if (AppConfig.getInstance().exitApp) {
            finish();
            exited = true;
        }
        if (AppConfig.getInstance().exitToAdPage) {
            if (((Object) this) instanceof SettingActivity) {
                startActivity(new Intent(this, AdActivity.class));
                AppConfig.getInstance().exitToAdPage = false;
            }
            finish();
            exited = true;
        }
        return exited;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a pause that happens before any resume has created the receiver.
        if (partnerReceiver != null) {
            unregisterReceiver(partnerReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        partnerReceiver = new PartnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("partner_bind_from_a");
        filter.addAction("partner_bind_from_b");
        filter.addAction("partner_bind_from_a_logout");
        filter.addAction("partner_bind_from_b_logout");
        filter.addAction("partner_bind_success");
        // On Android 13 and later, a runtime receiver must declare its export state.
        // RECEIVER_NOT_EXPORTED restricts it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(partnerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(partnerReceiver, filter);
        }

        // A pending bind counts as linked to A without comparing ids. Otherwise A is matched only
        // when the stored bind id equals the id saved in the user session, for example 7 and 7. B
        // has no pending shortcut.
        boolean isReceiverFromA = false;
        if (AppConfig.getInstance().partnerBindPending) {
            isReceiverFromA = true;
        } else if (DatabaseConfig.hasPartnerA(this)) {
            isReceiverFromA = DatabaseConfig.getBindIdFromA(this) == UserSession.getSavedBindIdFromA(this);
        }
        boolean isReceiverFromB = DatabaseConfig.hasPartnerB(this) && DatabaseConfig.getBindIdFromB(this) == UserSession.getSavedBindIdFromB(this);
        // Values are copied into effectively final locals so the listener can capture the state as
        // it was at this resume.
        boolean finalIsReceiverFromA = isReceiverFromA;
        boolean finalIsReceiverFromB = isReceiverFromB;
        partnerReceiver.setListener(new PartnerReceiver.OnActionListener() {
            @Override
            public void onAction(String action) {
                // A bind broadcast from A or B ends the link only when that side matched above,
                // while either logout broadcast always triggers the logout path.
                if (Objects.equals(action, "partner_bind_from_a") && finalIsReceiverFromA) {
                    EventLogger.getInstance().log(BaseNewActivity.this, "PartnerReceiverStopFromA");
                    showUnbindDialog();
                } else if (Objects.equals(action, "partner_bind_from_b") && finalIsReceiverFromB) {
                    EventLogger.getInstance().log(BaseNewActivity.this, "PartnerReceiverStopFromB");
                    showUnbindDialog();
                } else if (Objects.equals(action, "partner_bind_from_a_logout") || Objects.equals(action, "partner_bind_from_b_logout")) {
                    EventLogger.getInstance().log(BaseNewActivity.this, "PartnerReceiverLogout");
                    showLogoutDialog();
                }
            }
        });
        // 新用户页面查询伙伴绑定状态
        if (((Object) this) instanceof NewUserActivity && !(DatabaseConfig.hasBindRecordA(this) || DatabaseConfig.hasBindRecordB(this))) {
            PartnerRepository2.queryBindState(this, () -> null, () -> {
                EventLogger.getInstance().log(BaseNewActivity.this, "bindQueryStopB");
                // The dialog is posted to the main looper so it is created on the UI thread,
                // whatever thread runs the callback.
                new Handler(Looper.getMainLooper()).post(BaseNewActivity.this::showUnbindDialog);
                return null;
            }, () -> null);
            PartnerRepository2.queryPartnerState(this, () -> null, () -> {
                // The partner state callback either asks the user, when the partner ended the
                // link, or clears the data right away.
                if (DatabaseConfig.isUnbindByPartner(this)) {
                    showUnbindDialog();
                } else {
                    clearPartnerData();
                }
                return null;
            });
        }
    }

    /**
     * Only NewUserActivity asks for confirmation; confirming clears partner data and dismissing
     * does nothing. Other screens clear at once. An already visible dialog makes the call a no-op.
     */
    private void showUnbindDialog() {
        if (((Object) this) instanceof NewUserActivity) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            PartnerDialogBuilder partnerDialogBuilder = new PartnerDialogBuilder();
            dialog = partnerDialogBuilder.showConfirmDialog(BaseNewActivity.this, getString(R.string.partner_dialog_checkstop),
                    getString(R.string.partner_dialog_stop_desc), "", getString(R.string.skip_continue),
                    () -> {
                        clearPartnerData();
                        return null;
                    }, () -> null, false);
        } else {
            clearPartnerData();
        }
    }

    /**
     * Same flow as showUnbindDialog, but with the password-check title and logout description.
     */
    private void showLogoutDialog() {
        if (((Object) this) instanceof NewUserActivity) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            PartnerDialogBuilder partnerDialogBuilder = new PartnerDialogBuilder();
            dialog = partnerDialogBuilder.showConfirmDialog(BaseNewActivity.this, getString(R.string.partner_dialog_checkpwd),
                    getString(R.string.partner_dialog_log_desc), "", getString(R.string.skip_continue),
                    () -> {
                        clearPartnerData();
                        return null;
                    }, () -> null, false);
        } else {
            clearPartnerData();
        }
    }

    private void clearPartnerData() {
        // Cleanup runs only when some partner link or a pending bind exists. In that case the
        // messaging token is deleted and the stored push token is emptied once deletion completes.
        if (DatabaseConfig.hasPartnerB(this) || DatabaseConfig.hasPartnerA(this) || AppConfig.getInstance().partnerBindPending) {
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> DatabaseConfig.setPushToken(this, ""));

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(13);
            // When the partner's subscription is in use and the user has none of their own,
            // partner info is cleared and the session is reset, and the partner databases are
            // kept. Otherwise both partner databases are deleted.
            if (DatabaseConfig.isPartnerSubscribed(this) && !SubscriptionManager.getInstance().isSubscribed(this)) {
                PartnerRepository2.clearPartnerInfo(this);
                SessionResetter.reset(this);
            } else {
                // The B flag is read before clearPartnerInfo, so the decision uses the state as it
                // was before clearing.
                boolean fromB = DatabaseConfig.isDataFromB(this);
                PartnerRepository2.clearPartnerInfo(this);
                this.deleteDatabase("PC_Partner.db");
                this.deleteDatabase("PC_PILL_Partner.db");
                // When the data came from B, the data is reloaded and the tab screen is restarted
                // on a cleared stack. That way no screen keeps showing the partner's records.
                if (fromB) {
                    AppConfig.getInstance().partnerDataLoaded = false;
                    AppSettings.reloadData(this);
                    Intent intent = new Intent(this, TabActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, 0);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
        // The pending flag is reset on every path, including when there was nothing to clear.
        AppConfig.getInstance().partnerBindPending = false;
    }

    /**
     * Loads the same banner as initMainSecondAd.
     */
    private void initThreePageAd(Boolean isNeedSizeReset) {
        initMainSecondAd();
    }

    private void initMainSecondAd() {
        // Themed layouts resolve ad_layout through the theme helper and pin the banner to the
        // bottom centre.
        if (mSetTheme) {
            ad_layout = findViewById(ThemeHelper.getThemedViewId(BaseNewActivity.this, R.id.ad_layout));
            ad_layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            ad_layout = findViewById(R.id.ad_layout);
        }
        // A banner that is already loaded is shown at once. Otherwise a 60dp native banner request
        // is built, and the loaded state is observed with this activity as owner.
        if (SecondPageBannerAd.getInstance().isReady(this)) {
            SecondPageBannerAd.getInstance().showAd(ad_layout);
            AdPlacementHelper.adjustBannerLayout(BaseNewActivity.this, ad_layout);
        } else {
            NativeAdConfigBuilder builder = new NativeAdConfigBuilder();
            builder.setAdType(3);
            builder.setAdSize(new AdSizeSpec(-1.0F));
            builder.setHeightDp(60);
            builder.setNativeLayout(R.layout.ad_fan_native_banner_60);
            builder.setRootLayout(R.layout.ad_native_banner_root_60);
            SecondPageBannerAd.
                    getInstance().
                    loadAd(this, AdRequestFactory.createRequest(this, AdProviderRegistry.getInstance(this).getAdConfig(this), builder), true, false);
            SecondPageBannerAd.getInstance().getLoaded().observe(BaseNewActivity.this, isLoadSuccess -> onSecondAdLoaded(isLoadSuccess));
        }
    }

    /**
     * Shows the banner only after a successful load and only while the slot is still empty, so an
     * ad shown earlier is not replaced or duplicated.
     */
    private void onSecondAdLoaded(Boolean isLoadSuccess) {
        if (isLoadSuccess) {
            if (ad_layout == null || ad_layout.getChildCount() == 0) {
                if (SecondPageBannerAd.getInstance().isReady(BaseNewActivity.this)) {
                    SecondPageBannerAd.getInstance().showAd(ad_layout);
                    AdPlacementHelper.adjustBannerLayout(BaseNewActivity.this, ad_layout);
                }
            }
        }
    }
}
