// Rebuilds a PermissionIntent from a Parcel, reading the fields in the order it writes them.
package unnamed;

import android.ab.cf.bean.PermissionIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class PermissionIntentCreator implements Parcelable.Creator<PermissionIntent> {

    private final int kind;

    public PermissionIntentCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public PermissionIntent createFromParcel(Parcel in) {
        PermissionIntent permissionIntent = new PermissionIntent(in.readInt());
        permissionIntent.intent = in.readParcelable(Intent.class.getClassLoader());
        permissionIntent.resultCode = in.readInt();
        permissionIntent.extraValue = in.readString();
        permissionIntent.tag = in.readString();
        permissionIntent.extraText = in.readString();
        return permissionIntent;
    }

    @Override
    public PermissionIntent[] newArray(int size) {
        return new PermissionIntent[size];
    }
}
