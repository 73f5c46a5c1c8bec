// Stand-in for the rate-us library's themed alert dialog: a plain AppCompat alert dialog builder.
package com.rateus.lib.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class ThemeAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
