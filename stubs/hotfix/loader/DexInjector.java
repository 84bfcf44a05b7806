// Stand-in for the hot-patch engine's dex injector: there is no patch engine here, so every injection fails.
package hotfix.loader;

import android.content.Context;

public final class DexInjector {
    private DexInjector() {
    }

    public static void inject(Context context, String path, String className, boolean patch) throws Exception {
        throw new UnsupportedOperationException("no patch engine");
    }
}
