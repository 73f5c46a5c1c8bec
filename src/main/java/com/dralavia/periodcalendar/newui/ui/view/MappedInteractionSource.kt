/*
 * Wraps another InteractionSource and moves each press it reports by delta. Each Press is replaced
 * by a shifted copy, and the pair is recorded in mappedPresses. A later Release or Cancel is
 * looked up by its original press, so it refers to the shifted copy that collectors saw. This
 * keeps every press and its end event matched.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * An interaction source which wraps an [underlyingInteractionSource], and maps presses
 * (including their [PressInteraction.Press.pressPosition]) by [delta].
 */
class MappedInteractionSource(underlyingInteractionSource: InteractionSource, private val delta: Offset) : InteractionSource {

    /**
     * Keyed by the original press. An entry is removed when its press is released or cancelled.
     */
    private val mappedPresses: MutableMap<PressInteraction.Press, PressInteraction.Press> =

        mutableMapOf()

    /**
     * A Release or Cancel with no recorded press passes through unchanged, as do all other
     * interactions.
     */
    override val interactions: Flow<Interaction> = underlyingInteractionSource.interactions

        .map { interaction ->

            when (interaction) {

                is PressInteraction.Press -> {

                    // For example, a press at (10, 20) with delta (5, -5) becomes a press at (15,
                    // 15).
                    val mapped = interaction.remapPress()

                    mappedPresses[interaction] = mapped

                    mapped

                }

                is PressInteraction.Release -> mappedPresses.remove(interaction.press)

                    ?.let { PressInteraction.Release(it) }

                    ?: interaction

                is PressInteraction.Cancel -> mappedPresses.remove(interaction.press)

                    ?.let { PressInteraction.Cancel(it) }

                    ?: interaction

                else -> interaction
            }

        }

    private fun PressInteraction.Press.remapPress(): PressInteraction.Press = PressInteraction.Press(pressPosition + delta)
}
