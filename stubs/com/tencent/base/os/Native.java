// Stand-in for the Tencent base library's native-library loader: loads the library from the app's
// libraries and says whether that worked (the WNS native library is not bundled, so it answers false).
package com.tencent.base.os;

public class Native {
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
