// Stand-in for the MSF native-library loader: loads the library from the app's libraries and says
// whether that worked (the MSF native libraries are not bundled, so it answers false).
package com.tencent.qphone.base.kernel;

import android.content.Context;

public class NativeLoader {
    public static boolean load(String name, Context context) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
