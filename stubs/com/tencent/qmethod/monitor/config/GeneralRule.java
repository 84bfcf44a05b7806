// Stand-in for the privacy monitor's general rules: what a sensitive call may do in the background and in the foreground.
package com.tencent.qmethod.monitor.config;

public enum GeneralRule {
    BACK_BAN_AND_FRONT_BAN,
    BACK_BAN_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_NORMAL,
    BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
    BACK_NORMAL_AND_FRONT_NORMAL
}
