// Stand-in for the hot-patch engine's dex loader: there is no patch engine here, so nothing is loaded.
package hotfix.loader;

import android.content.Context;

public final class DexLoader {
    private DexLoader() {
    }

    public static void load(Context context, String dexAsset, String className, boolean inject) throws Exception {
    }
}
