// Stand-in for the RAFT component library's log interface: the sink that a component's logs go to.
package com.tencent.raft.standard.log;

/**
 * A log sink: info, debug and error lines with a tag, errors optionally with their throwable.
 */
public interface IRLog {
    void i(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
