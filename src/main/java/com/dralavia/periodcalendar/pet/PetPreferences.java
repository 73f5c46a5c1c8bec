// The pet the user chose, as stored in the "PC" settings: "" until a pet is picked on the pet screen.
package com.dralavia.periodcalendar.pet;

import android.content.Context;

import app.remoteconfig.SettingsUtils;

public class PetPreferences {
    /** The chosen pet's stored image (ChoosePetActivity saves it through SettingPreferences.setPetIcon), "" while none was chosen. */
    public static String getPetName(Context context) {
        return SettingsUtils.getPreferences(context).getString("pet_icon", "");
    }
}
