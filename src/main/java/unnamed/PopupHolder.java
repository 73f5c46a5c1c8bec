// Holds an open popup of the player (the speed choice).
package unnamed;

import android.widget.PopupWindow;

public class PopupHolder {
    public PopupWindow popupWindow;
}
