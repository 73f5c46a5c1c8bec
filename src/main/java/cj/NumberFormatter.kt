// A number with its unit sign before a label, for right-to-left texts ("37% Loading" reads label-first there).
package cj

object NumberFormatter {
    @JvmStatic
    fun formatWithSuffix(value: Int, suffix: String, separator: String, label: String): String =
        "$value$suffix$separator$label"
}
