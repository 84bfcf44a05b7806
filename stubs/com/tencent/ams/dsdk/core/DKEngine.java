// Stand-in for the dynamic ad engine: no engine runs here, and no host registers device ids with it.
package com.tencent.ams.dsdk.core;

public class DKEngine<T extends DKEngine.OnCreateEngineListener> {

    public interface OnCreateEngineListener {
    }

    /** Device ids the host chooses to give the ad templates. */
    public interface DeviceInfoGetter {
        String getQimei36();

        String getOaid();

        String getTaid();
    }

    /** The host's device id hook; none is registered with this stand-in. */
    public static DeviceInfoGetter getDeviceInfoGetter() {
        return null;
    }
}
