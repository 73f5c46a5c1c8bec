// The password screen's name for NumberPickerListener's size-change role (code 25).
package unnamed;

public class SizeChangeListener extends NumberPickerListener {
    public SizeChangeListener(Object owner, int code) {
        super(owner, code);
    }
}
