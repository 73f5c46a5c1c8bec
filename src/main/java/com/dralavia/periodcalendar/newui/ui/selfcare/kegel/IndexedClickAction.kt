/*
 * Turns an index-taking callback into a no-argument function that always passes one stored index.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

class IndexedClickAction (
    private val index: Int, private val onSelect: (Int) -> Unit) : () -> Unit {
        override fun invoke() {
            onSelect(index)
        }
}
