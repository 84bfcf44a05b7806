// Stand-in for the carrier SDK's ip stack probe: -1, unknown, so the default stack is used.
package talvarix.internal;

import android.content.Context;

public final class IpStackResolver {
    private IpStackResolver() {
    }

    public static int resolve(Context context) {
        return -1;
    }
}
