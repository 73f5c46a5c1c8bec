/*
 * Lists five ad formats as constants, from banner to open ad.
 */
package com.dralavia.periodcalendar.utils;

public enum ADType {
    BANNER,
    NATIVE,
    REWARD,
    INTERSTITIAL,
    OpenAd
}
