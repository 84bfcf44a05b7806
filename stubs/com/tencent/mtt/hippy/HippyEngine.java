// Stand-in for the Hippy engine's start settings (the Hippy engine itself is not bundled).
package com.tencent.mtt.hippy;

public abstract class HippyEngine {
    /** Settings of the V8 script runtime. */
    public static class V8InitParams {
    }

    /** How an engine starts: its runtime settings and debugging. */
    public static class EngineInitParams {
        public V8InitParams v8InitParams;
        public boolean debugMode;
        public boolean enableLog;
        public String debugServerHost;
    }
}
