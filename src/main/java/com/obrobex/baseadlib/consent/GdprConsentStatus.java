/*
 * Lists the consent states a user can be in, from UNKNOWN through REJECTED to FULL_CONSENT.
 */
package com.obrobex.baseadlib.consent;

public enum GdprConsentStatus {
    UNKNOWN,
    NOT_REQUIRED,
    NOT_SELECTED,
    REJECTED,
    PARTIAL_CONSENT,
    FULL_CONSENT
}
