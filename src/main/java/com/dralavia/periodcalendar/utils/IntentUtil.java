// Store and browser intents for an app's store page.
package com.dralavia.periodcalendar.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    /** Opens the address in the Play Store app (ActivityNotFoundException when it is missing). */
    public static Intent getPlayStoreIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.android.vending");
    }

    /** Opens the address in any app that can show it, usually the browser. */
    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
