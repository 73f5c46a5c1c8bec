// Parcel creator of the page indicator's saved state: the base state, then selectedPosition, scrollPosition and pageCount, in the order PositionSavedState writes them.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.draw.data.PositionSavedState;

public final class PositionSavedStateCreator implements Parcelable.Creator<PositionSavedState> {
    private final int code;

    public PositionSavedStateCreator(int code) {
        this.code = code;
    }

    @Override
    public PositionSavedState createFromParcel(Parcel source) {
        PositionSavedState state = new PositionSavedState(source);
        state.selectedPosition = source.readInt();
        state.scrollPosition = source.readInt();
        state.pageCount = source.readInt();
        return state;
    }

    @Override
    public PositionSavedState[] newArray(int size) {
        return new PositionSavedState[size];
    }
}
