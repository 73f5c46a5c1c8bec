/*
 * Pairs a JSONArray of config entries with a list of AdItem adapters. Both are set once in the
 * constructor through private setters, and the getters hand back the stored references themselves,
 * so changes made through them are shared.
 */
package app.ads2;

import admodel.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;

public class WaterfallState {
    private JSONArray configArray;
    private ArrayList<AdItem> adapters;

    public WaterfallState(JSONArray config, ArrayList<AdItem> adapters) {
        setConfigArray(config);
        setAdapters(adapters);
    }

    private void setConfigArray(JSONArray configArray) {
        this.configArray = configArray;
    }

    private void setAdapters(ArrayList<AdItem> adapters) {
        this.adapters = adapters;
    }

    public JSONArray getConfigArray() {
        return configArray;
    }

    public ArrayList<AdItem> getAdapters() {
        return adapters;
    }
}
