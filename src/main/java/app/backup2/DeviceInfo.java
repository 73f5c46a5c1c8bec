/*
 * Keeps one process-wide instance that makes sure a device id is stored, and builds diagnostic
 * text and JSON tag lists. Provider switches come from containsTagId, which searches a JSON array
 * of config objects read from AppSettings for a numeric id. Each isXEnabled method maps one
 * provider to a fixed id, and the four tag builders turn the enabled set into JSON arrays of tag
 * strings. getDeviceInfo and getReminderInfo assemble plain-text blocks from system services,
 * settings and the period helper.
 */
package app.backup2;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.PowerManager;

import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.permission.PermissionChecker;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.autocheck.AutoCheckStore;
import app.core.DateUtils;
import app.remoteconfig.AppSettings;
import app.theme.ThemeResources;

public class DeviceInfo {
    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        String deviceId = getDeviceId(context);
        // An empty stored id means none was saved yet, so a random long, possibly negative such as
        // "-4711", becomes the id and is saved, and later instances and calls reuse it.
        if (deviceId.equals("")) {
            Random IdGenerator = new Random();
            long randomId = IdGenerator.nextLong();
            deviceId = randomId + "";
            saveDeviceId(context, deviceId);
        }
    }

    /**
     * Synchronized so two threads cannot both create an instance and both generate ids; the
     * context from the first call is the one used.
     */
    public synchronized static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    // Looks the id up in the stored JSON array of config objects
    private boolean containsTagId(Context context, int tag_id) {
        // When BaseApp.adFree is false no id counts as present, so every isXEnabled returns false,
        // and the tag builders return "" before they get here.
        if (!BaseApp.adFree) {
            return false;
        }
        try {
            String jsonString = AppSettings.getAdConfig(context);
            if (!jsonString.equals("")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // optInt reads a missing or non-numeric id as 0, which no caller asks for, so
                    // such entries never match.
                    int id = obj.optInt("id");
                    if (id == tag_id) {
                        return true;
                    }
                }
                // An array without the id returns false; an empty stored string skips parsing and
                // falls through to the final false.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each enabled provider appends its fixed tags in this fixed order, and each check parses the
     * config again. Example: ids 1 and 4 in the config give
     * ["a-n-h","a-n-m","a-n-r","a-b-h","a-b-m","a-b-r","vk"]. No matching ids give "[]", while a
     * false BaseApp.adFree gives "" instead.
     */
    public String getAdTagsJson(Context context) {
        if (!BaseApp.adFree) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        if (isHwEnabled(context)) {
            jsonArray.put("hw-n");
            jsonArray.put("hw-b");
        }
        if (isAdEnabled(context)) {
            jsonArray.put("a-n-h");
            jsonArray.put("a-n-m");
            jsonArray.put("a-n-r");
            jsonArray.put("a-b-h");
            jsonArray.put("a-b-m");
            jsonArray.put("a-b-r");
        }
        if (isFbEnabled(context)) {
            jsonArray.put("f-n-h");
            jsonArray.put("f-n-r");
            jsonArray.put("f-b-h");
            jsonArray.put("f-b-r");
        }
        if (isAmEnabled(context)) {
            jsonArray.put("am-n-h");
            jsonArray.put("am-n-m");
            jsonArray.put("am-n-r");
            jsonArray.put("am-b-h");
            jsonArray.put("am-b-m");
            jsonArray.put("am-b-r");
        }
        if (isSmtEnabled(context)) {
            jsonArray.put("smt-n");
            jsonArray.put("smt-b");
        }
        if (isVkEnabled(context)) {
            jsonArray.put("vk");
        }
        if (isAmazonEnabled(context)) {
            jsonArray.put("amazon");
        }
        if (isSEnabled(context)) {
            jsonArray.put("s");
        }
        if (isAdSEnabled(context)) {
            jsonArray.put("a-s-h");
            jsonArray.put("a-s-m");
            jsonArray.put("a-s-r");
        }
        return jsonArray.toString ();
    }

    /**
     * Builds a parenthesised summary line, then optional skin, ID and date lines. Each risky group
     * sits in its own try, so a failure drops only the rest of that group and the report still
     * continues.
     */
    public String getDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("(App ");
        sb.append("v1.746.294.GP");
        sb.append(" _ " + AppSettings.getSavedVersion(context));
        sb.append(", Model ");
        sb.append(android.os.Build.MODEL);
        sb.append(", OS v");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append(", Screen ");
        try {
            sb.append(context.getResources().getDisplayMetrics().widthPixels);
            sb.append("x");
            sb.append(context.getResources().getDisplayMetrics().heightPixels);
            sb.append(", ");
            sb.append(context.getResources().getDisplayMetrics().densityDpi);
            sb.append("Dpi " + context.getResources().getDisplayMetrics().density + ", sdCard: ");
            sb.append(AppUtil.isOnExternalStorage(context));
            sb.append(", ");
            Locale cur= context.getResources().getConfiguration().locale;
            sb.append(cur.getLanguage() + "");
            sb.append("_");
            sb.append(cur.getCountry() + ", ");
            // Above M, that is from N on, LocaleList is available, and each entry adds
            // "lang_COUNTRY, ", for example "en_US, de_DE, ".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                LocaleList localeList = LocaleList.getDefault();
                if (localeList != null) {
                    for (int i = 0; i < localeList.size(); i++) {
                        Locale locale = localeList.get(i);
                        sb.append(locale.getLanguage() + "");
                        sb.append("_");
                        sb.append(locale.getCountry() + ", ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any ringer mode other than normal, vibrate included, is reported as "Silent".
            if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                sb.append("Silent, ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The permission and battery-optimization queries run only on M and later, the first level
        // where isIgnoringBatteryOptimizations exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                if (PermissionChecker.getInstance().hasPermission(context, Manifest.permission.GET_ACCOUNTS)) {
                    sb.append("AC, ");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                boolean whiteList = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                sb.append("Ignored " + whiteList);
                sb.append(", ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sb.append("purchase ads ");
        sb.append(AdPrefs.getPrefs(context).getBoolean("purchase_ads", false));
        sb.append(", ");
        sb.append(java.util.TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        sb.append(", ");
        // The free-space figure is followed by "M)", which closes the parenthesis opened at the
        // start.
        sb.append(new StorageUtil().getDataFreeSpace());
        sb.append("M)");
        String skip = ThemeResources.getThemePackage(context);
        if (!skip.equals("")) {
            sb.append("\n" + skip);
        }
        sb.append("\nID: " + getDeviceId(context));
        // Calendar.MONTH counts from 0, hence the +1, so March is written as 3; no part is
        // zero-padded.
        String phoneDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Period p = DateUtils.dateHelper.findPeriodAt(context, Calendar.getInstance().getTimeInMillis());
        String phoneInfo = "N";
        String cycleInfo = "N";
        if (p != null) {
            // Adding 1 counts the period start as day 1, so a daysBetween result of 0 becomes "1".
            // "N" stays when no period covers the current time.
            phoneInfo = "" + (DateUtils.dateHelper.daysBetween(p.getMenses_start(), Calendar.getInstance().getTimeInMillis()) + 1);
        }
        // Looked up again with System.currentTimeMillis; both lookups use the current moment, so
        // the two day counts fill the two halves of the Date line.
        Period p2 = DateUtils.dateHelper.findPeriodAt(context, System.currentTimeMillis());
        if (p2 != null) {
            cycleInfo = "" + (DateUtils.dateHelper.daysBetween(p2.getMenses_start(), System.currentTimeMillis()) + 1);
        }
        // Produces "Date:<formatted now>#<day>,<y-m-d>#<day>" followed by a newline.
        sb.append("\nDate:"+DateUtils.dateHelper.formatDate(System.currentTimeMillis()) + "#" + cycleInfo + "," + phoneDate + "#" + phoneInfo + "\n");
        System.out.println(sb.toString());
        return sb.toString ();
    }

    /**
     * Same scheme as getAdTagsJson, but with "-i" tags and only the hw, ad, fb, am, smt and vk
     * providers.
     */
    public String getDataTagsJson(Context context) {
        if (!BaseApp.adFree) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        if (isHwEnabled(context)) {
            jsonArray.put("hw-i");
        }
        if (isAdEnabled(context)) {
            jsonArray.put("a-i-h");
            jsonArray.put("a-i-r");
        }
        if (isFbEnabled(context)) {
            jsonArray.put("f-i-h");
            jsonArray.put("f-i-r");
        }
        if (isAmEnabled(context)) {
            jsonArray.put("am-i-h");
            jsonArray.put("am-i-m");
            jsonArray.put("am-i-r");
        }
        if (isSmtEnabled(context)) {
            jsonArray.put("smt-i");
        }
        if (isVkEnabled(context)) {
            jsonArray.put("vk");
        }
        return jsonArray.toString ();
    }

    /**
     * A narrower list than getAdTagsJson: only "-n" tags, with a-n-m dropped and no a-s tags, plus
     * vk, amazon and s.
     */
    public String getNotificationTagsJson(Context context) {
        if (!BaseApp.adFree) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        if (isHwEnabled(context)) {
            jsonArray.put("hw-n");
        }
        if (isAdEnabled(context)) {
            jsonArray.put("a-n-h");
            jsonArray.put("a-n-r");
        }
        if (isFbEnabled(context)) {
            jsonArray.put("f-n-h");
            jsonArray.put("f-n-r");
        }
        if (isAmEnabled(context)) {
            jsonArray.put("am-n-h");
            jsonArray.put("am-n-m");
            jsonArray.put("am-n-r");
        }
        if (isSmtEnabled(context)) {
            jsonArray.put("smt-n");
        }
        if (isVkEnabled(context)) {
            jsonArray.put("vk");
        }
        if (isAmazonEnabled(context)) {
            jsonArray.put("amazon");
        }
        if (isSEnabled(context)) {
            jsonArray.put("s");
        }
        return jsonArray.toString ();
    }

    /**
     * Appends one code for each condition found, in fixed order: external storage "02", the
     * launcher check "01", a recent early pill "03". "00" is added only when none applies.
     * Example: external storage plus an early pill gives "\nreminder:02 03 \n\n".
     */
    public String getReminderInfo(Context context) {
        boolean hasEx = false;
        StringBuffer sb = new StringBuffer();
        sb.append("\nreminder:");
        if (AppUtil.isOnExternalStorage (context)) {
            sb.append("02 ");
            hasEx = true;
        }
        if (AppUtil.isHuaweiLauncher(context)) {
            sb.append("01 ");
            hasEx = true;
        }
        if (AutoCheckStore.getInstance().isEarlyTakePillRecent(context)) {
            sb.append("03 ");
            hasEx = true;
        }
        if (!hasEx) {
            sb.append("00");
        }
        sb.append("\n\n");
        return sb.toString();
    }

    public String getDeviceId(Context context) {
        return  AppSettings.getDeviceId(context);
    }

    /**
     * Voice variant with "-v" tags for the same six providers as getDataTagsJson.
     */
    public String getVoiceTagsJson(Context context) {
        if (!BaseApp.adFree) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        if (isHwEnabled(context)) {
            jsonArray.put("hw-v");
        }
        if (isAdEnabled(context)) {
            jsonArray.put("a-v-h");
            jsonArray.put("a-v-r");
        }
        if (isFbEnabled(context)) {
            jsonArray.put("f-v-h");
            jsonArray.put("f-v-r");
        }
        if (isAmEnabled(context)) {
            jsonArray.put("am-v-h");
            jsonArray.put("am-v-m");
            jsonArray.put("am-v-r");
        }
        if (isSmtEnabled(context)) {
            jsonArray.put("smt-v");
        }
        if (isVkEnabled(context)) {
            jsonArray.put("vk");
        }
        return jsonArray.toString ();
    }

    /**
     * Each isXEnabled below is a single containsTagId lookup with its own fixed id, so every call
     * parses the stored config anew.
     */
    public boolean isAmEnabled(Context context) {
        return containsTagId(context, 6);
    }

    public boolean isAdEnabled(Context context) {
        return containsTagId(context, 1);
    }

    public boolean isAmazonEnabled(Context context) {
        return containsTagId(context, 7);
    }

    public boolean isFbEnabled(Context context) {
        return containsTagId(context, 2);
    }

    public boolean isHwEnabled(Context context) {
        return containsTagId(context, 8);
    }

    public boolean isExtraEnabled(Context context) {
        return containsTagId(context, 14);
    }

    public boolean isAdSEnabled(Context context) {
        return containsTagId(context, 9);
    }

    public boolean isSEnabled(Context context) {
        return containsTagId(context, 5);
    }

    public boolean isSmtEnabled(Context context) {
        return containsTagId(context, 3);
    }

    public boolean isVkEnabled(Context context) {
        return containsTagId(context, 4);
    }

    /**
     * Writes to AppSettings, the same store that getDeviceId reads, so the id generated in the
     * constructor is the one later reports show.
     */
    public void saveDeviceId(Context context, String deviceId) {
        AppSettings.setDeviceId(context, deviceId);
    }
}
