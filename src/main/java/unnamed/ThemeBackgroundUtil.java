// Puts a skin background on a view; a null drawable clears it.
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ThemeBackgroundUtil {

    public static void apply(View view, Drawable background) {
        view.setBackground(background);
    }
}
