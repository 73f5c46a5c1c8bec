// The settings of the developer options page ("debug" preferences).
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class DebugPreferences {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("debug", Context.MODE_PRIVATE);
    }
}
