/*
 * Declares eight enum constants that carry no fields or behavior of their own.
 */
package com.dralavia.periodcalendar.utils

enum class CloudData {
    BG_MUSIC,
    ALL,
    SOUNDSCAPES,
    FOREST_ADVENTURE,
    FOREST_RAIN,
    PEACEFUL_NIGHT,
    BEACH,
    KEGEL
}
