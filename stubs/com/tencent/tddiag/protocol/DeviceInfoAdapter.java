// Stand-in for the diagnosis SDK's device hook: the device model and brand the host reports.
package com.tencent.tddiag.protocol;

public interface DeviceInfoAdapter {
    String getModel();

    String getBrand();
}
