/*
 * Pairs a name with a list of languages, compared by value.
 */
package com.google.android.filter

data class TTSFilterItem(val name: String, val languages: List<String>)
