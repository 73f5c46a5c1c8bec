// Screens whose ad slot moves with them when they rebuild their layout.
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class AppConstants {
    public static final Set<String> m = new HashSet<>();
}
