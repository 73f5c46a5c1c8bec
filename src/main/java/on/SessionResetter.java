// Ends the partner session: drops the loaded data and starts the app again from its first screen.
package on;

import android.content.Context;
import android.content.Intent;

import app.core.DateUtils;

public class SessionResetter {

    public static void reset(Context context) {
        DateUtils.reloadCache(context);
        Intent intent = new Intent(context, com.dralavia.periodcalendar.AdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
