// Stand-in for the privacy monitor's callback for a changed on/off setting.
package com.tencent.qmethod.monitor.base.defaultImpl;

public interface ConfigChangeListener {
    void onChange(boolean value);
}
