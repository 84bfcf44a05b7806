// Stand-in for one of the remote config SDK's dependency parts the app hands to the client; there is no config server here, so it only holds the app context.
package com.tencent.rdelivery.dependencyimpl;

import android.content.Context;

public class c_2 {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
