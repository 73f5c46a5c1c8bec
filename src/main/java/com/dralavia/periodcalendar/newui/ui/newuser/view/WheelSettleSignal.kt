/*
 * Declares three wheel-settle signals, WAIT, SETTLED and EXHAUSTED, with no behavior.
 */
package com.dralavia.periodcalendar.newui.ui.newuser.view

enum class WheelSettleSignal { WAIT, SETTLED, EXHAUSTED }
