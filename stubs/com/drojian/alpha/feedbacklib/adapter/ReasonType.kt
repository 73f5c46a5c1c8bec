// Stand-in for the bundled feedback library's reason chip: a reason text the user can tick on the feedback screen.
package com.drojian.alpha.feedbacklib.adapter

import java.io.Serializable

class ReasonType(val text: String) : Serializable {
    var selected = false

    /** Whether the user ticked this reason. */
    fun b(): Boolean = selected
}
