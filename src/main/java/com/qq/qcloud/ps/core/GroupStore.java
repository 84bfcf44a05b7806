/*
 * Stores each account's photo groups as one JSON array string in private shared preferences, keyed
 * by the account number. getGroups parses new GroupInfo objects on every call, and saveGroups
 * replaces the whole list. hasGroupName and isGroupValid each scan a full read. Group 1 counts as
 * valid without being stored.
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
 * The photo groups of each account as the server last listed them, kept on the device so that the
 * group screens show them at once.
 */
public class GroupStore {

    private final SharedPreferences prefs;

    public GroupStore(Context context) {
        prefs = context.getSharedPreferences("qqdisk.pref.ps.groups", Context.MODE_PRIVATE);
    }

    public List<GroupInfo> getGroups(long uin) {
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        try {
            // An account with nothing saved reads "[]" and yields an empty list.
            JSONArray array = new JSONArray(prefs.getString(String.valueOf(uin), "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // name and id are both required. A missing one stops parsing, and the groups read
                // before it are still returned.
                GroupInfo info = new GroupInfo(item.getString("name"));
                info.groupId = item.getInt("id");
                groups.add(info);
            }
        } catch (JSONException e) {
            org.slf4j.LoggerFactory.getLogger("GroupStore").warn("unreadable groups of " + uin, e);
        }
        return groups;
    }

    public void saveGroups(long uin, List<GroupInfo> groups) {
        JSONArray array = new JSONArray();
        try {
            for (GroupInfo info : groups) {
                array.put(new JSONObject().put("id", info.groupId).put("name", info.name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The key is the account alone, so this save replaces every group of that account.
        prefs.edit().putString(String.valueOf(uin), array.toString()).apply();
    }

    public boolean hasGroupName(long uin, String name) {
        for (GroupInfo info : getGroups(uin)) {
            // The match is exact and case-sensitive. A null argument never matches, because
            // equals(null) is false.
            if (info.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** true for the default group and for each group the account has. */
    public boolean isGroupValid(long uin, int groupId) {
        // Group 1 passes even when the account has no groups stored.
        if (groupId == 1) {
            return true;
        }
        for (GroupInfo info : getGroups(uin)) {
            if (info.groupId == groupId) {
                return true;
            }
        }
        return false;
    }
}
