/*
 * Closed set of named goal singletons. Each readResolve returns the object itself, so
 * deserialization keeps one instance and equality and when-matching still hold.
 */
package com.dralavia.periodcalendar.constants

import java.io.Serializable

sealed class Goal(val key: String) : Serializable {
    data object All : Goal("all") {
        private fun readResolve(): Any = All
    }
    data object Period : Goal("period") {
        private fun readResolve(): Any = Period
    }
    data object Ttc : Goal("ttc") {
        private fun readResolve(): Any = Ttc
    }
    data object Pregnancy : Goal("pregnancy") {
        private fun readResolve(): Any = Pregnancy
    }
}
