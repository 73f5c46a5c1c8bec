/*
 * A serializable marker: every instance equals every other, hashes to a constant and prints a
 * fixed string.
 */
package com.google.kotpref.spinfo

import java.io.Serializable

class SpInfo<out T> : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpInfo<*>) return false
        return true
    }

    override fun hashCode(): Int = 0L.hashCode()

    override fun toString(): String = "SpInfo(value=null, updateTime=0)"
}
