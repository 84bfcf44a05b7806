// Stand-in for the dynamic ad engine's Hippy flavour: the same no-engine stand-in, plus the Hippy start settings a host may adjust.
package com.tencent.ams.dsdk.core.hippy;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.mtt.hippy.HippyEngine;

public class DKHippyEngine extends DKEngine<DKEngine.OnCreateEngineListener> {
    private final HippyEngine.EngineInitParams initParams = new HippyEngine.EngineInitParams();

    public HippyEngine.EngineInitParams getInitParams() {
        return initParams;
    }
}
