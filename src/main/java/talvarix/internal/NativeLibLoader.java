/*
 * Loads a native library by trying absolute paths in the app's lib directory, which is derived
 * from the parent of the cache directory, before falling back to System.loadLibrary. Candidates
 * are tried in order: the name as given, the name with .so appended, then that name with a lib
 * prefix, the last also checked under app_p_lib. Each later candidate builds on the previous one.
 */
package talvarix.internal;

import android.content.Context;

import java.io.File;

public final class NativeLibLoader {
    public interface LoadListener {
    }

    public static boolean loadNativeLibrary(Context context, String name, LoadListener listener) {
        String base;
        try {
            String cache = context.getCacheDir().toString();
            if (cache.endsWith("/")) {
                cache = cache.substring(0, cache.length() - 2);
            }
            // 47 is the character code of '/'. The cache directory's parent is taken as the app
            // data directory, so /data/user/0/pkg/cache gives /data/user/0/pkg/lib/.
            int slash = cache.lastIndexOf(47);
            base = slash != -1 ? cache.substring(0, slash) + "/lib/" : "";
        } catch (Throwable ignored) {
            // If the cache directory cannot be read, the /data/data/<package>/lib/ layout is
            // assumed.
            base = "/data/data/" + context.getPackageName() + "/lib/";
        }

        // An empty base occurs only when the cache path has no slash; then only the system search
        // path is tried.
        if (base.length() == 0) {
            try {
                System.loadLibrary(name);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }

        File file;
        String target = name;
        boolean loaded = false;

        // Try the name as given
        file = new File(base + target);
        if (file.exists()) {
            try {
                System.load(base + target);
                loaded = true;
            } catch (Throwable ignored) {
            }
        }

        // Try "<name>.so" if not already a .so
        if (!loaded && !target.endsWith(".so")) {
            target = target + ".so";
            file = new File(base + target);
            if (file.exists()) {
                try {
                    System.load(base + target);
                    loaded = true;
                } catch (Throwable ignored) {
                }
            }
        }

        // Try "lib<name>" with prefix, falling back to the app_p_lib directory
        if (!loaded && !target.startsWith("lib")) {
            target = "lib" + target;
            File mainFile = new File(base + target);
            if (!mainFile.exists()) {
                // The directory swap affects only this last absolute attempt.
                base = base.replace("/lib/", "/app_p_lib/");
                mainFile = new File(base + target);
            }
            if (mainFile.exists()) {
                try {
                    System.load(base + target);
                    loaded = true;
                } catch (Throwable ignored) {
                }
            }
        }

        // Fallback to loadLibrary
        if (!loaded) {
            try {
                System.loadLibrary(name);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
        return true;
    }
}
