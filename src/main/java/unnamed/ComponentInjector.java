// Refreshes what the main screen shows after the data changed.
package unnamed;

import android.content.Context;

import app.core.DateUtils;
import app.data.AppRefreshHelper;

public class ComponentInjector {

    public static void refresh(Context context, boolean dataChanged) {
        if (dataChanged) {
            DateUtils.markDataChanged(context, true);
        }
        DateUtils.reloadPeriods(context);
        AppRefreshHelper.refresh(context);
    }
}
