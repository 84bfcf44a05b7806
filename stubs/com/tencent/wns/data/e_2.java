// Stand-in for the WNS client library: its option store, kept in the "wns_data" shared preferences.
package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;

/** d: reads a long option; g: puts a long option into an editor that the caller commits. */
public final class e_2 {
    private static final String NAME = "wns_data";

    private e_2() {
    }

    private static SharedPreferences preferences() {
        return Global.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long d(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static SharedPreferences.Editor g(String key, long value) {
        return preferences().edit().putLong(key, value);
    }
}
