/*
 * Holds one soundscape entry with value-style equals, hashCode and toString written by hand.
 * Because subtitle, startColor and loadingTint are always empty strings, two items compare equal
 * exactly when id, title and resId match.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes

import java.io.Serializable

class SelfCareItem(val id: Int, val title: String, val resId: Int) :
    Serializable {

    val subtitle: String = ""
    val startColor: String = ""

    val loadingTint: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelfCareItem) return false
        return id == other.id && title == other.title && subtitle == other.subtitle &&
            resId == other.resId && startColor == other.startColor && loadingTint == other.loadingTint
    }

    /**
     * Each field is folded in with the multiply-by-31 step, so items that are equal under equals
     * always get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + resId.hashCode()
        result = result * 31 + startColor.hashCode()
        // showType is always 0 and dataNotExists is always true
        result = result * 31 + 0.hashCode()
        result = result * 31 + true.hashCode()
        result = result * 31 + loadingTint.hashCode()
        return result
    }

    override fun toString(): String =
        "SelfCareItem(id=$id, title=$title, subtitle=$subtitle, resId=$resId, startColor=$startColor, showType=0, dataNotExists=true, loadingTint=$loadingTint)"

}
