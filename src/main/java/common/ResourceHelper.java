// Looks up a drawable of the app by its name (0 when there is none).
package common;

import android.content.Context;

public final class ResourceHelper {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
