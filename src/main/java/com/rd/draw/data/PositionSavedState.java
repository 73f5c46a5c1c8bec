/*
 * Saves a view's selected position, scroll position and page count as three ints in a Parcel,
 * written after the base saved state.
 */
package com.rd.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.PositionSavedStateCreator;

public class PositionSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<PositionSavedState> CREATOR = new PositionSavedStateCreator(12);
  public int selectedPosition;
  public int scrollPosition;
  public int pageCount;

  public PositionSavedState(Parcelable superState) {
    super(superState);
  }

  /**
   * The write order is the parcel layout: base state, then selectedPosition, scrollPosition and
   * pageCount, so a reader must take them in this order.
   */
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.selectedPosition);
    dest.writeInt(this.scrollPosition);
    dest.writeInt(this.pageCount);
  }

  public PositionSavedState(Parcel source) {
    super(source);
  }
}
