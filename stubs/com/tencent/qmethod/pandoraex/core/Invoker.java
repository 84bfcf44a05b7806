// Stand-in for the privacy monitor's system call: invoking it runs the real API.
package com.tencent.qmethod.pandoraex.core;

public interface Invoker<T> {
    T invoke();
}
