// Holds the application context, set by BaseApp at start-up, for code that has no context at hand.
package holder;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}
