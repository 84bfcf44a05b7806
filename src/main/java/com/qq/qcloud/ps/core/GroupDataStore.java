/*
 * Keeps each group's photo list for each account in private shared preferences, as one JSON array
 * string under the key "uin.groupId". saveImages replaces the whole list, getImages parses it back
 * into new Image objects on every call, and getImageCount counts a full read. A key that was never
 * written reads as an empty list.
 */
package com.qq.qcloud.ps.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of each group as the server last listed them, kept on the device.
 */
public class GroupDataStore {

    /** A photo of a group. */
    public static final class Image {
        public long id;
        public String sha1;
        public String name;
    }

    private final SharedPreferences prefs;

    public GroupDataStore(Context context) {
        prefs = context.getSharedPreferences("qqdisk.pref.ps.group.images", Context.MODE_PRIVATE);
    }

    public List<Image> getImages(long uin, int groupId) {
        List<Image> images = new ArrayList<Image>();
        try {
            // A key that was never written falls back to "[]", so an unsaved group yields an empty
            // list rather than an error.
            JSONArray array = new JSONArray(prefs.getString(uin + "." + groupId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Image image = new Image();
                // id is required. sha1 and name are optional and read as empty strings when
                // absent.
                image.id = item.getLong("id");
                image.sha1 = item.optString("sha1");
                image.name = item.optString("name");
                images.add(image);
            }
        } catch (JSONException e) {
            org.slf4j.LoggerFactory.getLogger("GroupDataStore").warn("unreadable photos of group " + groupId, e);
        }
        return images;
    }

    public void saveImages(long uin, int groupId, List<Image> images) {
        JSONArray array = new JSONArray();
        try {
            for (Image image : images) {
                // org.json leaves out a key whose value is null, so a null sha1 or name reads back
                // as an empty string.
                array.put(new JSONObject().put("id", image.id).put("sha1", image.sha1).put("name", image.name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply() updates the in-memory map at once and writes to disk later, so a getImages call
        // right after already sees the new list.
        prefs.edit().putString(uin + "." + groupId, array.toString()).apply();
    }

    public int getImageCount(long uin, int groupId) {
        // Parses the whole stored array just to count it.
        return getImages(uin, groupId).size();
    }
}
