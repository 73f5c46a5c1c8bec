/*
 * Keeps a queue of notice items as a JSON array in the "FCM" shared preferences, along with a
 * device token and the copy of the data last sent. The item methods first pass validateCache,
 * which wipes the token, the sent data and the current data whenever the stored action time no
 * longer matches DateUtils.DateHelper.getActionTime(). Items are added or replaced by id and
 * marked sent with status 1. removeSentItems drops them once finishSend records the new token and
 * sent data, and hasDataChanged reports whether the current items differ from the last sent copy.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.DateUtils;

public class PushDataStore {
    private static PushDataStore instance;

    private PushDataStore() {

    }

    public static PushDataStore getInstance() {
        if (instance == null) {
            instance = new PushDataStore();
        }

        return instance;
    }

    /**
     * Compares the stored action time (0 if never written) with the current one. On a mismatch it
     * stores the new time, clears the three strings and returns false, so callers then see empty
     * data. It returns true when the two times match.
     */
    private boolean validateCache(Context context) {
        long cachedActionTime = getActionTime(context);
        long currentActionTime = DateUtils.DateHelper.getActionTime();
        if (cachedActionTime != currentActionTime) {
            // Reset action time, token, lastSentData & currentData
            setActionTime(context, currentActionTime);
            setToken(context, "");
            setLastSentData(context, "");
            setCurrentData(context, "");

            return false;
        }

        return true;
    }

    public void setActionTime(Context context, long time) {
        // commit writes synchronously, so a read right after sees the value. The other setters
        // behave the same way.
        getPrefs(context).edit().putLong("action_time", time).commit();
    }

    public long getActionTime(Context context) {
        return getPrefs(context).getLong("action_time", 0);
    }

    public void setToken(Context context, String token) {
        getPrefs(context).edit().putString("token", token).commit();
    }

    public String getToken(Context context) {
        return getPrefs(context).getString("token", "");
    }

    public void setLastSentData(Context context, String data) {
        getPrefs(context).edit().putString("lase_send_data", data).commit();
    }

    public String getLastSentData(Context context) {
        return getPrefs(context).getString("lase_send_data", "");
    }

    public void setCurrentData(Context context, String data) {
        getPrefs(context).edit().putString("current_data", data).commit();
    }

    public String getCurrentData(Context context) {
        return getPrefs(context).getString("current_data", "");
    }

    /**
     * Returns an empty array when the cache was just reset, when no data is stored, or when the
     * stored string fails to parse. Otherwise it returns the parsed array.
     */
    public JSONArray getCurrentArray(Context context) {
        JSONArray jsonArray = new JSONArray();

        if (!validateCache(context)) {
            return jsonArray;
        }

        String currentData = getCurrentData(context);
        if (!TextUtils.isEmpty(currentData)) {
            try {
                jsonArray = new JSONArray(currentData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public void addOrUpdateItem(Context context, NoticeItem noticeItem) {
        // Runs first so a stale cache is reset before any read. getCurrentArray's own check then
        // passes and returns an empty array, so the new item starts a fresh list.
        validateCache(context);

        JSONArray oldJsonArray = getCurrentArray(context);

        ArrayList<NoticeItem> items = new ArrayList<>();
        try {
            boolean isUpdated = false;
            for (int i = 0; i < oldJsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = oldJsonArray.getJSONObject(i);
                    NoticeItem item = NoticeItem.fromJson(jsonObject);
                    // Matching by id keeps the item's position. With ids [3, 5], adding id 5
                    // replaces the second entry, while adding id 7 appends it to give [3, 5, 7].
                    // Entries that fail to parse are skipped and so dropped on save.
                    if (item.id == noticeItem.id) {
                        isUpdated = true;
                        items.add(noticeItem);
                    } else {
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!isUpdated) {
                items.add(noticeItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setCurrentData(context, toJsonArray(items).toString());
    }

    /**
     * Returns false when the cache was just reset or nothing is queued, and true when items are
     * queued but nothing has been sent yet. Otherwise it compares the items by count and then
     * pairwise in order with isSameAs, so the same items in another order count as changed.
     */
    public boolean hasDataChanged(Context context) {
        if (!validateCache(context)) {
            return false;
        }

        String current = getCurrentData(context);
        if (TextUtils.isEmpty(current)) {
            return false;
        }

        String last = getLastSentData(context);
        if (TextUtils.isEmpty(last)) {
            return true;
        }

        ArrayList<NoticeItem> items = parseItems(current);
        ArrayList<NoticeItem> lastItems = parseItems(last);
        if (items.size() != lastItems.size()) {
            return true;
        }

        for (int i = 0; i < items.size(); i++) {
            NoticeItem item = items.get(i);
            NoticeItem lastItem = lastItems.get(i);

            if (!item.isSameAs(lastItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unparsable string gives an empty list, and unparsable entries are skipped. A bad entry
     * can therefore shorten one list and make the counts differ.
     */
    private ArrayList<NoticeItem> parseItems(String current) {
        ArrayList<NoticeItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(current);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        NoticeItem noticeItem = NoticeItem.fromJson(jsonArray.getJSONObject(i));
                        items.add(noticeItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Sets status 1 on every item with this id and writes the list back; with no match, the data
     * is unchanged. A parse failure ends the loop, so only the items read before it are saved.
     */
    public void markItemSent(Context context, int input_id) {
        if (!validateCache(context)) {
            return;
        }

        JSONArray currentJsonArray = getCurrentArray(context);

        ArrayList<NoticeItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < currentJsonArray.length(); i++) {
                JSONObject jsonObject = currentJsonArray.getJSONObject(i);
                NoticeItem item = NoticeItem.fromJson(jsonObject);
                if (item.id == input_id) {
                    item.status = 1;
                }

                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setCurrentData(context, toJsonArray(items).toString());
    }

    /**
     * Keeps only items whose status is not 1, so items marked by markItemSent are dropped. As in
     * markItemSent, a parse failure keeps only the items read before it.
     */
    public void removeSentItems(Context context) {
        JSONArray currentJsonArray = getCurrentArray(context);

        ArrayList<NoticeItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < currentJsonArray.length(); i++) {
                JSONObject jsonObject = currentJsonArray.getJSONObject(i);
                NoticeItem item = NoticeItem.fromJson(jsonObject);
                if (item.status != 1) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setCurrentData(context, toJsonArray(items).toString());
    }

    private JSONArray toJsonArray(ArrayList<NoticeItem> items) {
        JSONArray jsonArray = new JSONArray();

        for (NoticeItem item : items) {
            jsonArray.put(item.toJson());
        }
        return jsonArray;
    }

    public SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs;
        try {
            prefs = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            prefs = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * The order matters: the token is stored first, then sent items leave the queue, then data
     * becomes the last sent copy that hasDataChanged compares against. The data string is stored
     * as given, not built from the queue.
     */
    public void finishSend(Context context, String deviceToken, String data) {
        setToken(context, deviceToken);
        removeSentItems(context);
        setLastSentData(context, data);
    }
}
