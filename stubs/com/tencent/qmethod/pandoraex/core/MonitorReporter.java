// Stand-in for the privacy monitor's API call reporter: no privacy rules are configured here, so every reported call gets the "normal" strategy (the system API is called) and nothing is sent anywhere.
package com.tencent.qmethod.pandoraex.core;

import java.util.Collection;

public class MonitorReporter {

    /** The strategy for this call: one of the possible ones, or "normal". */
    public static String reportApiCall(String module, String apiName, Collection<String> possibleStrategies,
            Object extra) {
        return "normal";
    }
}
