/*
 * Builds the JSON request body that lists placement ids.
 */
package com.dralavia.periodcalendar.ads.nativead2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdRequest {

    /**
     * 封装请求参数
     * @param context context
     * @param list 传入多个位置id
     * @return 参数完成请求参数
     */
    public static String buildRequest(Context context, ArrayList<Integer> list) {
        // For ids [101, 102] the result holds "native":[{"pid":"101"},{"pid":"102"}] and
        // "list":[]. Each id is written as a string, and an empty list still yields both keys with
        // empty arrays.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray nativesArray = new JSONArray();
            for (Integer pid : list) {
                JSONObject picObject = new JSONObject();
                // The string concatenation turns a null element into the string "null" instead of
                // throwing.
                picObject.put("pid", pid+"");
                nativesArray.put(picObject);
            }
            jsonObject.put("native",nativesArray);
            JSONArray listArray = new JSONArray();
            jsonObject.put("list", listArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
