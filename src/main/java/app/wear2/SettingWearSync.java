/*
 * Builds an urgent Wearable data request at path /setting_data holding the user settings as JSON
 * and, when it can be loaded, the pet image as a PNG asset. buildSettingJson resolves the language
 * index through findLocaleIndex, and buildPetImage loads the pet from resources or from a file
 * depending on its index.
 */
package app.wear2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.data.UserSettingData;
import app.remoteconfig.AppSettings;
import app.remoteconfig.SettingsUtils;
import app.backup2.LanguageUtils;
import app.core.PetUtils;

public final class SettingWearSync {
    public static final SettingWearSync INSTANCE;

    static {
        SettingWearSync watchDataSyncer = new SettingWearSync();
        INSTANCE = watchDataSyncer;
    }

    private SettingWearSync() {

    }


    /**
     * A stored index of -1 is resolved against indices 0 to 38: first an entry with the same
     * language and country, then the lowest index with the same language; with no match -1 is
     * returned, and any other index is returned as stored.
     */
    private int findLocaleIndex(Context activity) {
        int langIndex = SettingsUtils.getLanguageIndex(activity);
        if (langIndex == -1) {
            //检查是否存在当前只检查语言,比如系统语言为中文简体，应用语言里面只有中文应该使用中文
            Locale curLocale = LanguageUtils.getLocaleByIndex(langIndex);

            if (!TextUtils.isEmpty(curLocale.getCountry())) {

                // This pass skips entries with no country, so a country-less entry cannot match
                // here.
                for (int i = 0; i < 39; i++) {
                    Locale locale = LanguageUtils.getLocaleByIndex(i);
                    if (TextUtils.isEmpty(locale.getCountry())) {
                        continue;
                    }
                    if (TextUtils.equals(locale.getLanguage(), curLocale.getLanguage()) &&
                            TextUtils.equals(locale.getCountry(), curLocale.getCountry())) {
                        return i;
                    }
                }
            }

            // Matches language only, whether or not the entry has a country, returning the lowest
            // such index.
            for (int i = 0; i < 39; i++) {
                Locale locale = LanguageUtils.getLocaleByIndex(i);
                if (TextUtils.equals(locale.getLanguage(), curLocale.getLanguage())) {
                    return i;
                }
            }
            //没有支持该国家语言时。默认放回-1，未知

        }
        return langIndex;
    }

    private Asset buildPetImage(Context activity) {
        ByteArrayOutputStream stream = null;
        Bitmap backBitmap = null;
        try {
            int petIndex = SettingsUtils.getPetIndex(activity);
            // Indices below 14 come from drawable resources via PetUtils; 14 and above are read as
            // a file, e.g. index 15 loads 15.png from the pets directory.
            if (petIndex < 14) {
                backBitmap = BitmapFactory.decodeResource(activity.getResources(), PetUtils.getPetDrawable(activity, petIndex));
            } else {
                backBitmap = BitmapFactory.decodeFile(PetUtils.getPetsDir(activity).toString() + File.separator + petIndex + ".png");
            }

            stream = new ByteArrayOutputStream();
            // If decoding gives no bitmap, compress throws, the catch logs it and the method
            // returns null, so the request carries no pet_img.
            backBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return Asset.createFromBytes(stream.toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }

            // The bitmap is recycled only after its PNG bytes are in the asset, since the return
            // value is built before finally runs.
            if (backBitmap != null) {
                backBitmap.recycle();
            }
        }
        return null;
    }


    public static final PutDataRequest createSettingRequest(Context activity) {

        String settingJSON = INSTANCE.buildSettingJson(activity);

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/setting_data");

        Asset asset = INSTANCE.buildPetImage(activity);
        // The request may lack pet_img, while user_setting and time are always present.
        if (asset != null) {
            dataMapItem.getDataMap().putAsset("pet_img", asset);
        }
        dataMapItem.getDataMap().putString("user_setting", settingJSON);
        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());

        PutDataRequest request = dataMapItem.asPutDataRequest();

        request.setUrgent();

        return request;
    }

    private String buildSettingJson(Context activity) {

        long connId = AppSettings.getConnectId(activity);

        UserSettingData userSetting = new UserSettingData();
        userSetting.setConnectId(connId);
        userSetting.setUid(SettingsUtils.getUid(activity));
        // The language index sent is the resolved one, not the raw stored value.
        userSetting.setLanguageIndex(findLocaleIndex(activity));
        userSetting.setPetIndex(SettingsUtils.getPetIndex(activity));

        userSetting.setDateFormat(SettingsUtils.getDateFormat(activity));
        userSetting.setWeightUnit(SettingsUtils.getWeightUnit(activity));
        userSetting.setTemperatureUnit(SettingsUtils.getTemperatureUnit(activity));
        userSetting.setFirstDayOfWeek(SettingsUtils.getFirstDayOfWeek(activity));

        return userSetting.toJson();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
