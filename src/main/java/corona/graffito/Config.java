package corona.graffito;

import android.graphics.Bitmap;

import corona.graffito.util.Option;

import java.io.File;

/**
 * Settings of Graffito, read through {@link Graffito#getConfig(Option)} and changed through
 * {@link Graffito#setConfig(Option, Object)}. A config never changes a cache digest.
 */
public class Config<T> extends Option<T> {

    private static final int KB = 1024;
    private static final int MB = 1024 * KB;

    /** Bytes the VM may use at most, bounded to an int. */
    private static final int HEAP = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);

    /** Use the ART bitmap engine from KitKat on; FALSE keeps it from Lollipop on. */
    public static final Config<Boolean> BITMAP_KITKAT_ARTABLE = new Config<>("G.bitmap.kitkat_artable", Boolean.TRUE);
    /** Bytes of reusable bitmaps the ART engine keeps. */
    public static final Config<Integer> BITMAP_MAX_POOL_SIZE = new Config<>("G.bitmap.max_pool_size", Math.min(HEAP / 16, 16 * MB));
    /** Bytes of bitmaps the Dalvik engine may keep out of the heap. */
    public static final Config<Integer> BITMAP_MAX_NON_HEAP = new Config<>("G.bitmap.max_non_heap", 32 * MB);
    /** Use the native bitmap helpers when their library is loaded. */
    public static final Config<Boolean> BITMAP_NATIVE_ENABLED = new Config<>("G.bitmap.native_enabled", Boolean.TRUE);
    /** Streams up to this many bytes are read into memory for a purgeable decode. */
    public static final Config<Integer> BITMAP_PURGEABLE_MAX = new Config<>("G.bitmap.purgeable_max", 2 * MB);
    /** Pixel config asked of decoders. */
    public static final Config<Bitmap.Config> BITMAP_PIXEL_CONFIG = new Config<>("G.bitmap.pixel_config", Bitmap.Config.ARGB_8888);
    /** A decoded bitmap bigger than the wanted size by more than this ratio is scaled down. */
    public static final Config<Float> BITMAP_MAX_BRR = new Config<>("G.bitmap.max_brr", 0.5f);
    /** A decoded bitmap bigger than the wanted size by more than these pixels is scaled down. */
    public static final Config<Integer> BITMAP_MAX_BRP = new Config<>("G.bitmap.max_brp", 512 * 512);
    /** A decoded bitmap bigger than the wanted size by at most this ratio is kept. */
    public static final Config<Float> BITMAP_MIN_BRR = new Config<>("G.bitmap.min_brr", 0.1f);
    /** A decoded bitmap bigger than the wanted size by at most these pixels is kept. */
    public static final Config<Integer> BITMAP_MIN_BRP = new Config<>("G.bitmap.min_brp", 64 * 64);

    /** Bytes of byte chunks the byte cache keeps. */
    public static final Config<Integer> BYTE_POOL_SIZE = new Config<>("G.byte.pool_size", 4 * MB);
    /** Byte chunks bigger than this are not pooled. */
    public static final Config<Integer> BYTE_POOL_THRESHOLD = new Config<>("G.byte.pool_threshold", 1 * MB);

    /** Directory of the disk cache; null uses the default one. */
    public static final Config<File> DISK_CACHE_DIR = new Config<>("G.disk.cache_dir", null);
    /** Bytes of the disk cache. */
    public static final Config<Long> DISK_CACHE_SIZE = new Config<>("G.disk.cache_size", 128L * MB);

    /** Core threads of the animation executor. */
    public static final Config<Integer> EXECUTE_ANIMATE_FIX = new Config<>("G.execute.animate_fix", 1);

    /** Bytes of the memory cache. */
    public static final Config<Integer> MEMORY_CACHE_SIZE = new Config<>("G.memory.cache_size", HEAP / 8);
    /** Images of this many bytes or more are not kept in memory. */
    public static final Config<Integer> MEMORY_CACHE_IMAGE_MAX = new Config<>("G.memory.cache_image_max", HEAP / 32);
    /** Trim the caches when the system asks; FALSE turns it off. */
    public static final Config<Boolean> MEMORY_COMPONENT_CALLBACK = new Config<>("G.memory.component_callback", Boolean.TRUE);
    /** Factor of the memory sizes in a low-RAM process. */
    public static final Config<Float> MEMORY_LOW_FACTOR = new Config<>("G.memory.low_factor", 0.5f);

    /** Streams up to this many bytes are buffered in memory. */
    public static final Config<Integer> STREAM_MAX_BUFFERED = new Config<>("G.stream.max_buffered", 4 * MB);

    /** Most pixels of a cached thumbnail. */
    public static final Config<Integer> THUMBNAIL_CACHE_PIXELS_MAX = new Config<>("G.thumbnail.pixels_max", 256 * 256);
    /** Largest scale of a cached thumbnail against its image. */
    public static final Config<Float> THUMBNAIL_CACHE_SCALE_MAX = new Config<>("G.thumbnail.scale_max", 0.5f);
    /** Bytes of the thumbnail memory cache. */
    public static final Config<Integer> THUMBNAIL_MEM_CACHE_SIZE = new Config<>("G.thumbnail.mem_cache_size", Math.min(HEAP / 32, 8 * MB));
    /** Directory of the thumbnail disk cache; null uses the default one. */
    public static final Config<File> THUMBNAIL_DISK_CACHE_DIR = new Config<>("G.thumbnail.disk_cache_dir", null);
    /** Directory of the mosaic cache; null uses the default one. */
    public static final Config<File> THUMBNAIL_DISK_CACHE_DIR_MOSAIC = new Config<>("G.thumbnail.disk_cache_dir_mosaic", null);
    /** Bytes of the thumbnail disk cache. */
    public static final Config<Long> THUMBNAIL_DISK_CACHE_SIZE = new Config<>("G.thumbnail.disk_cache_size", 32L * MB);

    public Config(String name, T defaultValue) {
        super(name, defaultValue, Option.<T>emptyProvider());
    }
}
