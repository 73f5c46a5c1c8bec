// Builds the intent that opens an app's store page, in the store app when it is installed.
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import util2.AppUtils;

public class MarketIntents {

    public static Intent createMarketIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
