// View binding of res/layout/item_frequency.xml: one dose row of the "other medicine" setting screen (its time and amount).
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

public final class ItemFrequencyBinding {
    public final View clickArea;
    public final View background;
    public final View content;
    public final View divider;
    public final TextView timeText;
    public final TextView quantityText;

    private ItemFrequencyBinding(View root) {
        clickArea = root;
        background = root.findViewById(R.id.frequency_background);
        content = root.findViewById(R.id.frequency_content);
        divider = root.findViewById(R.id.frequency_divider);
        timeText = root.findViewById(R.id.frequency_time);
        quantityText = root.findViewById(R.id.frequency_quantity);
    }

    public View getRoot() {
        return clickArea;
    }

    public static ItemFrequencyBinding bind(View root) {
        return new ItemFrequencyBinding(root);
    }
}
