// Rebuilds a playlist entry from a Parcel, reading the fields in the order VideoPlayListBean writes them.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsavia.inplayer.bean.VideoPlayListBean;

public class VideoPlayListBeanCreator implements Parcelable.Creator<VideoPlayListBean> {

    private final int kind;

    public VideoPlayListBeanCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public VideoPlayListBean createFromParcel(Parcel in) {
        VideoPlayListBean bean = new VideoPlayListBean(0);
        bean.path = in.readString();
        bean.timestamp = in.readLong();
        bean.title = in.readString();
        bean.position = in.readLong();
        bean.trackIndex = in.readInt();
        bean.groupIndex = in.readInt();
        return bean;
    }

    @Override
    public VideoPlayListBean[] newArray(int size) {
        return new VideoPlayListBean[size];
    }
}
