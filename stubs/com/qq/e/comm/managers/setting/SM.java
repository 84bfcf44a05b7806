// Stand-in for the ad SDK's settings manager: there is no ad server to send settings, so each setting keeps its default.
package com.qq.e.comm.managers.setting;

public class SM {
    public int getInteger(String key, int defaultValue) {
        return defaultValue;
    }
}
