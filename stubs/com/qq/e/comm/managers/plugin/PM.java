// Stand-in for the ad SDK's plug-in manager: there is no ad plug-in here, so no factory is ever found and no ads are shown.
package com.qq.e.comm.managers.plugin;

import com.qq.e.comm.pi.POFactory;

public class PM {
    public POFactory getPOFactory(String name) {
        return null;
    }
}
