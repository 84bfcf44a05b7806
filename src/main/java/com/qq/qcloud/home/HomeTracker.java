package com.qq.qcloud.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each entry of the home screens is used, kept on the device in its own
 * preferences file.
 */
public class HomeTracker {
    private static final String PREFS = "home_tracker";
    private final SharedPreferences prefs;

    public HomeTracker(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void track(String event) {
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
    }

    /** How often the entry has been used so far. */
    public int getCount(String event) {
        return prefs.getInt(event, 0);
    }
}
