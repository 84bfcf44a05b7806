// Stand-in for the diagnosis SDK's logger hook: how the SDK flushes, finds and writes the host app's logs.
package com.tencent.tddiag.protocol;

import java.io.File;
import java.util.List;

public interface LoggerAdapter {
    void flushLog();

    /** The host's log files for the window between the two times, in seconds. */
    List<File> getLogFiles(long startTimeS, long endTimeS);

    void printDiagnoseLog(String tag, String msg, Throwable e);

    void setColorLevel(int level);

    /** Public key (base64, X.509) the uploaded logs are reported as encrypted with; null when they are not. */
    default String getPubKey() {
        return null;
    }
}
