// Stand-in for the ad SDK's device info overrides: keeps the values the app sets, by key.
package com.qq.e.comm.managers.status;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoSetting {
    private final Map<Integer, String> values = new HashMap<>();

    public void setDeviceInfoValue(int key, String value) {
        values.put(key, value);
    }

    public String getDeviceInfoValue(int key) {
        return values.get(key);
    }
}
