/*
 * Keeps at most ten GeoListItem places in memory and mirrors them to shared preferences as one
 * JSON array string. The single instance loads the array on first use. Each addItem reorders and
 * trims the list, then rewrites the whole array. Readers get a copy, so they cannot change the
 * list.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.args.GeoListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The places the user last picked for photos, newest first. An item picked again moves to the
 * front; the list is kept in shared preferences so it survives a restart.
 */
public class GeoHistoryManager {
    private static final String PREFS = "geo_history";
    private static final String KEY_ITEMS = "items";
    private static final int MAX_ITEMS = 10;

    private static GeoHistoryManager instance;

    private final ArrayList<GeoListItem> items = new ArrayList<>();

    /**
     * The load runs inside the class lock before the instance is returned, so no caller sees a
     * half-filled list.
     */
    public static synchronized GeoHistoryManager getInstance() {
        if (instance == null) {
            instance = new GeoHistoryManager();
            instance.load();
        }
        return instance;
    }

    /** A copy of the history, newest first. */
    public synchronized ArrayList<GeoListItem> getHistory() {
        return new ArrayList<>(items);
    }

    public synchronized void addItem(GeoListItem item) {
        if (item == null) {
            return;
        }
        // Drops any entry equal to the new one, as GeoListItem.equals decides, so a repeat moves
        // to the front instead of appearing twice.
        items.remove(item);
        items.add(0, item);
        // With ten items, adding a new one makes eleven, and the oldest (last) one is dropped. A
        // repeat that only moves to the front leaves the size unchanged.
        while (items.size() > MAX_ITEMS) {
            items.remove(items.size() - 1);
        }
        save();
    }

    private SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        String json = prefs().getString(KEY_ITEMS, null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GeoListItem item = new GeoListItem(o.optString("poiId", null), o.optString("cityName", null),
                        o.optString("nationName", null), o.optString("locationName", null),
                        o.optString("nationLetter", null), o.optString("cityLetter", null),
                        o.optString("locationLetter", null), o.optString("addr", null));
                item.displayName = o.optString("displayName", null);
                item.province = o.optString("province", "");
                item.district = o.optString("district", "");
                item.town = o.optString("town", "");
                item.street = o.optString("street", "");
                items.add(item);
            }
        } catch (JSONException e) {
            // A broken array leaves the history empty, discarding even the entries read before the
            // error.
            items.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (GeoListItem item : items) {
                JSONObject o = new JSONObject();
                // JSONObject.put with a null value removes the key, so a null field is simply
                // absent. load then reads it back as null, or as "" for province, district, town
                // and street.
                o.put("poiId", item.poiId);
                o.put("cityName", item.cityName);
                o.put("nationName", item.nationName);
                o.put("locationName", item.locationName);
                o.put("nationLetter", item.nationLetter);
                o.put("cityLetter", item.cityLetter);
                o.put("locationLetter", item.locationLetter);
                o.put("addr", item.addr);
                o.put("displayName", item.displayName);
                o.put("province", item.province);
                o.put("district", item.district);
                o.put("town", item.town);
                o.put("street", item.street);
                array.put(o);
            }
        } catch (JSONException e) {
            // Nothing is written, so the stored array stays as it was before this change.
            return;
        }
        prefs().edit().putString(KEY_ITEMS, array.toString()).apply();
    }
}
