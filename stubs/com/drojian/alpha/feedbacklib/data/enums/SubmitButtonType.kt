// Stand-in for the bundled feedback library's submit state: nothing shown, the "pick or type something" tip shown, or the submit button shown.
package com.drojian.alpha.feedbacklib.data.enums

enum class SubmitButtonType {
    INVISIBLE,
    VISIBLE_NOCLICK,
    VISIBLE
}
