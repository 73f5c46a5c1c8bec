// The PIN setting screen's name for ActivityClickListener: hands AdaptiveLayoutHelper's size callback to the screen.
package unnamed;

public class LayoutClickListener extends ActivityClickListener {
    public LayoutClickListener(Object owner, int code) {
        super(owner, code);
    }
}
