/*
 * A closed set of expectation options, each carrying the fixed string it is saved under. Being
 * data objects, they compare equal by type even after deserialization.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model

import java.io.Serializable

sealed class ExpectSaveName(val saveName: String) : Serializable {
    data object Care : ExpectSaveName("careforpartner")
    data object Improve : ExpectSaveName("improvesex")
    data object Increase : ExpectSaveName("increaseconception")
    data object Learn : ExpectSaveName("learnknowledge")
    data object Plan : ExpectSaveName("planlife")
    data object Understand : ExpectSaveName("understandpartner")
}
