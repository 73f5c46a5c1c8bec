/*
 * A closed set of singleton keys that an ExpectData may carry; they must be Serializable so that
 * an ExpectData holding one can itself be serialized.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.data

import java.io.Serializable

sealed class ExpectSaveName : Serializable {
    data object Learn : ExpectSaveName()
    data object Increase : ExpectSaveName()
    data object Plan : ExpectSaveName()
    data object Understand : ExpectSaveName()
    data object Improve : ExpectSaveName()
    data object Care : ExpectSaveName()
}
