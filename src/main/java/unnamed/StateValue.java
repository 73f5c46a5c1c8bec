// A value other parts of the app can read (e.g. when symptoms were last saved), replaced by updateState.
package unnamed;

public final class StateValue {
    public volatile Object value;

    public StateValue(Object value) {
        this.value = value;
    }

    /** Sets the new value; expected is the value the caller saw (null when it does not care). */
    public boolean updateState(Object expected, Object newValue) {
        synchronized (this) {
            if (expected != null && expected != value) {
                return false;
            }
            value = newValue;
            return true;
        }
    }
}
