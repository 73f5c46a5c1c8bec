// Whether the app runs as a debug build (test values may then only be changed on purpose).
package debug;

import com.dralavia.periodcalendar.base.BaseApp;

public class DebugMode {

    public static boolean isEnabled() {
        return BaseApp.isDebug;
    }
}
