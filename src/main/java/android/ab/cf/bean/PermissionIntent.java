package android.ab.cf.bean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import unnamed.PermissionIntentCreator;

public class PermissionIntent implements Parcelable {

    public static final Parcelable.Creator<PermissionIntent> CREATOR = new PermissionIntentCreator(9);

    public int type;
    public int resultCode;
    public boolean flagged;
    public String extraValue;
    public String tag;
    public String extraText;
    public Intent intent;

    public PermissionIntent(int type) {
        this.resultCode = -1;
        this.type = type;
    }

    public final void readTag(Intent intent, String target) {
        List<String> tags = intent.getStringArrayListExtra("tag");
        if (tags != null && !tags.isEmpty()) {
            if (TextUtils.isEmpty(target)) {
                this.tag = tags.get(0);
                this.extraValue = intent.getStringExtra(this.tag);
                return;
            }
            for (String s : tags) {
                if (TextUtils.equals(s, target)) {
                    this.tag = target;
                    this.extraValue = intent.getStringExtra(this.tag);
                    return;
                }
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeParcelable(this.intent, flags);
        parcel.writeInt(this.resultCode);
        parcel.writeString(this.extraValue);
        parcel.writeString(this.tag);
        parcel.writeString(this.extraText);
    }

    public PermissionIntent() {
    }
}
