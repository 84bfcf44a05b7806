// Stand-in for the privacy monitor's result recorder: results of monitored calls go nowhere.
package com.tencent.qmethod.pandoraex.api;

public class ResultRecorder {

    public static void recordResult(String apiName, Object result) {
    }

    public static void record(String apiName, Object result) {
        recordResult(apiName, result);
    }
}
