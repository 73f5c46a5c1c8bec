// One handler on the main thread for the whole app, with the application context, made by the first page that needs it.
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class MainHandlerHolder {
    public static MainHandlerHolder instance;
    public static Context context;

    public Handler handler;
}
