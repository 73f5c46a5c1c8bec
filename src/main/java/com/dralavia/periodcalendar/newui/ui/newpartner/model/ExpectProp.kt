/*
 * A serializable option that pairs an emoji and a description with an optional save key.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model

import java.io.Serializable

data class ExpectProp(
    val emoji: String,
    val desc: String,
    val saveName: ExpectSaveName?
) : Serializable
