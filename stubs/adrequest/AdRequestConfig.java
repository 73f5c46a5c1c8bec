// Stand-in for the ad library's request settings: layout, style and price options of one request, and the entries it carries.
package adrequest;

import org.json.JSONArray;

import java.util.ArrayList;

import adlayout.AdSize;
import admodel.AdItem;
import adunit.NoSpaceDialog;
import adunit.UnlockState;
import adunit.ValueThreshold;

public class AdRequestConfig {

    private NoSpaceDialog noSpaceDialog;
    private UnlockState unlockState;
    private int requestCode;
    private AdSize adSize;
    private ValueThreshold threshold;
    private int style;
    private int layoutId;
    private int rootLayoutId;
    private int mode;
    private final ArrayList<AdItem> configList = new ArrayList<>();
    private final JSONArray configJson = new JSONArray();

    public void setNoSpaceDialog(NoSpaceDialog noSpaceDialog) {
        this.noSpaceDialog = noSpaceDialog;
    }

    public void setUnlockState(UnlockState unlockState) {
        this.unlockState = unlockState;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setThreshold(ValueThreshold threshold) {
        this.threshold = threshold;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setRootLayoutId(int rootLayoutId) {
        this.rootLayoutId = rootLayoutId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<AdItem> getConfigList() {
        return configList;
    }

    public JSONArray getConfigJson() {
        return configJson;
    }
}
