/*
 * Keeps one AppContextHolder per package and instance name in a static map guarded by lock.
 * builder stores or reuses an application Context and returns a Builder whose public fields the
 * caller sets directly. build then returns the holder already registered for the sharkPkg and
 * instanceName pair, or creates one from the builder and registers it. Here getShark and putShark
 * read and write the map, and both take lock.
 */
package talvarix.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharkFactory {
    public static final Object lock = new Object();
    /**
     * Keys are sharkPkg, a hyphen and instanceName; for example, "pkg" and "main" give "pkg-main".
     */
    public static Map<String, AppContextHolder> sharkMap = new HashMap<>();

    /**
     * 获取某一个sharkPkg及instanceName对应的Shark对象，没有则返回null
     * 整个过程调用时加锁处理
     *
     * @param sharkPkg     Shark对象所属的包名
     * @param instanceName Shark对象名称
     * @return Shark对象
     */
    public static AppContextHolder getShark(String sharkPkg, String instanceName) {
        // Null or empty inputs are rejected before the lock is taken, so a lookup never uses a
        // partial key.
        if (TextUtils.isEmpty(sharkPkg) || TextUtils.isEmpty(instanceName)) {
            throw new IllegalArgumentException(
                            "getShark: neither sharkPkg nor instanceName can be null!");
        }
        String key = sharkPkg + '-' + instanceName;
        synchronized (lock) {
            return sharkMap.get(key);
        }
    }

    /**
     * 获得Shark.Builder对象
     *
     * @param context Context对象，为null时使用已保存的Context
     * @return 返回用于生成一个Shark对象的Builder对象
     */
    public static Builder builder(Context context) {

        // A null context falls back to the one AppContextHolder already holds, and fails if none
        // has been stored. A non-null context is stored first, so later calls may pass null.
        if (context == null) {
            context = AppContextHolder.context;
            if (context == null) {
                throw new RuntimeException("SharkFactory.builder(): context must not be null!");
            }
        } else {
            AppContextHolder.setContext(context);
        }
        return new Builder(context);
    }

    /**
     * 把某一个sharkPkg及instanceName的Shark对象添加到SharkMap中，整个过程调用时加锁处理
     *
     * @param sharkPkg     Shark对象所属的包名
     * @param instanceName Shark对象名称
     * @param shark        Shark对象
     */
    public static void putShark(String sharkPkg, String instanceName, AppContextHolder shark) {
        // Unlike getShark, this does not check for empty names, and an existing entry under the
        // same key is replaced.
        String key = sharkPkg + '-' + instanceName;
        synchronized (lock) {
            sharkMap.put(key, shark);
        }
    }

    /**
     * 用于构建Shark对象的Builder，同一sharkPkg及instanceName只会生成一个Shark对象
     */
    public static final class Builder {

        public Context context;

        // Settings the shark client, its core and its connector read.
        public String appName = "";
        public String processName = "";
        public String ipStackTag = "";
        public String idSuffix = "";
        public int type = 0;
        public int environment = 0;
        public boolean useProcessProxy = false;
        public boolean directMode = true;
        public boolean flushEnabled = false;
        public boolean syncMode = true;
        public boolean hasTcpChannel = true;
        public boolean guidEnabled = true;
        public boolean wifiCheckEnabled = false;
        public boolean secondChanceEnabled = false;
        public long secondChanceDelayMillis = 3000L;
        public ReportConfig reportConfig;
        public StoreConfig storeConfig = new StoreConfig();
        public FeatureConfig feature = new FeatureConfig();

        public boolean debug = false;

        public String instanceName;

        public String sharkPkg;

        public CryptoCodec cryptoCodec;
        public ConnectionParams connectionParams;

        public boolean compressEnabled = false;


        public CacheConfig cacheConfig = new CacheConfig();

        public int retryCount = 0;

        public boolean keepAlive = true;

        public boolean useEncryption = true;


        public ConfigStore configStore;

        public boolean lazyInit = false;


        public ModuleProvider moduleProvider;

        public boolean strictMode = false;

        /**
         * 1024 * 1024 evaluates to 1048576.
         */
        public int maxFileSize = 1024 * 1024;

        public int queueSize = 270;

        public int connectTimeout = 300;

        public int maxRetries = 5;

        public int threadCount = 5;

        /**
         * 3 * 1000L is 3000, the same value as secondChanceDelayMillis.
         */
        public long intervalMillis = 3 * 1000L;

        public String tag = "";

        public boolean autoCommit = true;

        public boolean syncEnabled = true;

        public long expireSeconds = 300;

        public int level = 0;

        public boolean enableStat = true;

        public boolean enableReport = true;

        public boolean verbose = false;

        /**
         * 获得Shark.Builder对象
         *
         * @param context Context对象
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 获取已有的Shark对象，没有则新生成一个
         */
        public AppContextHolder build() {
            // Debug logging is set before validation, so it takes effect even when build then
            // throws.
            Logger2.setDebug(debug);
            if (TextUtils.isEmpty(sharkPkg) || TextUtils.isEmpty(instanceName)) {
                throw new IllegalArgumentException(
                        "SharkFactory.buid(): neither sharkPkg nor instanceName can be null!"
                );
            }
            // The lookup and the insert both run under the SharkFactory.class monitor, so two
            // build calls for the same pair can't both create a holder. Each inner call also takes
            // lock, which is what guards the map itself.
            synchronized (SharkFactory.class) {
                AppContextHolder shark = getShark(sharkPkg, instanceName);
                // When a holder already exists, it is returned as is, and none of this builder's
                // fields are applied to it.
                if (shark != null) {
                    return shark;
                }
                // The new holder is constructed from this builder, so every field must be set
                // before build is called.
                shark = new AppContextHolder(this);
                putShark(sharkPkg, instanceName, shark);
                return shark;
            }
        }
    }
}
