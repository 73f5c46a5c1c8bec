/*
 * Defines the fixed set of moments a user can pick, each a singleton holding an integer code, a
 * title string resource and an icon drawable resource. The sealed hierarchy lets callers branch
 * over every case without an else branch. Serializable lets a chosen moment be written out and
 * read back with Java serialization, as the other model types here can be.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model

import com.dralavia.periodcalendar.R
import java.io.Serializable

/**
 * momentCode is the plain integer form of a moment. The codes shown run from 1 to 18 in
 * declaration order, and nothing here checks that they are unique, so a new moment must take a
 * code not yet used.
 */
sealed class Moment(
    val momentCode: Int,
    val titleResId: Int,
    val iconResId: Int,
) : Serializable {

    /**
     * Returns a fixed English label instead of the localized title from titleResId, and replaces
     * the object name that a data object would otherwise print. For example, Good prints as Happy.
     * The when has no else branch, so a new subclass without a line here stops the build.
     */
    final override fun toString(): String = when (this) {
        Low -> "Feeling Low"
        Okay -> "Okay"
        Good -> "Happy"
        ThinkingOfYou -> "Thinking of you"
        MissingYourVoice -> "Missing your voice"
        ABitJealous -> "A bit jealous"
        NeedAHug -> "Need a hug"
        Working -> "Working"
        Studying -> "Studying"
        TakingABreak -> "Taking a break"
        Meeting -> "Meeting"
        CoffeeTime -> "Coffee time"
        GamingNow -> "Gaming now"
        WindowShopping -> "Window shopping"
        MusicAndMe -> "Music + me"
        TidyingUp -> "Tidying up"
        WaitingForYou -> "Waiting for you"
        Overthinking -> "Overthinking"
    }

    /**
     * Each data object that implements Serializable keeps a single instance after deserialization,
     * so equality checks and the when above still match a moment that was read back.
     */
    data object Low : Moment(
        momentCode = 1,
        titleResId = R.string.moment_low,
        iconResId = R.drawable.ic_moment_low,
    )

    data object Okay : Moment(
        momentCode = 2,
        titleResId = R.string.moment_ok,
        iconResId = R.drawable.ic_moment_ok,
    )

    data object Good : Moment(
        momentCode = 3,
        titleResId = R.string.moment_good,
        iconResId = R.drawable.ic_moment_good,
    )

    data object ThinkingOfYou : Moment(
        momentCode = 4,
        titleResId = R.string.moment_thinking,
        iconResId = R.drawable.ic_moment_thinking,
    )

    data object MissingYourVoice : Moment(
        momentCode = 5,
        titleResId = R.string.moment_missing,
        iconResId = R.drawable.ic_moment_missing,
    )

    data object ABitJealous : Moment(
        momentCode = 6,
        titleResId = R.string.moment_jealous,
        iconResId = R.drawable.ic_moment_jealous,
    )

    data object NeedAHug : Moment(
        momentCode = 7,
        titleResId = R.string.moment_hug,
        iconResId = R.drawable.ic_moment_hug,
    )

    data object Working : Moment(
        momentCode = 8,
        titleResId = R.string.moment_working,
        iconResId = R.drawable.ic_moment_working,
    )

    data object Studying : Moment(
        momentCode = 9,
        titleResId = R.string.moment_studying,
        iconResId = R.drawable.ic_moment_studying,
    )

    data object TakingABreak : Moment(
        momentCode = 10,
        titleResId = R.string.moment_break,
        iconResId = R.drawable.ic_moment_break,
    )

    data object Meeting : Moment(
        momentCode = 11,
        titleResId = R.string.moment_meeting,
        iconResId = R.drawable.ic_moment_meeting,
    )

    data object CoffeeTime : Moment(
        momentCode = 12,
        titleResId = R.string.moment_coffee,
        iconResId = R.drawable.ic_moment_coffee,
    )

    data object GamingNow : Moment(
        momentCode = 13,
        titleResId = R.string.moment_gaming,
        iconResId = R.drawable.ic_moment_gaming,
    )

    data object WindowShopping : Moment(
        momentCode = 14,
        titleResId = R.string.moment_shopping,
        iconResId = R.drawable.ic_moment_shopping,
    )

    data object MusicAndMe : Moment(
        momentCode = 15,
        titleResId = R.string.moment_music,
        iconResId = R.drawable.ic_moment_music,
    )

    data object TidyingUp : Moment(
        momentCode = 16,
        titleResId = R.string.moment_tidying,
        iconResId = R.drawable.ic_moment_tidying,
    )

    data object WaitingForYou : Moment(
        momentCode = 17,
        titleResId = R.string.moment_waiting_you,
        iconResId = R.drawable.ic_moment_waiting_you,
    )

    data object Overthinking : Moment(
        momentCode = 18,
        titleResId = R.string.moment_overthing,
        iconResId = R.drawable.ic_moment_overthinking,
    )
}
