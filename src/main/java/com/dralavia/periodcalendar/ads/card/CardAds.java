// Stand-in for the card ad of the intimacy screen: serves no ad; the ad slot stays empty.
package com.dralavia.periodcalendar.ads.card;

import android.view.View;

public class CardAds {
    /** The loaded ad's view; there never is one. */
    public View getAdView() {
        return null;
    }

    public void destroy() {
    }
}
