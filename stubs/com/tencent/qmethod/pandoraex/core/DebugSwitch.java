// Stand-in for the privacy monitor's debug switch: off, as nothing in the app turns it on.
package com.tencent.qmethod.pandoraex.core;

public class DebugSwitch {

    public static boolean isOn() {
        return false;
    }
}
