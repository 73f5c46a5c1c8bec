/*
 * Shows a native ad in a banner container and lays animated sprite effects over it, using an
 * AdController set up by this class. show stores the activity as the shared context, then builds
 * the controller from a NativeAdConfig (ad ids, enabled sources, size, request builder), a
 * view-holder factory, a 30-second interval and an effect list. It then starts loading into the
 * banner. When the ad is closed or fails, the controller is destroyed and a fallback view is
 * revealed, and hide does the same teardown on demand.
 */
package com.dralavia.periodcalendar.ads;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ads.card.NativeAdConfig;
import com.dralavia.periodcalendar.ads.card.NativeAdViewHolder;
import com.dralavia.periodcalendar.ads.controller.AdController;
import com.dralavia.periodcalendar.ads.effects.EffectBase;
import com.dralavia.periodcalendar.ads.effects.ResourceFrames;
import com.dralavia.periodcalendar.ads.effects.ShineAnimator;
import com.dralavia.periodcalendar.ads.effects.SlideShineButton;
import com.dralavia.periodcalendar.ads.effects.factories.DriftingSpriteFactory;
import com.dralavia.periodcalendar.ads.effects.factories.FallingSpriteFactory;
import com.dralavia.periodcalendar.ads.effects.factories.LeafSpriteFactory;
import com.dralavia.periodcalendar.ads.image.AdDisplayUtil;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.utils.AdUtils;
import com.dralavia.periodcalendar.view.PCImageView;

import java.util.ArrayList;
import java.util.List;

