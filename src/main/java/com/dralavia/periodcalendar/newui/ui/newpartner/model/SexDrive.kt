/*
 * Defines three sex-drive levels as serializable singletons, each with a code from 1 to 3, a title
 * string resource and an icon drawable resource.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.model

import com.dralavia.periodcalendar.R
import java.io.Serializable

sealed class SexDrive(
    val sexDriveCode: Int,
    val titleResId: Int,
    val iconResId: Int,
) : Serializable {

    /**
     * Returns a fixed English label rather than the localized title. The when has no else branch,
     * so adding a level without a line here stops the build.
     */
    override fun toString(): String = when (this) {
        Low -> "Low"
        Neutral -> "Neutral"
        High -> "High"
    }

    data object Low : SexDrive(
        sexDriveCode = 1,
        titleResId = R.string.sex_drive_low,
        iconResId = R.drawable.ic_sex_drive_low,
    )

    data object Neutral : SexDrive(
        sexDriveCode = 2,
        titleResId = R.string.sex_drive_neutral,
        iconResId = R.drawable.ic_sex_drive_neutral,
    )

    data object High : SexDrive(
        sexDriveCode = 3,
        titleResId = R.string.sex_drive_high,
        iconResId = R.drawable.ic_sex_drive_high,
    )
}
