/*
 * Names the two pages the theme flow can land on as a closed, serializable set. Each object's
 * readResolve returns its singleton, so deserialization never produces a second instance and
 * equality checks keep working.
 */
package com.dralavia.periodcalendar.oldtheme.theme.domain.navigation

import java.io.Serializable

sealed class ThemeLandingPage : Serializable {

    data object ThemeAndPet : ThemeLandingPage() {
        private const val serialVersionUID = 3121660190824268280L
        private fun readResolve(): Any = ThemeAndPet
    }

    data object ThemePre : ThemeLandingPage() {
        private const val serialVersionUID = -6852158643545545399L
        private fun readResolve(): Any = ThemePre
    }

    companion object {
        private const val serialVersionUID = 8110160322589947966L
    }
}
