/*
 * Alert dialog builder whose theme comes from ThemeResources.getAlertDialogTheme(), read when each
 * builder is created.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.theme.ThemeResources;

/**
 * 使用 ThemeResources 提供的弹窗主题的 Dialog Builder。
 */
public class WhiteAlertBuilder extends AlertDialog.Builder {

    public WhiteAlertBuilder(Context context) {
        super(context, ThemeResources.getAlertDialogTheme());
    }
}
