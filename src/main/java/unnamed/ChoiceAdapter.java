// The single-choice rows of a dialog (e.g. daily or weekly backup reminder).
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ChoiceAdapter extends ArrayAdapter<String> {
    public ChoiceAdapter(Context context, String[] choices) {
        super(context, android.R.layout.simple_list_item_single_choice, choices);
    }
}
