// Stand-in for the hidden-API unsealing library: on this host hidden APIs need no unsealing, so it reports success.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    /**
     * Returns 0 (success); nothing has to be unsealed here.
     */
    public static int unseal(Context context) {
        return 0;
    }
}
