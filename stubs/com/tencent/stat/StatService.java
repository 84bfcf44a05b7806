// Stand-in for the MTA statistics SDK: there is no statistics server here, so custom events are dropped.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
