/*
 * Chooses which opening-ad list to build from a plan label. getPlan reads the label from
 * AdPreferences on first use and caches it in a static field. loadPlan maps that label to one of
 * three AdConfigs calls, passing the device ad tags and the VIP flag. setPlan and
 * setPlanConditionally overwrite the cache directly; outside debug mode they always do, and in
 * debug mode only when forced.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import admodel.AdItem;

import app.ads2.AdConfigs;
import app.remoteconfig.AppSettings;
import debug.DebugMode;
import app.ads.AdPreferences;
import app.backup2.LogUtil;
import app.backup2.DeviceInfo;

public final class AdPlanManager {
    private static String cachedPlan;

    /**
     * 统一加载广告方案，封装 static cachedPlan 判断
     */
    public static final ArrayList<AdItem> loadPlan(Context context) {
        // Any label other than exactly "A" or "B", including the fallback "Def", selects the
        // default list.
        String plan = getPlan(context);
        if ("A".equals(plan)) {
            LogUtil.logObject("openH1 load PLAN_A");
            return AdConfigs.getOpenAdsVariantA(context, DeviceInfo.getInstance(context).getAdTagsJson(context), AppSettings.isVip(context));
        } else if ("B".equals(plan)) {
            LogUtil.logObject("openH1 load PLAN_B");
            return AdConfigs.getOpenAdsVariantB(context, DeviceInfo.getInstance(context).getAdTagsJson(context), AppSettings.isVip(context));
        } else {
            LogUtil.logObject("openH1 load PLAN_def");
            return AdConfigs.getOpenAds(context, DeviceInfo.getInstance(context).getAdTagsJson(context), AppSettings.isVip(context));
        }
    }

    public static final String getPlan(Context context) {
        // Preferences are reread only while the cache is null or empty, so setting an empty plan
        // makes the next call read the stored value again.
        if (TextUtils.isEmpty(cachedPlan)) {
            cachedPlan = AdPreferences.getString(context, "test_ad_value_open_ad_1", "Def");
            if (TextUtils.isEmpty(cachedPlan)) {
                cachedPlan = "Def";
            }
        }

        return cachedPlan;
    }

    public static final void setPlan(String plan) {
        setPlanConditionally(plan, false);
    }

    public static final void setPlanConditionally(String plan, boolean force) {
        if (!DebugMode.isEnabled() || force) {
            cachedPlan = plan;
        }
    }
}
