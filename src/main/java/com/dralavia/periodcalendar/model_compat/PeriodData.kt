/*
 * Parcelable record of one period's dates, lengths, fertility range, pregnancy state and display
 * strings. @JvmOverloads gives Java callers constructors that fall back to these defaults, with
 * maskPeriods starting as an empty JSON array text.
 */
package com.dralavia.periodcalendar.model_compat

import android.os.Parcel
import android.os.Parcelable
import unnamed.PeriodDataCreator

data class PeriodData @JvmOverloads constructor(var createDate: Long = 0, var menses_length: Int = 0, var menses_start: Long = 0, var menses_end: Long = 0, var period_length: Int = 0, var isPregnancy: Boolean = false, var uid: Int = 0, var pregnancyDate: Int = 0, var isShowYear: Boolean = false, var textYear: String? = null, var fertilityStart: Int = 0, var fertilityEnd: Int = 0, var ovulationDays: Int = 0, var realMensesLength: Int = 0, var cyclesShowTime1: String = "", var cyclesShowTime2: String = "", var cyclesShowTime3: String = "", var maskPeriods: String = "[]") : Parcelable {

    companion object {
        @JvmField
        val CREATOR = PeriodDataCreator(8)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is the parcel format: a reader must take the same sequence and types.
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeLong(createDate)
        parcel.writeInt(menses_length)
        parcel.writeLong(menses_start)
        parcel.writeLong(menses_end)
        parcel.writeInt(period_length)
        parcel.writeInt(if (isPregnancy) 1 else 0)
        parcel.writeInt(uid)
        parcel.writeInt(pregnancyDate)
        parcel.writeInt(if (isShowYear) 1 else 0)
        parcel.writeString(textYear)
        parcel.writeInt(fertilityStart)
        parcel.writeInt(fertilityEnd)
        parcel.writeInt(ovulationDays)
        parcel.writeInt(realMensesLength)
        parcel.writeString(cyclesShowTime1)
        parcel.writeString(cyclesShowTime2)
        parcel.writeString(cyclesShowTime3)
        parcel.writeString(maskPeriods)
    }
}
