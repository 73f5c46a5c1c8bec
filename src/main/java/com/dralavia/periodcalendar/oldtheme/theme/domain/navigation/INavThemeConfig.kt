/*
 * Defines an empty sealed marker type whose implementations are Java-serializable.
 */
package com.dralavia.periodcalendar.oldtheme.theme.domain.navigation

import java.io.Serializable

/**
 * Being sealed, implementations must live in this package and module.
 */
sealed interface INavThemeConfig : Serializable
