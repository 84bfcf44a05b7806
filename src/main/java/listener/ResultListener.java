/*
 * Callback contract with one method per kind of item handed over: bundles, performance entries,
 * per-core statistics, boolean entries, and parameter registration and updates.
 */
package listener;

import android.os.Bundle;

import com.tencent.wstt.gt.BooleanEntry;
import com.tencent.wstt.gt.InPara;
import com.tencent.wstt.gt.OutPara;
import com.tencent.wstt.gt.PerfDigitalEntry;

/**
 * Receives what the GT consumer threads take off their queues.
 */
public interface ResultListener {
    void handleBundle(Bundle bundle);

    void handlePerfEntry(PerfDigitalEntry entry);

    void handleStats(long freq, int coreIndex, String statArray, String cpuLoad);

    /**
     * Register methods take a whole InPara or OutPara, set methods only a key and value string;
     * each has a local and a global variant.
     */
    void registerInPara(InPara inPara);

    void registerGlobalInPara(InPara inPara);

    void setInPara(String key, String value);

    void setGlobalInPara(String key, String value);

    void registerOutPara(OutPara outPara);

    void registerGlobalOutPara(OutPara outPara);

    void setOutPara(String key, String value);

    void setGlobalOutPara(String key, String value);

    void handleBooleanEntry(BooleanEntry entry);
}
