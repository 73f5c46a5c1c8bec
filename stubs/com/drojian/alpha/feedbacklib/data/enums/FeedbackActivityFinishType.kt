// Stand-in for the bundled feedback library's reasons the feedback screen closes.
package com.drojian.alpha.feedbacklib.data.enums

enum class FeedbackActivityFinishType {
    EXCEPTION,
    BACK_ON_KEY_DOWN,
    SEND
}
