// Stand-in for the privacy monitor's API call reporter: no privacy rules are configured here, so every reported call gets the "normal" strategy (the system API is called) and nothing is sent anywhere.
package com.tencent.qmethod.pandoraex.core;

import java.util.Collection;

public class MonitorReporter {

    /** The strategy for this call: one of the possible ones, or "normal". */
    public static String reportApiCall(String module, String apiName, Collection<String> possibleStrategies,
            Object extra) {
        return "normal";
    }

    /** The config of one hooked call: with no privacy rules, the "normal" strategy. */
    public static com.tencent.qmethod.pandoraex.api.HookConfig buildConfig(String module, String apiName,
            params.CallParams<?> params, java.util.HashMap<String, String> extras) {
        return new com.tencent.qmethod.pandoraex.api.HookConfig();
    }

    public static void reportTag(String tag, String value) {
    }
}
