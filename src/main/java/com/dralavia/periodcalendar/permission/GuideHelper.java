/*
 * Decides whether to send the user to a battery-optimization guide or a permission video guide,
 * and reports whether reminders exist that such guidance would protect. Each guide check starts
 * from a built-in JSON rule list. When a remote string is stored in AdPreferences and parses, it
 * replaces that list. The check then walks the rules, matching Build.MANUFACTURER, the exact
 * Build.VERSION.RELEASE and the home launcher package. showGuide runs the battery check first and
 * acts on the first check that passes, while shouldShowGuide runs the same two checks with no side
 * effects.
 */
package com.dralavia.periodcalendar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdPreferences;

import analytics.EventTracker;

import app.core.DateUtils;

import app.remoteconfig.SettingsUtils;

import app.backup2.AppUtil;

public class GuideHelper {

    /**
     * Default battery rules: an array of objects, each with a manufacturer name and a configs
     * list, where each config holds an app list of launcher packages and an os list of release
     * strings. Two makers are covered, each for releases 9 and 10. The shape must match what
     * shouldShowBatteryGuide reads, since a remote string replaces the whole array.
     */
    private static JSONArray batteryConfigs(Context context) {
        JSONArray array = new JSONArray();
        try {
            JSONObject config;
            JSONArray configs;
            JSONObject obj;
            JSONArray appArray;
            // samsung
            configs = new JSONArray();
            config = new JSONObject();
            appArray = new JSONArray();
            appArray.put("com.sec.android.app.launcher");
            config.put("app", appArray);
            JSONArray osArray = new JSONArray();
            osArray.put("9");
            osArray.put("10");
            config.put("os", osArray);
            configs.put(config);

            obj = new JSONObject();
            obj.put("manufacturer", "samsung");
            obj.put("configs", configs);
            array.put(obj);

            // huawei
            configs = new JSONArray();
            config = new JSONObject();
            appArray = new JSONArray();
            appArray.put("com.huawei.android.launcher");
            config.put("app", appArray);
            osArray = new JSONArray();
            osArray.put("9");
            osArray.put("10");
            config.put("os", osArray);
            configs.put(config);

            obj = new JSONObject();
            obj.put("manufacturer", "huawei");
            obj.put("configs", configs);
            array.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Video rules use the same shape as batteryConfigs but cover older releases, and they are
     * built only for some languages.
     */
    private static JSONArray videoConfigs(Context context) {
        JSONArray array = new JSONArray();
        try {
            Configuration configuration = context.getResources().getConfiguration();
            String localeLanguage = configuration.locale.getLanguage();
            String defaultLanguage = Locale.getDefault().getLanguage();
            boolean isLocalesupport =
                    localeLanguage.equals("en") || localeLanguage.equals("es") || localeLanguage.equals(
                            "ru") || localeLanguage.equals("pt");
            boolean isDefaultLanguagesupport = defaultLanguage.equals("en") || defaultLanguage.equals(
                    "es") || defaultLanguage.equals("pt") || defaultLanguage.equals("ru");
            // Either the resource configuration locale or the JVM default locale counts; a device
            // set to de with a default of pt still gets the rules. If neither is en, es, ru or pt,
            // the empty array makes shouldShowVideoGuide return false unless a remote string
            // supplies rules.
            boolean isSupport = isLocalesupport || isDefaultLanguagesupport;
            if (!isSupport)
                return array;
            JSONObject config;
            JSONArray configs;
            JSONObject obj;
            JSONArray appArray;
            // samsung
            configs = new JSONArray();
            config = new JSONObject();
            appArray = new JSONArray();
            appArray.put("com.sec.android.app.launcher");
            config.put("app", appArray);
            JSONArray osArray = new JSONArray();
            osArray.put("8.1.0");
            osArray.put("8.0.0");
            osArray.put("7.1.1");
            osArray.put("7.0");
            config.put("os", osArray);
            configs.put(config);

            obj = new JSONObject();
            obj.put("manufacturer", "samsung");
            obj.put("configs", configs);
            array.put(obj);

            // huawei
            configs = new JSONArray();
            config = new JSONObject();
            appArray = new JSONArray();
            appArray.put("com.huawei.android.launcher");
            config.put("app", appArray);
            osArray = new JSONArray();
            osArray.put("8.0.0");
            osArray.put("8.1.0");
            config.put("os", osArray);
            configs.put(config);

            obj = new JSONObject();
            obj.put("manufacturer", "huawei");
            obj.put("configs", configs);
            array.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns true as soon as any reminder source is active. The sources are water reminders, flag
     * bits 2 or 4 on their own, bit 1 or bit 64 only when their matching reminder JSON is
     * non-empty, or any stored pill for the current user id. Example: flags 65 with an empty
     * period JSON but a non-empty input JSON passes the bit 1 test and returns true on bit 64. Any
     * exception along the way is printed and yields false.
     */
    public static boolean hasPermissionIssue(Context context) {
        try {
            if (DateUtils.isWaterReminderEnabled(context)) {
                return true;
            }
            int flags = SettingsUtils.getReminderFlags(context);
            if ((flags & 2) == 2) {
                return true;
            }
            if ((flags & 4) == 4) {
                return true;
            }
            if ((flags & 1) == 1 && (!TextUtils.isEmpty(SettingsUtils.getPeriodReminderJson(context)))) {
                return true;
            }

            if ((flags & 64) == 64 && (!TextUtils.isEmpty(SettingsUtils.getPeriodInputReminderJson(context)))) {
                return true;
            }
            // 是否有当前用户的药片记录
            ArrayList<Pill> pills = DateUtils.pillDao.getPills(context,
                    SettingsUtils.getUid(context));
            if (pills != null && pills.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    private static boolean shouldShowBatteryGuide(Activity context) {
        // If the app is already exempt from battery optimization, no guide is shown and no config
        // is read.
        if (AppUtil.isIgnoringBatteryOptimizations2(context)) {
            return false;
        }
        JSONArray array = batteryConfigs(context);
        String config = "";
        // adFree builds read a separate test key, so which rules apply depends on that flag.
        if (!BaseApp.adFree) {
            config = AdPreferences.getString(context, "reminder_battery_guide_pc", "");
        } else {
            config = AdPreferences.getString(context, "reminder_battery_guide_pc_test", "");
        }

        try {
            if (!TextUtils.isEmpty(config)) {
                // Remote rules replace the defaults entirely. If parsing throws, the assignment
                // never happens and the defaults stay.
                array = new JSONArray(config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String home = AppUtil.getHomeLauncherPackage(context);
        // The rule walk is shared line for line with shouldShowVideoGuide. It skips entries with
        // no manufacturer or for another maker, then tries each config, and the first config that
        // matches returns true. An exception in one entry is printed and the loop moves on to the
        // next entry.
        for (int i = 0; i < array.length(); i++) {
            JSONArray list;
            JSONObject config2;
            try {
                config2 = array.getJSONObject(i);
                String manu = config2.optString("manufacturer");
                if (TextUtils.isEmpty(manu)) {
                    continue;
                }
                if (!Build.MANUFACTURER.equalsIgnoreCase(manu)) {
                    continue;
                }

                list = config2.optJSONArray("configs");
                if (list == null) {
                    continue;
                }
                for (int j = 0; j < list.length(); j++) {
                    config2 = list.optJSONObject(j);
                    if (config2 == null) {
                        continue;
                    }
                    JSONArray osList = config2.optJSONArray("os");
                    boolean validOs = false;
                    if (osList != null) {
                        for (int k = 0; k < osList.length(); k++) {
                            // Release strings compare exactly, so rule "9" matches
                            // Build.VERSION.RELEASE "9" but not "9.0". A config with no os list
                            // never matches.
                            if (osList.optString(k).equals(Build.VERSION.RELEASE)) {
                                validOs = true;
                                break;
                            }
                        }
                    }

                    // 没有 app 列表时不限制桌面
                    JSONArray apps = config2.optJSONArray("app");
                    // With no app list, any launcher passes. Example: on a matching maker at
                    // release 10 whose home launcher package is in app, validOs and validApp are
                    // both true and the method returns true; with another launcher it tries the
                    // next config.
                    boolean validApp = true;
                    if (apps != null && validOs) {
                        validApp = false;
                        for (int k = 0; k < apps.length(); k++) {
                            if (home.equals(apps.optString(k))) {
                                validApp = true;
                                break;
                            }
                        }
                    }
                    if (validOs && validApp) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static boolean shouldShowVideoGuide(Activity context) {
        // Same parsing and matching as shouldShowBatteryGuide, but with its own keys and default
        // rules and no battery-exemption check first.
        JSONArray array = videoConfigs(context);
        String config = "";

        if (!BaseApp.adFree) {
            config = AdPreferences.getString(context, "reminder_video_guide_pc_v1", "");
        } else {
            //test
            config = AdPreferences.getString(context, "reminder_video_guide_pc_test", "");
        }


        try {
            if (!TextUtils.isEmpty(config)) {
                array = new JSONArray(config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The home launcher package is read once per call and compared against every app list.
        String home = AppUtil.getHomeLauncherPackage(context);
        for (int i = 0; i < array.length(); i++) {
            JSONArray list;
            JSONObject config2;
            try {
                config2 = array.getJSONObject(i);
                String manu = config2.optString("manufacturer");
                if (TextUtils.isEmpty(manu)) {
                    continue;
                }
                if (!Build.MANUFACTURER.equalsIgnoreCase(manu)) {
                    continue;
                }

                list = config2.optJSONArray("configs");
                if (list == null) {
                    continue;
                }
                for (int j = 0; j < list.length(); j++) {
                    config2 = list.optJSONObject(j);
                    if (config2 == null) {
                        continue;
                    }
                    JSONArray osList = config2.optJSONArray("os");
                    boolean validOs = false;
                    if (osList != null) {
                        for (int k = 0; k < osList.length(); k++) {
                            if (osList.optString(k).equals(Build.VERSION.RELEASE)) {
                                validOs = true;
                                break;
                            }
                        }
                    }

                    // 没有 app 列表时不限制桌面
                    JSONArray apps = config2.optJSONArray("app");
                    boolean validApp = true;
                    if (apps != null && validOs) {
                        validApp = false;
                        for (int k = 0; k < apps.length(); k++) {
                            if (home.equals(apps.optString(k))) {
                                validApp = true;
                                break;
                            }
                        }
                    }
                    if (validOs && validApp) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 1 表示请求忽略电池优化, 2 表示打开电池引导页, 3 表示打开权限引导页, 0 表示不引导
     */
    public static int showGuide(Activity context, String fromSource) {
        // Battery takes precedence: the video guide is checked only when the battery guide does
        // not apply.
        if (shouldShowBatteryGuide(context)) {
            String style = AdPreferences.getString(context, "reminder_battery_guide_type_pc", "");
            // Remote style "A" asks the system for the exemption directly. Any other value,
            // including none, opens BatteryGuideActivity. Both paths log the source.
            if (!TextUtils.isEmpty(style) && style.equals("A")) {
                AppUtil.requestBatteryOptimizationExemption(context);
                EventTracker.logEvent(context, "电池引导", "show-1-" + fromSource);
                return 1;
            } else {
                Intent intent = new Intent(context, BatteryGuideActivity.class);
                context.startActivity(intent);
                EventTracker.logEvent(context, "电池引导", "show-2-" + fromSource);
                return 2;
            }
        } else if (shouldShowVideoGuide(context)) {
            // Unlike the battery branches, this path logs no event.
            Intent intent = new Intent(context, PermissionGuideActivity.class);
            context.startActivity(intent);
            return 3;
        }

        return 0;
    }

    /**
     * Follows the decision order of showGuide without starting anything or logging. A caller that
     * tests here and then calls showGuide has the rules evaluated twice.
     */
    public static boolean shouldShowGuide(Activity context) {
        if (shouldShowBatteryGuide(context))
            return true;
        else if (shouldShowVideoGuide(context))
            return true;
        return false;
    }
}
