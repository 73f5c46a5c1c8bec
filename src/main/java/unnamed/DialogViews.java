// The parts of a dialog whose height follows the window: its outer container, the content and the scroll view around it.
package unnamed;

import android.view.View;

public class DialogViews {
    public View container;
    public View contentLayout;
    public View scrollView;
}
