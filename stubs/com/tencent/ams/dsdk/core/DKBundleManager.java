// Stand-in for the dynamic ad engine's script bundle store: no bundle is installed.
package com.tencent.ams.dsdk.core;

public class DKBundleManager {

    /** The installed version of a script bundle; null, as none is installed. */
    public static String getModuleVersion(String moduleId) {
        return null;
    }
}
