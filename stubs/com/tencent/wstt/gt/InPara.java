// Stand-in for the GT (wstt) SDK's data classes: an input parameter (a key and its values).
package com.tencent.wstt.gt;

import java.util.List;

/** b: the key; c/f: its values; d: whether it is global; e: whether it is a registration. */
public class InPara extends AidlTask {
    private String key;
    private List<String> values;
    private boolean global;
    private boolean register;

    public String b() {
        return key;
    }

    public List<String> c() {
        return values;
    }

    public void f(List<String> values) {
        this.values = values;
    }

    public boolean d() {
        return global;
    }

    public boolean e() {
        return register;
    }
}
