package app.backup2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import app.log.CrashReporter;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class AccountUtil {

    public static String getGmailAccountName(Context context) {
        String account_name = "";
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (account.name.toLowerCase().contains("@gmail")) {
                    account_name = account.name;
                    break;
                }
            }
        } catch (SecurityException e) {
            // Denied account access is recorded and yields the empty string rather than an
            // exception.
            CrashReporter.getInstance().recordException2(context, e);
        }
        return account_name;
    }
}
