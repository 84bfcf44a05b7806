// Stand-in for the GT (wstt) SDK's data classes: names one performance counter.
package com.tencent.wstt.gt;

public class QueryPerfEntry {
    public final String group;
    public final String tag;
    public final long tid;
    public final int exKey;

    public QueryPerfEntry(String group, String tag, long tid, int exKey) {
        this.group = group;
        this.tag = tag;
        this.tid = tid;
        this.exKey = exKey;
    }
}
