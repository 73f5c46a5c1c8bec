// Partner binding state kept on this phone ("Partner" preferences): clearing it and answering the bind-state queries from it; whether a bind still stands is asked of the partner server (PartnerRepository).
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import ii.DatabaseConfig

object PartnerRepository2 {

    /** Forgets the binding: bind ids, partner mode and the partner's answers; the device id stays. */
    @JvmStatic
    fun clearPartnerInfo(context: Context) {
        val prefs = DatabaseConfig.getPartnerPrefs(context)
        val editor = prefs.edit()
        for (key in prefs.all.keys) {
            if (key != "partner_user_id") editor.remove(key)
        }
        editor.apply()
    }

    /**
     * Whether someone bound to this phone: [onStopped] when the partner ended an existing binding,
     * [onBound] when a binding is recorded, [onNone] otherwise.
     */
    @JvmStatic
    fun queryBindState(context: Context, onNone: () -> Unit?, onStopped: () -> Unit?, onBound: () -> Unit?) {
        when {
            DatabaseConfig.isUnbindByPartner(context) -> onStopped()
            DatabaseConfig.hasPartnerA(context) || DatabaseConfig.hasPartnerB(context) -> onBound()
            else -> onNone()
        }
    }

    /** [onStopped] when the partner ended the binding, [onActive] otherwise. */
    @JvmStatic
    fun queryPartnerState(context: Context, onActive: () -> Unit?, onStopped: () -> Unit?) {
        if (DatabaseConfig.isUnbindByPartner(context)) onStopped() else onActive()
    }

    /** Same as [clearPartnerInfo]. */
    @JvmStatic
    fun clearPartnerData(context: Context) = clearPartnerInfo(context)

    /** B side: asks the server whether the bind stands; if so marks the data for the partner upload, else [onStopped]. */
    @JvmStatic
    fun startSync(context: Context, onSynced: () -> Unit?, onStopped: () -> Unit?) {
        PartnerRepository.queryBindStatusB(context, {
            partner.PartnerSync.sync(context, false)
            onSynced()
        }, onStopped)
    }

    /** A side: [onStopped] when the server no longer has the bind, [onActive] otherwise. */
    @JvmStatic
    fun startQueryA(context: Context, onActive: () -> Unit?, onStopped: () -> Unit?) =
        PartnerRepository.queryBindStatusA(context, onActive, onStopped)

    /** A day's record was edited: marks the data for the next partner upload. */
    @JvmStatic
    fun onEntryChanged(context: Context) {
        partner.PartnerSync.sync(context, false)
    }
}
