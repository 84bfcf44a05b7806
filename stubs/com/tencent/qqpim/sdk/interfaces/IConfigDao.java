// Stand-in for the contacts sync SDK's settings store interface.
package com.tencent.qqpim.sdk.interfaces;

public interface IConfigDao {
    String getStringValue(String key, String defValue);

    void setStringValue(String key, String value);
}
