// Pet ids kept as JSON arrays: those unlocked (read by the pet catalog) and those ever selected.
package pet;

import android.content.Context;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;

public class AppConfig {
    public static String getUnlockedPetIds(Context context) {
        return DateUtils.getOwnedPets(context);
    }

    public static void setUnlockedPetIds(Context context, String json) {
        DateUtils.setUnlockPetsIds(context, json);
    }

    public static String getSelectedPetIds(Context context) {
        return SettingsUtils.getPreferences(context).getString("selected_pets_ids", "");
    }

    public static void setSelectedPetIds(Context context, String json) {
        SettingsUtils.getPreferences(context).edit().putString("selected_pets_ids", json).apply();
    }
}
