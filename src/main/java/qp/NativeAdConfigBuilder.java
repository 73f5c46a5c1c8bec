// Layout settings of a native banner request: ad type, size, height and the two layouts it is shown in.
package qp;

import pp.AdSizeSpec;

public class NativeAdConfigBuilder {

    public int adType;
    public AdSizeSpec adSize;
    public int heightDp;
    public int nativeLayout;
    public int rootLayout;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdSize(AdSizeSpec adSize) {
        this.adSize = adSize;
    }

    public void setHeightDp(int heightDp) {
        this.heightDp = heightDp;
    }

    public void setNativeLayout(int nativeLayout) {
        this.nativeLayout = nativeLayout;
    }

    public void setRootLayout(int rootLayout) {
        this.rootLayout = rootLayout;
    }
}
