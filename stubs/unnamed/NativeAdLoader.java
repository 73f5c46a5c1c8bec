// Stand-in for the ad library's native ad loader: no network serves an ad, so every load reports "failed".
package unnamed;

import android.content.Context;

import com.google.ads.ADRequestList;

public class NativeAdLoader {
    private final int kind;

    public NativeAdLoader(int kind) {
        this.kind = kind;
    }

    public void load(Context context, ADRequestList requestList) {
        requestList.fail(context);
    }
}
