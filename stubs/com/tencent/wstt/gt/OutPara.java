// Stand-in for the GT (wstt) SDK's data classes: an output parameter (a key and its value).
package com.tencent.wstt.gt;

/** b: the key; c/f: its value; d: whether it is global; e: whether it is a registration. */
public class OutPara extends AidlTask {
    private String key;
    private String value;
    private boolean global;
    private boolean register;

    public String b() {
        return key;
    }

    public String c() {
        return value;
    }

    public void f(String value) {
        this.value = value;
    }

    public boolean d() {
        return global;
    }

    public boolean e() {
        return register;
    }
}
