// Error for a media-session listener list that should be empty but is not.
package unnamed;

import java.util.Iterator;

public class IteratorExceptions {

    public static IllegalStateException createException(Iterator<?> it) {
        return new IllegalStateException("unexpected media session listener: " + it.next());
    }
}
