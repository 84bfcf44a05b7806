/*
 * Holds one process-wide image-loading runtime. It owns registries of resolvers, encoders,
 * decoders and target binders, a set of lazily built caches, a bitmap engine, and a background
 * looper for housekeeping. The first call to install or to any static entry point builds the
 * instance from the application context. The constructor registers built-in components, applies
 * patch classes named in the manifest meta-data, then starts every component. Registries report
 * each added or removed component through one shared listener, and memory-trim signals from the
 * system are fanned out to all components on the background thread.
 */
package corona.graffito;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import corona.graffito.bitmap.ArtBitmapEngine;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.DalvikBitmapEngine;
import corona.graffito.cache.AbsThumbnailCache;
import corona.graffito.cache.ActiveCache;
import corona.graffito.cache.ByteCache;
import corona.graffito.cache.DiskCache;
import corona.graffito.cache.LruDiskCache;
import corona.graffito.cache.LruMemoryCache;
import corona.graffito.cache.MemoryCache;
import corona.graffito.cache.MosaicCache;
import corona.graffito.cache.ThumbnailCacheBuilder;
import corona.graffito.gif.GifDecoders;
import corona.graffito.heif.HeifFileSource;
import corona.graffito.image.BitmapDecoders;
import corona.graffito.image.BitmapDrawableDecoder;
import corona.graffito.image.BytesEncoder;
import corona.graffito.image.BytesFileDecoder;
import corona.graffito.image.Decoder;
import corona.graffito.image.DrawableDecoders;
import corona.graffito.image.Encoder;
import corona.graffito.image.StreamEncoder;
import corona.graffito.image.StreamFileDecoder;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Loader;
import corona.graffito.load.TargetBinder;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.memory.WatchCat;
import corona.graffito.source.AssetSource;
import corona.graffito.source.ByteSource;
import corona.graffito.source.ContentSource;
import corona.graffito.source.FileSource;
import corona.graffito.source.ImageFileSource;
import corona.graffito.source.InputStreamResolver;
import corona.graffito.source.RawSource;
import corona.graffito.source.Resolver;
import corona.graffito.source.ResourceDrawableSource;
import corona.graffito.source.ResourceSource;
import corona.graffito.source.UriStringResolver;
import corona.graffito.util.Contexts;
import corona.graffito.util.Hardware;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;
import corona.graffito.video.VideoDecoders;
import corona.graffito.video.VideoFile;
import corona.graffito.video.VideoResolver;
import corona.graffito.visual.ImageViewTarget;
import corona.graffito.visual.Visual;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Graffito {

    static final GLog LOGGER = GLog.get("G.main");

    /**
     * Single instance, written once under the class lock in install; volatile so the unlocked null
     * check in install sees a fully built object.
     */
    static volatile Graffito graffito = null;

    /**
     * Manifest meta-data value that marks a key as a patch class name; installPatches compares
     * every meta-data value against it.
     */
    static final String PATCH = "Graffito.Patch";
    private static final String VERSION = "Graffito v0.6";

    /**
     * Never returns null: install(null) either finds the application or throws.
     */
    public static Graffito get() {
        install(null);
        return graffito;
    }

    /**
     * Double-checked creation: only the first successful call builds the instance, so the context
     * passed to later calls is ignored. A null context falls back to Contexts.getApplication(). If
     * that is also null, a RuntimeException is thrown and the instance stays unset, so a later
     * call can try again.
     */
    public static void install(@GLang.Nullable Context context) {
        if (graffito == null) {
            synchronized (Graffito.class) {
                if (graffito == null) {
                    if (context == null) {
                        context = Contexts.getApplication();
                    }
                    if (context == null) {
                        throw new RuntimeException("Graffito cannot find application. Please install it with context manually.");
                    }
                    graffito = new Graffito(context);
                }
            }
        }
    }

    public static Loader with() {
        install(null);
        return Loader.main();
    }

    /**
     * Only an Activity gets a loader scoped through Visual; any other context, including null,
     * gets the main loader. A non-null context is still used for install if the instance does not
     * exist yet.
     */
    public static Loader with(@GLang.Nullable Context context) {
        install(context);

        if (context == null) {
            return Loader.main();
        } else if (context instanceof Activity) {
            return Visual.loaderOf((Activity) context);
        } else {
            return Loader.main();
        }
    }

    public static Loader with(@GLang.NonNull Activity activity) {
        install(activity);
        return Visual.loaderOf(activity);
    }

    /**
     * getActivity() may be null for a detached fragment, in which case install falls back to the
     * application lookup.
     */
    public static Loader with(@GLang.NonNull Fragment fragment) {
        install(fragment.getActivity());
        return Visual.loaderOf(fragment);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Loader with(@GLang.NonNull android.app.Fragment fragment) {
        install(fragment.getActivity());
        return Visual.loaderOf(fragment);
    }

    /**
     * Installs with the application lookup, then hands back the given loader unchanged after a
     * null check.
     */
    public static Loader with(@GLang.NonNull Loader loader) {
        install(null);
        return Preconditions.checkNotNull(loader);
    }

    /**
     * Shared by all four registries. Components registered before startup() only join the list;
     * those registered afterwards are started at once. Removed ones are shut down only if the
     * runtime was started. Holding the components lock makes the list change and the started check
     * a single step with respect to startup().
     */
    final Component.RegistryListener componentListener = new Component.RegistryListener() {
        @Override
        public void onComponentInstalled(Component component) {
            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "[\u221a] " + component);
            }

            synchronized (components) {
                components.add(component);
                if (started) {
                    component.startup();
                }
            }
        }

        @Override
        public void onComponentUninstalled(Component component) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "[\u00D7] " + component);
            }

            synchronized (components) {
                components.remove(component);
                if (started) {
                    component.shutdown();
                }
            }
        }
    };

    /**
     * Created together by getLooper; handler stays null if the thread yields no looper.
     */
    private volatile Looper looper;
    private volatile Handler handler;

    /**
     * Set to true once, inside startup() under the components lock; the setters and the registry
     * listener read it to decide whether a newly attached component must be started.
     */
    private volatile boolean started;
    private final Context context;
    private final Options options;
    private final String processToken;
    private volatile String processName;
    /**
     * Holds registry-added components only; its lock also serialises the cache and engine slots,
     * their setters and their lazy getters.
     */
    private final List<Component> components;

    private final Component.Registry<Resolver> resolvers;
    private final Component.Registry<Encoder> encoders;
    private final Component.Registry<Decoder> decoders;
    private final Component.Registry<TargetBinder> targetBinders;

    /**
     * Created eagerly, has no setter, and is not included in getAllComponents.
     */
    private final ActiveCache activeCache;
    /**
     * Built lazily by the getters below or set from outside; read without the lock, written under
     * the components lock.
     */
    private volatile MemoryCache memoryCache;
    private volatile DiskCache diskCache;
    private volatile BitmapEngine bitmapEngine;
    private volatile ByteCache byteCache;
    private volatile AbsThumbnailCache thumbnailCache;
    private volatile MosaicCache mosaicCache;

    private Graffito(Context context) {
        WatchCat.install(Looper.getMainLooper());

        this.started = false;
        // Keeps the application context, so the singleton holds no Activity.
        this.context = Preconditions.checkNotNull(context.getApplicationContext());
        this.options = new Options();

        this.looper = null;
        this.handler = null;

        this.components = new ArrayList<Component>();
        this.resolvers = new Component.Registry<Resolver>(true, componentListener);
        this.encoders = new Component.Registry<Encoder>(true, componentListener);
        this.decoders = new Component.Registry<Decoder>(true, componentListener);
        this.targetBinders = new Component.Registry<TargetBinder>(true, componentListener);

        this.activeCache = new ActiveCache();
        this.memoryCache = null;
        this.diskCache = null;
        this.bitmapEngine = null;
        this.byteCache = null;
        this.thumbnailCache = null;

        // Must run before processToken is built; processName is still null here, so the name is
        // always computed rather than read from the field.
        this.processName = getProcessName();
        this.processToken = processName + "@" + System.currentTimeMillis() + "@" + Process.myPid();

        if (LOGGER.isLoggable(GLog.Level.INFO)) {
            LOGGER.log(GLog.Level.INFO, "=====================================================");
            LOGGER.log(GLog.Level.INFO, VERSION + " @" + processName + "(" + Process.myPid() + ")");
            LOGGER.log(GLog.Level.INFO, "=====================================================");
        }

        // Order matters: built-ins are registered while started is false, so the listener only
        // collects them. Patches can then add or replace components, and startup() starts the
        // whole set once.
        installBuiltIn();
        installPatches();
        startup();

        if (LOGGER.isLoggable(GLog.Level.INFO)) {
            LOGGER.log(GLog.Level.INFO, "=====================================================");
        }
    }

    /**
     * Returns a snapshot copy. It lists whichever of the five singleton slots are set, in the
     * fixed order byte cache, bitmap engine, thumbnail cache, memory cache, disk cache, followed
     * by registry components in list order. Callers iterate the copy outside the lock; reversed
     * puts registry components first and the byte cache last.
     */
    private List<Component> getAllComponents(boolean reversed) {
        List<Component> all = new ArrayList<Component>(components.size());
        synchronized (components) {
            if (byteCache != null) {
                all.add(byteCache);
            }
            if (bitmapEngine != null) {
                all.add(bitmapEngine);
            }
            if (thumbnailCache != null) {
                all.add(thumbnailCache);
            }
            if (memoryCache != null) {
                all.add(memoryCache);
            }
            if (diskCache != null) {
                all.add(diskCache);
            }
            all.addAll(components);
        }
        if (reversed) {
            Collections.reverse(all);
        }
        return all;
    }

    /**
     * Derives a short suffix by dropping the package name and the separator after it. For example,
     * package "com.example" with process "com.example:remote" gives "remote". An unknown name, or
     * one no longer than the package name, gives the empty string, which getDir treats as the main
     * process. The result is cached in the field.
     */
    private String getProcessName() {
        String packageName = context.getPackageName();
        if (processName != null) {
            return processName;
        }
        processName = Hardware.getProcessName(context);
        if (processName == null) {
            processName = "";
        } else if (processName.length() <= packageName.length()) {
            processName = "";
        } else {
            processName = processName.substring(packageName.length() + 1);
        }
        return processName;
    }

    public ActiveCache activeCache() {
        return activeCache;
    }

    /**
     * Picks the engine once under the components lock. preferDkv is true unless
     * BITMAP_KITKAT_ARTABLE is set to false, which moves the cut-over from KITKAT to LOLLIPOP.
     * With the default, SDK 19 and up get ArtBitmapEngine sized by BITMAP_MAX_POOL_SIZE. With
     * false, SDK 19 and 20 get DalvikBitmapEngine sized by BITMAP_MAX_NON_HEAP. Both sizes go
     * through getIdealConfig, so low-RAM processes get scaled values.
     */
    public BitmapEngine bitmapEngine() {
        if (bitmapEngine == null) {
            synchronized (components) {
                if (bitmapEngine == null) {
                    final boolean preferDkv = getConfig(Config.BITMAP_KITKAT_ARTABLE) != Boolean.FALSE;
                    final int maxSdk = preferDkv ? Build.VERSION_CODES.KITKAT : Build.VERSION_CODES.LOLLIPOP;
                    BitmapEngine engine;
                    if (Build.VERSION.SDK_INT >= maxSdk) {
                        engine = new ArtBitmapEngine(getIdealConfig(Config.BITMAP_MAX_POOL_SIZE));
                    } else {
                        engine = new DalvikBitmapEngine(getIdealConfig(Config.BITMAP_MAX_NON_HEAP));
                    }
                    // Going through the setter starts the engine if the runtime is already
                    // started.
                    setBitmapEngine(engine);
                }
            }
        }
        return bitmapEngine;
    }

    /**
     * Same lazy pattern; the pool's size and threshold are both scaled by getIdealConfig, and
     * chunks are weighed with ByteChunk.WEIGHER.
     */
    public ObjectPool<ByteChunk> byteCache() {
        if (byteCache == null) {
            synchronized (components) {
                if (byteCache == null) {
                    setByteCache(new ByteCache(
                            ObjectPools.<ByteChunk>heap(
                                    getIdealConfig(Config.BYTE_POOL_SIZE),
                                    getIdealConfig(Config.BYTE_POOL_THRESHOLD),
                                    ByteChunk.WEIGHER
                            )
                    ));
                }
            }
        }
        return byteCache;
    }

    /**
     * Runs on the background handler. The filter keeps files whose names do not start with this
     * instance's processToken, so the array holds only files from earlier runs or other instances,
     * and those are deleted. listFiles returns null when the temp directory does not exist, which
     * ends the task.
     */
    @SuppressWarnings("unchecked")
    public void cleanTempFiles() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                File[] keep = defaultTempDir().listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.getName().startsWith(processToken);
                    }
                });
                if (keep == null) {
                    return;
                }
                for (File file : keep) {
                    if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                        LOGGER.log(GLog.Level.VERBOSE, "[Clean] " + file);
                    }
                    // Return value is ignored, so a file that cannot be deleted is simply left in
                    // place.
                    file.delete();
                }
            }
        });
    }

    /**
     * Walks components in forward order; each one writes its own figures into the shared
     * dashboard.
     */
    public Dashboard collectStatistics() {
        Dashboard dashboard = new Dashboard();
        for (Component component : getAllComponents(false)) {
            component.onStatistics(dashboard);
        }
        return dashboard;
    }

    /**
     * Only builds the path; unlike defaultMosaicDir, these helpers do not create the directory.
     */
    public File defaultCacheDir() {
        return getDir("graffito-image");
    }

    public File defaultMosaicDir() {
        File mosaicDir = getDir("graffito-mosaic");
        if (!mosaicDir.exists()) {
            mosaicDir.mkdirs();
        }
        return mosaicDir;
    }

    public File defaultTempDir() {
        return getDir("graffito-temp");
    }

    public File defaultThumbDir() {
        return getDir("graffito-thumb");
    }

    /**
     * DISK_CACHE_DIR overrides the location, and defaultCacheDir() is used when it is unset. The
     * size comes straight from DISK_CACHE_SIZE rather than through getIdealConfig, so it is not
     * scaled for low-RAM processes.
     */
    public DiskCache diskCache() {
        if (diskCache == null) {
            synchronized (components) {
                if (diskCache == null) {
                    File cacheDir = getConfig(Config.DISK_CACHE_DIR);
                    if (cacheDir == null) {
                        cacheDir = defaultCacheDir();
                    }
                    setDiskCache(new LruDiskCache(cacheDir, getConfig(Config.DISK_CACHE_SIZE)));
                }
            }
        }
        return diskCache;
    }

    /**
     * Reads under the options lock, so it pairs safely with setConfig called from any thread.
     */
    public <T> T getConfig(Option<T> option) {
        synchronized (options) {
            return options.get(option);
        }
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <D, R> Decoder<D, R> getDecoder(D data, Class<R> outClazz, Options hints) {
        List<Decoder> decoders = getDecoders((Class<D>) data.getClass(), outClazz);
        for (Decoder<D, R> decoder : decoders) {
            if (decoder.accept(data, hints)) {
                return decoder;
            }
        }
        return null;
    }

    public <D, R> List<Decoder> getDecoders(Class<D> inClazz, Class<R> outClazz) {
        return decoders.getComponents(inClazz, outClazz);
    }

    /**
     * Prefers the external cache directory, falling back to the internal cache directory when that
     * is null or its lookup throws ArrayIndexOutOfBoundsException. Secondary processes get a
     * suffixed name so processes keep separate directories: "graffito-temp" becomes
     * "graffito-temp@remote" in a process whose short name is "remote".
     */
    public File getDir(String dir) {
        File cacheDir = null;
        try {
            cacheDir = context.getExternalCacheDir();
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Ignore exception
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        if (TextUtils.isEmpty(processName)) {
            return new File(cacheDir, dir);
        } else {
            return new File(cacheDir, dir + "@" + processName);
        }
    }

    /**
     * Returns the first encoder in the registry's list for the class, or null when none is
     * registered; no accept check is made here.
     */
    public <D> Encoder<? super D> getEncoder(Class<D> clazz) {
        List<Encoder> encoders = getEncoders(clazz);
        return encoders.isEmpty() ? null : encoders.get(0);
    }

    public <O> List<Encoder> getEncoders(Class<O> toClazz) {
        return encoders.getComponents(toClazz, Object.class);
    }

    /**
     * Calls getLooper() first so the handler is created on demand; the handler may still be null
     * if the thread yields no looper.
     */
    public Handler getHandler() {
        getLooper();
        return handler;
    }

    /**
     * Outside a low-RAM process the option's value is returned as is. Inside one, it is multiplied
     * by MEMORY_LOW_FACTOR and rounded, and a missing or negative factor counts as 1.0. For
     * example, 7 with factor 0.5 gives Math.round(3.5) = 4. The option needs a non-null value,
     * since it is unboxed into an int.
     */
    public int getIdealConfig(Option<Integer> option) {
        synchronized (options) {
            int normalConfig = options.get(option);
            if (!Hardware.isLowRamProcess(context)) {
                return normalConfig;
            }

            Float factor = options.get(Config.MEMORY_LOW_FACTOR);
            if (factor == null || factor < 0.0f || factor == Float.NaN) {
                factor = 1.0f;
            }
            return Math.round(normalConfig * factor);
        }
    }

    /**
     * Starts one background-priority HandlerThread on first use, under this instance's lock;
     * nothing here quits it, so later calls reuse the same thread.
     */
    public Looper getLooper() {
        if (looper == null) {
            synchronized (this) {
                if (looper == null) {
                    HandlerThread looperThread = new HandlerThread("graffito.background", Process.THREAD_PRIORITY_BACKGROUND);
                    looperThread.start();
                    looper = looperThread.getLooper();
                    if (looper != null) {
                        handler = new Handler(looper);
                    }
                }
            }
        }
        return looper;
    }

    @SuppressWarnings("unchecked")
    public <O> Resolver<O> getResolver(O origin, Options hints) {
        List<Resolver> resolvers = getResolvers((Class<O>) origin.getClass());
        for (Resolver<O> resolver : resolvers) {
            if (resolver.accept(origin, hints)) {
                return resolver;
            }
        }
        return null;
    }

    public <O> List<Resolver> getResolvers(Class<O> clazz) {
        return resolvers.getComponents(clazz, Object.class);
    }

    @SuppressWarnings("unchecked")
    public <O, R> TargetBinder<O, R> getTargetBinder(O target, Class<R> resClazz) {
        List<TargetBinder> binders = getTargetBinders((Class<O>) target.getClass(), resClazz);
        for (TargetBinder<O, R> binder : binders) {
            if (binder.accept(target)) {
                return binder;
            }
        }
        return null;
    }

    public <I, O> List<TargetBinder> getTargetBinders(Class<I> targetClazz, Class<O> resClazz) {
        return targetBinders.getComponents(targetClazz, resClazz);
    }

    public MemoryCache memoryCache() {
        if (memoryCache == null) {
            synchronized (components) {
                if (memoryCache == null) {
                    setMemoryCache(new LruMemoryCache(
                            getIdealConfig(Config.MEMORY_CACHE_SIZE))
                    );
                }
            }
        }
        return memoryCache;
    }

    /**
     * Built directly rather than through a setter, so it is not handed to the start, statistics or
     * trim passes, which go through getAllComponents. get() returns this same singleton once
     * installed.
     */
    public MosaicCache mosaicCache() {
        if (mosaicCache == null) {
            synchronized (components) {
                if (mosaicCache == null) {
                    Graffito g = get();
                    mosaicCache = new MosaicCache(
                            g.getIdealConfig(Config.THUMBNAIL_MEM_CACHE_SIZE),
                            g.getConfig(Config.THUMBNAIL_DISK_CACHE_DIR_MOSAIC));
                }
            }
        }
        return mosaicCache;
    }

    /**
     * Creates an option with a name and a default; the one-argument form below leaves the default
     * null.
     */
    public <T> Option<T> newConfig(String name, T defaultConfig) {
        return new Config<T>(name, defaultConfig);
    }

    public <T> Option<T> newConfig(String name) {
        return newConfig(name, null);
    }

    /**
     * Creates the temp directory if needed but not the file itself. The name starts with
     * processToken, so cleanTempFiles in a later instance treats it as stale, and the UUID keeps
     * names unique within a run.
     */
    public File newTempFile() {
        File tmpDir = defaultTempDir();
        tmpDir.mkdirs();
        return new File(tmpDir, processToken + "@" + UUID.randomUUID().toString());
    }

    /**
     * Each register overload forwards the conflict mode to its registry and returns this so calls
     * can be chained. The registry listener then records the component and starts it if the
     * runtime is running.
     */
    public <O> Graffito register(Component.Mode conflictMode, Class<O> originClazz, Resolver<O> resolver) {
        resolvers.addComponent(conflictMode, originClazz, Object.class, resolver);
        return this;
    }

    public <O> Graffito register(Component.Mode conflictMode, Class<O> targetClazz, Encoder<O> encoder) {
        encoders.addComponent(conflictMode, targetClazz, Object.class, encoder);
        return this;
    }

    public <I, O> Graffito register(Component.Mode conflictMode, Class<I> inClazz, Class<O> outClazz, Decoder<I, O> decoder) {
        decoders.addComponent(conflictMode, inClazz, outClazz, decoder);
        return this;
    }

    public <I, O> Graffito register(Component.Mode conflictMode, Class<I> targetClazz, Class<O> resClazz, TargetBinder<I, O> binder) {
        targetBinders.addComponent(conflictMode, targetClazz, resClazz, binder);
        return this;
    }

    /**
     * Swap pattern shared by all setters: the slot changes and the new component starts under the
     * components lock. Passing the current instance returns at once, so it is not restarted.
     * Passing null clears the slot, and the matching getter builds a default again on its next
     * call.
     */
    public Graffito setBitmapEngine(BitmapEngine engine) {
        Component original = null;
        synchronized (components) {
            if (bitmapEngine == engine) {
                return this;
            }

            original = bitmapEngine;
            bitmapEngine = engine;
            // Only started when the runtime is already running; before that, startup() picks it up
            // through getAllComponents.
            if (started && engine != null) {
                engine.onStartup();
            }
        }

        // The old component is shut down after the lock is released, so a slow shutdown does not
        // hold the components lock.
        if (original != null) {
            original.onShutdown();
        }
        return this;
    }

    public Graffito setByteCache(ByteCache cache) {
        Component original = null;
        synchronized (components) {
            if (byteCache == cache) {
                return this;
            }

            original = byteCache;
            byteCache = cache;
            if (started && cache != null) {
                cache.onStartup();
            }
        }

        if (original != null) {
            original.onShutdown();
        }
        return this;
    }

    public <T> Graffito setConfig(Option<T> option, T value) {
        synchronized (options) {
            options.set(option, value);
            return this;
        }
    }

    public Graffito setDiskCache(DiskCache cache) {
        Component original = null;
        synchronized (components) {
            if (diskCache == cache) {
                return this;
            }

            original = diskCache;
            diskCache = cache;
            if (started && cache != null) {
                cache.onStartup();
            }
        }

        if (original != null) {
            original.onShutdown();
        }
        return this;
    }

    public Graffito setMemoryCache(MemoryCache cache) {
        Component original = null;
        synchronized (components) {
            if (memoryCache == cache) {
                return this;
            }

            original = memoryCache;
            memoryCache = cache;
            if (started && cache != null) {
                cache.onStartup();
            }
        }

        if (original != null) {
            original.onShutdown();
        }
        return this;
    }

    public Graffito setThumbnailCache(AbsThumbnailCache cache) {
        Component original = null;
        synchronized (components) {
            if (thumbnailCache == cache) {
                return this;
            }

            original = thumbnailCache;
            thumbnailCache = cache;
            if (started && cache != null) {
                cache.onStartup();
            }
        }

        if (original != null) {
            original.onShutdown();
        }
        return this;
    }

    public AbsThumbnailCache thumbnailCache() {
        if (thumbnailCache == null) {
            synchronized (components) {
                if (thumbnailCache == null) {
                    setThumbnailCache(new ThumbnailCacheBuilder().build());
                }
            }
        }
        return thumbnailCache;
    }

    /**
     * Runs asynchronously on the background handler and passes level unchanged to every component
     * in reverse of startup order. Registry components are trimmed first, then the disk cache,
     * memory cache, thumbnail cache, bitmap engine and byte cache, in that order.
     */
    public void trimMemory(final float level) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Component component : getAllComponents(true)) {
                    component.onTrimMemory(level);
                }
            }
        });
    }

    private void installBuiltIn() {
        if (LOGGER.isLoggable(GLog.Level.INFO)) {
            LOGGER.log(GLog.Level.INFO, "[Install] BuiltIn Components");
        }

        // All built-ins use APPEND. Several resolvers share an origin type, and for the same input
        // and output pairs the GIF decoders are appended before the bitmap-based ones, so each
        // entry's accept check decides which one a lookup returns.
        Component.Mode append = Component.Mode.APPEND;
        register(append, InputStream.class, new InputStreamResolver())
                .register(append, byte[].class, new ByteSource.ArrayResolver())
                .register(append, ByteBuffer.class, new ByteSource.BufferResolver())
                .register(append, AssetFileDescriptor.class, new ImageFileSource.FdResolver())
                .register(append, AssetFileDescriptor.class, new VideoResolver())
                .register(append, File.class, new FileSource.FileResolver())
                .register(append, Uri.class, new FileSource.UriResolver())
                .register(append, String.class, new FileSource.StringResolver())
                .register(append, Uri.class, new ResourceSource.UriResolver())
                .register(append, String.class, new ResourceSource.StringResolver())
                .register(append, Integer.class, new ResourceSource.IdResolver())
                .register(append, Integer.class, new ResourceDrawableSource.IdResolver())
                .register(append, Uri.class, new AssetSource.UriResolver())
                .register(append, String.class, new AssetSource.StringResolver())
                .register(append, Uri.class, new ContentSource.UriResolver())
                .register(append, String.class, new ContentSource.StringResolver())
                .register(append, RawSource.class, new RawSource.AdaptiveResolver())
                .register(append, String.class, new UriStringResolver())

                .register(append, ByteChunk.class, Drawable.class, GifDecoders.BYTES_DECODER)
                .register(append, RewindableStream.class, Drawable.class, GifDecoders.STREAM_DECODER)
                .register(append, ByteChunk.class, Bitmap.class, BitmapDecoders.FROM_BYTES_DECODER)
                .register(append, ByteChunk.class, Drawable.class, BitmapDrawableDecoder.wrap(BitmapDecoders.FROM_BYTES_DECODER))
                .register(append, ByteChunk.class, File.class, new BytesFileDecoder())
                .register(append, RewindableStream.class, Bitmap.class, BitmapDecoders.FROM_STREAM_DECODER)
                .register(append, RewindableStream.class, Drawable.class, BitmapDrawableDecoder.wrap(BitmapDecoders.FROM_STREAM_DECODER))
                .register(append, RewindableStream.class, File.class, new StreamFileDecoder())
                .register(append, HeifFileSource.class, Drawable.class, BitmapDecoders.FROM_FILE_PATH_DECODER)
                .register(append, VideoFile.class, Bitmap.class, VideoDecoders.TO_BITMAP_DECODER)
                .register(append, VideoFile.class, Drawable.class, BitmapDrawableDecoder.wrap(VideoDecoders.TO_BITMAP_DECODER))
                .register(append, VideoFile.class, File.class, VideoDecoders.TO_FILE_DECODER)
                .register(append, Drawable.class, Drawable.class, DrawableDecoders.DRAWABLE_DECODER)

                .register(append, ByteChunk.class, new BytesEncoder())
                .register(append, RewindableStream.class, new StreamEncoder())

                .register(append, ImageView.class, Object.class, ImageViewTarget.BINDER);
    }

    /**
     * Scans application meta-data for keys whose value equals PATCH, treats each such key as a
     * patch class name, then instantiates it and applies it to this instance. Any failure to read
     * package info, or to find, type-check or construct a patch, throws a RuntimeException that
     * aborts construction.
     */
    private void installPatches() {
        String pkgName = context.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        if (appInfo != null && appInfo.metaData != null) {
            for (String key : appInfo.metaData.keySet()) {
                if (PATCH.equals(appInfo.metaData.get(key))) {
                    Patch patch = patchFromName(pkgName, key);
                    if (LOGGER.isLoggable(GLog.Level.INFO)) {
                        LOGGER.log(GLog.Level.INFO, "[Install] Patch <" + patch.getClass().getCanonicalName() + ">");
                    }
                    patch.applyPatch(this);
                }
            }
        }
    }

    /**
     * Needs an accessible no-argument constructor; reflective failures are rethrown with the class
     * name attached.
     */
    private static Patch patchFromClazz(Class<? extends Patch> patchClazz) {
        try {
            return patchClazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot instantiate patch: " + patchClazz.getCanonicalName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access patch: " + patchClazz.getCanonicalName(), e);
        }
    }

    /**
     * A name starting with '.' is taken relative to the package, so ".MyPatch" in package
     * "com.example" becomes "com.example.MyPatch". Classes that are not assignable to Patch are
     * rejected.
     */
    private static Patch patchFromName(String pkgName, String clazzName) {
        Class<Patch> baseClazz = Patch.class;
        try {
            if (clazzName.charAt(0) == '.') {
                clazzName = pkgName + clazzName;
            }
            Class pClazz = Class.forName(clazzName);
            if (!baseClazz.isAssignableFrom(pClazz)) {
                throw new RuntimeException("Bad patch type: " + clazzName + ", class=" + pClazz);
            } else {
                return patchFromClazz(pClazz);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("No such patch: " + clazzName);
        }
    }

    /**
     * Sets started and starts every current component in forward order inside one components lock.
     * A component registered concurrently is therefore either started in this pass or started by
     * the listener, never both.
     */
    private void startup() {
        synchronized (components) {
            started = true;
            for (Component component : getAllComponents(false)) {
                component.startup();
            }
        }

        // Registered only after the components are started, so system trim signals reach a running
        // set.
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration config) {}

            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void onLowMemory() {
                // Treated as the most severe trim level.
                onTrimMemory(TRIM_MEMORY_COMPLETE);
            }

            @Override
            public void onTrimMemory(int level) {
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "Context needs a trim of memory (" + level + ")");
                }
                // Setting MEMORY_COMPONENT_CALLBACK to false turns off reaction to system signals;
                // trimMemory can still be called directly.
                if (getConfig(Config.MEMORY_COMPONENT_CALLBACK) == Boolean.FALSE) {
                    return;
                }
                // Maps system levels to a trim argument. BACKGROUND and above, including COMPLETE,
                // pass 0.0. UI_HIDDEN up to just below BACKGROUND passes 0.5. Lower levels, such
                // as the running ones, do nothing.
                if (level >= TRIM_MEMORY_BACKGROUND) {
                    trimMemory(0.0f);
                } else if (level >= TRIM_MEMORY_UI_HIDDEN) {
                    trimMemory(0.5f);
                }
            }
        });
    }
}
