/*
 * Loads a native library by trying an optional custom loader first. It falls back to
 * System.loadLibrary when the loader returns false or throws. Failures are logged at ERROR and
 * reported as false instead of being thrown.
 */
package corona.graffito;

/**
 * Graffito System.
 */
public final class GSystem {

    public interface LibraryLoader {
        boolean loadLibrary(String libName) throws Throwable;
    }

    private static final GLog LOGGER = GLog.get("G.native");

    /**
     * 自定义的Library加载器，不为null时优先使用该加载器加载Library
     */
    private static volatile LibraryLoader gLoader = null;

    /**
     * 加载指定Library
     *
     * @param libraryName Library名
     */
    public static boolean loadLibrary(String libraryName) {
        boolean succeed;
        LibraryLoader loader;
        // The volatile loader is read once, so the same instance is both called and named in the
        // log.
        if ((loader = gLoader) != null) {
            try {
                if ((succeed = loader.loadLibrary(libraryName))) {
                    return true;
                }
            } catch (Throwable e) {
                succeed = false;
                if (LOGGER.isLoggable(GLog.Level.ERROR)) {
                    LOGGER.log(GLog.Level.ERROR, loader + " fails loading <" + libraryName + '>', e);
                }
            }
        }

        // This is reached when no loader is set, the loader returned false, or it threw; the
        // result of this attempt alone decides the return value.
        try {
            System.loadLibrary(libraryName);
            succeed = true;
        } catch (Throwable e) {
            succeed = false;
            if (LOGGER.isLoggable(GLog.Level.ERROR)) {
                LOGGER.log(GLog.Level.ERROR, "System fails loading <" + libraryName + '>', e);
            }
        }
        return succeed;
    }

    /**
     * 设置自定义Library加载器，不为null时优先使用新的加载器加载
     *
     * @param loader Library加载器
     */
    public static void setLibraryLoader(LibraryLoader loader) {
        gLoader = loader;
    }

}
