/*
 * Lists the guide's steps as serializable singleton objects, each with its own numeric stepCode;
 * related pregnancy steps use nearby codes.
 */
package com.dralavia.periodcalendar.newui.ui.newuser.data

import java.io.Serializable

/**
 * Equality of a data object treats any instance of the same step as equal, so a deserialized step
 * still matches in == or when.
 */
public sealed class NewUserStep(public final val stepCode: Int) : Serializable {
    /**
     * Steps are declared alphabetically, not by code; Birth, at 1000, is lowest.
     */
    public data object Baby : NewUserStep(9000)

    public data object BabyCalculate : NewUserStep(9500)

    public data object Birth : NewUserStep(1000)

    public data object Cycle : NewUserStep(3000)

    public data object LastPeriod : NewUserStep(4000)

    public data object Period : NewUserStep(2000)

    public data object PregnancyBirth : NewUserStep(11000)

    public data object PregnancyBirthCalculate : NewUserStep(11100)

    public data object PregnancyBirthCalculateWeekDay : NewUserStep(11200)

    public data object PregnancyCalculate : NewUserStep(6000)

    public data object PregnancyCongratulations : NewUserStep(10000)

    public data object PregnancyCongratulationsCalculate : NewUserStep(10500)

    public data object PregnancyCongratulationsCalculateWeekDay : NewUserStep(10600)

    public data object PregnancyDue : NewUserStep(5000)

    public data object PregnancyLastPeriod : NewUserStep(7000)

    public data object PregnancyWeeksDay : NewUserStep(8000)
}
