// One level of the kegel course: its step (0-based), how long each squeeze and each rest lasts, and how many times it is done.
package kegel

data class KegelItem(val step: Int, val holdSeconds: Int, val relaxSeconds: Int, val repeats: Int) {
    /** Whole minutes the level takes, at least 1. */
    val minutes: Int get() = maxOf(1, (repeats * (holdSeconds + relaxSeconds) + 59) / 60)
}
