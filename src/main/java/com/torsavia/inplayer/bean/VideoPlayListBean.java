/*
 * Carries one playlist entry (a path, a title, a timestamp, a playback position and two indexes)
 * between components through Android's Parcel mechanism. The no-argument constructor marks both
 * indexes as unset with -1.
 */
package com.torsavia.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.VideoPlayListBeanCreator;

public class VideoPlayListBean implements Parcelable {
    public static final Parcelable.Creator<VideoPlayListBean> CREATOR = new VideoPlayListBeanCreator(1);
    public String path;
    public long timestamp;
    public String title;
    public long position;
    public int trackIndex;
    public int groupIndex;

    public VideoPlayListBean() {
        trackIndex = -1;
        groupIndex = -1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes is the parcel format: the Creator must read the same six
        // values in this same order, or every later field shifts.
        parcel.writeString(path);
        parcel.writeLong(timestamp);
        parcel.writeString(title);
        parcel.writeLong(position);
        parcel.writeInt(trackIndex);
        parcel.writeInt(groupIndex);
    }

    // Leaves both indexes at 0 instead of -1.
    public VideoPlayListBean(int ignored) {}
}
