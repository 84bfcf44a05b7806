// Stand-in for the carrier SDK's shared retry sender: with no shark session here, the bundles handed to it wait in its queue.
package talvarix.internal;

import android.os.Bundle;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BundleRetrySender {
    private static final BundleRetrySender INSTANCE = new BundleRetrySender();
    public final ConcurrentLinkedQueue<Bundle> pending = new ConcurrentLinkedQueue<>();

    public static BundleRetrySender getInstance() {
        return INSTANCE;
    }

    public void handleBundle(Bundle bundle) {
        if (bundle != null) {
            pending.add(bundle);
        }
    }
}
