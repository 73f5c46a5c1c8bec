/*
 * Four phase segments, declared in the order PERIOD, FOLLICULAR, FERTILITY, PMS.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.symptom

enum class PhaseSeg { PERIOD, FOLLICULAR, FERTILITY, PMS }
