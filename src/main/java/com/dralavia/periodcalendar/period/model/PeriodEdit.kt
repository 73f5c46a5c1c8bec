/*
 * Serializable record of which period fields changed, with mode, deletion and enabled flags.
 */
package com.dralavia.periodcalendar.period.model

import java.io.Serializable

class PeriodEdit : Serializable {

    var startEdited: Boolean = false
    var endEdited: Boolean = false
    var noteEdited: Boolean = false

    var mode: Int = 0

    var deleted: Boolean = false

    var enabled: Boolean = true
}
