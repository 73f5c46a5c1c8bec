/*
 * Pairs a name with a list of language strings, compared by value.
 */
package com.zj.lib.tts

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class.
 */
@Keep
data class TTSFilterItem(
    val name: String,
    val languages: List<String>,
)
