/*
 * Reads account names from AccountManager: either the first name that looks like a Gmail address,
 * or every account of the Google type. A SecurityException, such as when account access is not
 * granted, is reported and replaced by a fallback return value.
 */
package com.dralavia.periodcalendar.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class GoogleAccountHelper {

    public static String getGoogleAccountEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();

            for (Account account : accounts) {
                // 检查是否有GMAIL后缀以判断是否为Google账户
                if (account.name.toLowerCase().contains("@gmail")) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            ErrorReporter.getInstance().report(context, e);
        }
        // Empty when no name matches or when access fails.
        return "";
    }

    public static String[] getGoogleAccountNames(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

            String[] names = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                names[i] = accounts[i].name;
            }
            return names;
        } catch (SecurityException e) {
            ErrorReporter.getInstance().report(context, e);

        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);

        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
        }
        // Failure gives null, but working access with no Google accounts gives an empty array, so
        // callers must handle both.
        return null;
    }
}
