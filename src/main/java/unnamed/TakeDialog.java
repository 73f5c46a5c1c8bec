// Which patch was put on (patch 1, 2 or 3 of the cycle); the choice goes to the callback as take state 11, 12 or 13.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.dralavia.periodcalendar.R;

public final class TakeDialog {

    public interface Callback {
        void onChoose(int take);
    }

    private final Context context;
    private final String name;
    private final Callback callback;

    public TakeDialog(Context context, String name, Callback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }

    public void show() {
        String[] items = {name + " 1", name + " 2", name + " 3"};
        new SingleChoiceDialog(context, context.getString(R.string.please_select_patch), context.getString(android.R.string.cancel), items, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChoose(11 + which);
                    }
                }, null).show();
    }
}
