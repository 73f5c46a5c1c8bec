// The pets of the pet screen, read from the pet catalog (PetUtils): the list, the current pet, which are unlocked, and the pet waiting to be given after its ad.
package pet;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;

import app.core.PetUtils;
import app.item.ValueHolder;
import app.remoteconfig.SettingsUtils;

public class PetManager {
    /** A pet whose unlock video finished; it is given when the pet screen shows again. */
    public static ValueHolder replacePet;

    public static ArrayList<ValueHolder> getAllPets(Context context) {
        return PetUtils.getPetItems(context);
    }

    public static int getCurrentPetId(Context context) {
        return SettingsUtils.getSelectedPet(context);
    }

    /** Image of the current pet: a drawable id, or the path of a downloaded image; null when not found. */
    public static Object getCurrentPetIcon(Context context) {
        int id = getCurrentPetId(context);
        for (ValueHolder pet : getAllPets(context)) {
            if (pet.startIndex == id) {
                return pet.value;
            }
        }
        return null;
    }

    /** Free pets (state 0), the current one (3) and those unlocked before. */
    public static boolean isUnlocked(Context context, ValueHolder pet) {
        return pet.endIndex == 0 || pet.endIndex == 3 || PetUtils.isOwnedPet(context, pet);
    }

    /** The unlocked pets by id, in catalog order. */
    public static Map<Integer, ValueHolder> getUnlockedPets(Context context) {
        Map<Integer, ValueHolder> unlocked = new LinkedHashMap<>();
        for (ValueHolder pet : getAllPets(context)) {
            if (isUnlocked(context, pet)) {
                unlocked.put(pet.startIndex, pet);
            }
        }
        return unlocked;
    }
}
