// Opens the app's main screen (new or old UI) when the first-run setup ends.
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class HomeLauncher {

    public static void launch(Context context) {
        Intent intent = MainIntents.create(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
