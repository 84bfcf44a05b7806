// Stand-in for the privacy monitor's per-call config: the strategy ("normal", "memory", "storage", ...) and the storage parameter.
package com.tencent.qmethod.pandoraex.api;

public class HookConfig {
    public String strategy = "normal";
    public String storageParam;
}
