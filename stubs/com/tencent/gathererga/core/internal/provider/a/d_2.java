// Stand-in for the device-info gatherer SDK (gathererga): the process provider. Gives what the process knows of itself; the rest is not gathered.
package com.tencent.gathererga.core.internal.provider.a;

import android.os.Process;

import com.tencent.gathererga.core.internal.provider.InfoID;

import gatherer.ProcessProvider;
import gatherer.StatusSource;
import gatherer.ValueHolder;

public class d_2 extends BaseProvider implements ProcessProvider {
    @InfoID(id = 101)
    public ValueHolder getProcessId(StatusSource source) { return value(Process.myPid()); }
    @InfoID(id = 102)
    public ValueHolder getThreadId(StatusSource source) { return value(Thread.currentThread().getId()); }
    @InfoID(id = 103)
    public ValueHolder getTid(StatusSource source) { return value(Process.myTid()); }
    @InfoID(id = 104)
    public ValueHolder getCpuTime(StatusSource source) { return value(Process.getElapsedCpuTime()); }
    @InfoID(id = 105)
    public ValueHolder getUserTime(StatusSource source) { return none(); }
    @InfoID(id = 106)
    public ValueHolder getSysTime(StatusSource source) { return none(); }
    @InfoID(id = 107)
    public ValueHolder getMemInfo(StatusSource source) { return value(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()); }
    @InfoID(id = 108)
    public ValueHolder getIoStats(StatusSource source) { return none(); }
    @InfoID(id = 109)
    public ValueHolder getRank(StatusSource source, int level) { return none(); }
    @InfoID(id = 110)
    public ValueHolder isEnabled(StatusSource source, boolean mode) { return value(mode); }
    @InfoID(id = 111)
    public ValueHolder getLimit(StatusSource source, int limit) { return value(limit); }
    @InfoID(id = 112)
    public ValueHolder getMaxCount(StatusSource source, int count) { return value(count); }
}
