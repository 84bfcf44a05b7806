// Stand-in for the privacy monitor's result recorder: results of monitored calls go nowhere.
package com.tencent.qmethod.pandoraex.api;

public class ResultRecorder {

    public static void recordResult(String apiName, Object result) {
    }
}
