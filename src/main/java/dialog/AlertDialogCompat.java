// The app's alert dialog builder under the name some screens use (the themed builder).
package dialog;

import android.content.Context;

public class AlertDialogCompat {

    public static class Builder extends ThemedAlertDialog.ThemedBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
