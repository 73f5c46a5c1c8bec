package com.dralavia.periodcalendar.config;

import android.content.Context;

/** Which ad placements the screens offer. */
public final class AdConfig {
    private AdConfig() {
    }

    /**
     * Whether the intimacy screen reserves a card for an ad. The app serves no ads, so it never
     * does.
     */
    public static boolean isSexFlowCardAd(Context context) {
        return false;
    }

    /** One of the four app-wall icons of the community page, picked at random. */
    public static int randomAppWallTypeForum(Context context) {
        return new java.util.Random().nextInt(4);
    }
}
