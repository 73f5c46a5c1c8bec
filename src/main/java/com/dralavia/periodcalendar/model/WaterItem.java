/*
 * Holds one drink of water as a cup size and a unit. getAmount converts the size into the unit
 * currently chosen in DateUtils, and toJson and the JSON constructor store and restore the two
 * values.
 */
package com.dralavia.periodcalendar.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class WaterItem implements Serializable {

    private int cupSize;
    private int cupUnit;

    public WaterItem(int cupSize, int cupUnit) {
        setCupSize(cupSize);
        setCupUnit(cupUnit);
    }

    private void setCupSize(int cupSize) {
        this.cupSize = cupSize;
    }

    private void setCupUnit(int cupUnit) {
        this.cupUnit = cupUnit;
    }

    public int getCupSize() {
        return cupSize;
    }

    public int getCupUnit() {
        return cupUnit;
    }

    /**
     * The size is returned unchanged when its unit matches the current one. Otherwise a unit-0
     * size maps each 50 above 100 to one step above 6, and any other unit maps back the same way.
     * Example: 200 gives (200-100)/50 = 2, so 8, and 8 gives 100 + 2*50 = 200. Integer division
     * drops remainders, so 125 gives 6.
     */
    public int getAmount(Context context) {
        if (getCupUnit() == DateUtils.getWaterUnit(context)) {
            return getCupSize();
        } else if (getCupUnit() == 0) {
            int a = (getCupSize() - 100) / 50;
            return 6 + a * 1;
        } else {
            int a = (getCupSize() - 6) / 1;
            return 100 + a * 50;
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only printed, so the object returned may lack a key.
            object.put("cupSize", getCupSize());
            object.put("cupUnit", getCupUnit());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A missing or non-numeric key becomes 0 through optInt.
     */
    public WaterItem(JSONObject object) {
        setCupSize(object.optInt("cupSize"));
        setCupUnit(object.optInt("cupUnit"));
    }
}
