// A dialog button of the partner-link prompt that only closes it (code: which button, for the log).
package partnerui

import callback.Action

class EmptyAction(private val code: Int) : Action {
    override fun invoke(): Any? = null
}