public class AdViewManager {
    private AdController adController;
    /**
     * Set by show and read by adConfig, createEffects and NativeAdView2, so show must run before
     * any of them is used.
     */
    private Context context;
    /**
     * Built once and reused, and createEffects rebuilds it only when it is null or empty.
     */
    private List<ShineAnimator> effects;
    /**
     * Configuration handed to AdController, which queries each getter. The size and enabled checks
     * read the context field at the time of the call.
     */
    NativeAdConfig adConfig = new NativeAdConfig() {
        @Override
        public String getAdSetting(Context context) {
            return AdUtils.getAdSetting(context);
        }

        @Override
        public String getFirstAdmobId() {
            return "ADMOB_UNIT_ID_3";
        }

        @Override
        public String getSecondAdmobId() {
            return "ADMOB_UNIT_ID_4";
        }

        @Override
        public String getThirdAdmobId() {
            return "ADMOB_UNIT_ID_5";
        }

        @Override
        public String getFourthAdmobId() {
            return "ADMOB_UNIT_ID_6";
        }

        @Override
        public String getFanPlacementId() {
            return "FAN_PLACEMENT_ID_3";
        }

        @Override
        public String getNetworkAppId() {
            return "NETWORK_APP_ID";
        }

        @Override
        public String getExtraPlacementId() {
            return "EXTRA_PLACEMENT_ID";
        }

        @Override
        public AdSize getAdSize() {
            // Width in dp is the screen width less 28, and height is eight ninths of that with a
            // floor of 250. A 1080-pixel screen at density 3 gives 332 by 295, while a 300 dp wide
            // screen gives 272 by 241, which is raised to 250.
            int widthPx = context.getResources().getDisplayMetrics().widthPixels;
            float density = context.getResources().getDisplayMetrics().density;
            int widthDp = (int) (widthPx / density - 28);
            int heightDp = widthDp * 8 / 9;

            if (heightDp < 250)
                heightDp = 250;

            return new AdSize(widthDp, heightDp);
        }

        @Override
        public int getNetworkPlacementId() {
            return 146779;
        }

        @Override
        public boolean isFirstOptionEnabled() {
            // Disabled on API level 18 and whenever AdUtils.isAdRestricted reports the context as
            // restricted. The third option uses the same rule.
            return Build.VERSION.SDK_INT != 18 && !AdUtils.isAdRestricted(context);
        }

        @Override
        public boolean isSecondOptionEnabled() {
            return AdUtils.isSecondOptionEnabled(context);
        }

        @Override
        public boolean isThirdOptionEnabled() {
            return Build.VERSION.SDK_INT != 18 && !AdUtils.isAdRestricted(context);
        }

        @Override
        public boolean isFourthOptionEnabled() {
            return true;
        }

        @Override
        public boolean isFifthOptionEnabled() {
            return true;
        }

        @Override
        public boolean isSixthOptionEnabled() {
            return AdUtils.isSixthOptionEnabled(context);
        }

        @Override
        public boolean isSeventhOptionEnabled() {
            return true;
        }

        @Override
        public int getPreferredIndex() {
            return -1;
        }

        @Override
        public AdRequest.Builder createRequestBuilder(Context context) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // The builder gets a(true) only when AdUtils.shouldFlagAdRequest holds for the passed
            // context, which is the controller's argument rather than the context field.
            if (AdUtils.shouldFlagAdRequest(context)) {
                builder.a(true);
            }
            return builder;
        }

    };

    /**
     * layoutBanner receives the ad. fullView may be null, and otherwise it is made visible once
     * the ad goes away through close or failure.
     */
    public void show(Activity context, final FrameLayout layoutBanner, final View fullView) {
        this.context = context;
        adController = new AdController(context, new AdController.AdManagerOptions() {

            @Override
            public NativeAdViewHolder createViewHolder() {
                return new NativeAdView2();
            }

            @Override
            public NativeAdConfig getConfig() {
                return adConfig;
            }

            @Override
            public int getIntervalMillis() {
                return 30 * 1000;
            }

            @Override
            public List<ShineAnimator> getEffects() {
                return createEffects();
            }
        });

        // Close and failure are handled alike: the controller is destroyed and cleared, so a later
        // hide returns false, and the fallback view is shown.
        adController.setCallback(new AdController.AdCallback() {
            @Override
            public void onAdClosed() {
                if (null != adController) {
                    adController.destroy();
                    adController = null;
                }

                if (fullView != null) {
                    fullView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed() {
                if (null != adController) {
                    adController.destroy();
                    adController = null;
                }

                if (fullView != null) {
                    fullView.setVisibility(View.VISIBLE);
                }
            }
        });

        adController.load(layoutBanner);

    }

    /**
     * Effect type 0 from AppSettings2 gives two endlessly restarting animators, drifting and
     * falling sprites that share one EffectBase frame source. Any other type gives one leaf-style
     * animator over bubble drawables. All animators share one anti-aliased Paint and a bounds rect
     * covering the full screen.
     */
    private List<ShineAnimator> createEffects() {
        // Once the list is non-empty, it is returned as is, so a later change of effectType or
        // screen size has no effect on this instance.
        if (effects == null || effects.isEmpty()) {
            effects = new ArrayList<>();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rect = new Rect(0, 0, AdDisplayUtil.getScreenWidth(context), AdDisplayUtil.getScreenHeight(context));

            if (AppSettings2.getInstance().effectType == 0) {
                EffectBase baseFrames = new EffectBase(context);

                DriftingSpriteFactory driftingFactory = new DriftingSpriteFactory(context, baseFrames);
                ShineAnimator driftingAnimator = new ShineAnimator(driftingFactory, rect, paint);
                // A repeat count of -1 equals ValueAnimator.INFINITE.
                driftingAnimator.setRepeatCount(-1);
                driftingAnimator.setRepeatMode(ValueAnimator.RESTART);
                effects.add(driftingAnimator);

                FallingSpriteFactory fallingFactory = new FallingSpriteFactory(context, baseFrames);
                ShineAnimator fallingAnimator = new ShineAnimator(fallingFactory, rect, paint);
                fallingAnimator.setRepeatCount(-1);
                fallingAnimator.setRepeatMode(ValueAnimator.RESTART);

                effects.add(fallingAnimator);
            } else {
                ResourceFrames resourceFrames = new ResourceFrames(context, new int[]{R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_1});
                LeafSpriteFactory factory1 = new LeafSpriteFactory(context, resourceFrames);
                ShineAnimator animator1 = new ShineAnimator(factory1, rect, paint);
                animator1.setRepeatCount(-1);
                animator1.setRepeatMode(ValueAnimator.RESTART);

                effects.add(animator1);
            }
        }

        return effects;
    }

    /**
     * Returns true only if a controller was live and has now been destroyed. A second call, or a
     * call after close or failure, returns false.
     */
    public boolean hide() {

        boolean hide = false;

        if (null != adController) {
            adController.destroy();
            adController = null;

            hide = true;
        }

        return hide;
    }

    /**
     * Holder over an inflated native_ad_layout. It reads the outer context field, so it can only
     * be built after show has set it. The root starts GONE and stays hidden until showAdView.
     */
    class NativeAdView2 extends NativeAdViewHolder {

        View adView = null;

        public NativeAdView2() {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, null);
            adView.setVisibility(View.GONE);
        }

        @Override
        public PCImageView getCoverImage() {
            PCImageView imgMain = (PCImageView) adView.findViewById(R.id.cover_image);

            // The cover keeps a 600 by 314 aspect at full screen width, so a 1080-pixel screen
            // gives a height of 1080 * 314 / 600 = 565 pixels.
            int realWidth = AdDisplayUtil.getScreenWidth(context);
            int adHeight = 314;
            int adWidth = 600;
            int realHeight = realWidth * adHeight / adWidth;

            ViewGroup.LayoutParams lp = imgMain.getLayoutParams();
            lp.height = realHeight;
            imgMain.setLayoutParams(lp);

            return imgMain;
        }

        @Override
        public void setAdKey(String adKey) {
        }

        @Override
        public PCImageView getIconImage() {
            return null;
        }

        @Override
        public TextView getTitleView() {
            return (TextView) adView.findViewById(R.id.title);
        }

        @Override
        public TextView getBodyView() {
            return (TextView) adView.findViewById(R.id.body);
        }

        @Override
        public SlideShineButton getActionButton() {
            return (SlideShineButton) adView.findViewById(R.id.btn_action);
        }

        @Override
        public View getFanLayout() {
            return adView.findViewById(R.id.fan_native_layout);
        }

        @Override
        public View getAdmobLayout() {
            return adView.findViewById(R.id.admob_native_layout);
        }

        @Override
        public void updateSize(int adId, int size) {

        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public View getAdChoiceView() {
            return adView.findViewById(R.id.ad_choice);
        }

        @Override
        public void showAdView() {
            if (adView != null && adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean handleAction(boolean useInfo) {
            return false;
        }
    }

}
