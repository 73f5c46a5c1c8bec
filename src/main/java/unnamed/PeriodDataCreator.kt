// Parcel creator of PeriodData: reads the fields back in the order PeriodData.writeToParcel writes them.
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.dralavia.periodcalendar.model_compat.PeriodData

class PeriodDataCreator(private val code: Int) : Parcelable.Creator<PeriodData> {
    override fun createFromParcel(source: Parcel): PeriodData = PeriodData(
        source.readLong(), source.readInt(), source.readLong(), source.readLong(), source.readInt(),
        source.readInt() != 0, source.readInt(), source.readInt(), source.readInt() != 0, source.readString(),
        source.readInt(), source.readInt(), source.readInt(), source.readInt(),
        source.readString() ?: "", source.readString() ?: "", source.readString() ?: "", source.readString() ?: "[]"
    )

    override fun newArray(size: Int): Array<PeriodData?> = arrayOfNulls(size)
}
