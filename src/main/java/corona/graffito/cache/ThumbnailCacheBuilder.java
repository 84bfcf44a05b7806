/*
 * Gathers the constructor arguments for ThumbnailCache, seeding each one from the Graffito
 * configuration when the builder is created and letting the setters overwrite them before build.
 */
package corona.graffito.cache;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.util.Preconditions;

import java.io.File;

/**
 * Builds a {@link ThumbnailCache} instance.
 */
public class ThumbnailCacheBuilder {
    private int maxPixels;
    private float maxScale;
    private int maxMemSize;
    private File diskCacheDir;
    private long diskCacheSize;

    public ThumbnailCacheBuilder() {
        Graffito graffito = Graffito.get();

        maxPixels = graffito.getConfig(Config.THUMBNAIL_CACHE_PIXELS_MAX);
        maxScale = graffito.getConfig(Config.THUMBNAIL_CACHE_SCALE_MAX);
        maxMemSize = graffito.getIdealConfig(Config.THUMBNAIL_MEM_CACHE_SIZE);

        diskCacheDir = graffito.getConfig(Config.THUMBNAIL_DISK_CACHE_DIR);
        if (diskCacheDir == null) {
            // A missing configured directory falls back to the default thumbnail directory, so
            // build always passes a directory.
            diskCacheDir = graffito.defaultThumbDir();
        }
        diskCacheSize = graffito.getConfig(Config.THUMBNAIL_DISK_CACHE_SIZE);
    }

    public ThumbnailCache build() {
        // Setters other than diskCacheDir do no checks, so out-of-range values surface here as the
        // IllegalArgumentException thrown by the ThumbnailCache constructor.
        return new ThumbnailCache(maxPixels, maxScale, maxMemSize, diskCacheDir, diskCacheSize);
    }

    public ThumbnailCacheBuilder diskCacheDir(File dir) {
        // A null directory is rejected at the setter rather than at build.
        this.diskCacheDir = Preconditions.checkNotNull(dir, "Invalid cacheDir: null");
        return this;
    }

    public ThumbnailCacheBuilder diskCacheSize(long size) {
        this.diskCacheSize = size;
        return this;
    }

    public ThumbnailCacheBuilder maxPixels(int maxPixels) {
        this.maxPixels = maxPixels;
        return this;
    }

    public ThumbnailCacheBuilder maxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public ThumbnailCacheBuilder memCacheSize(int size) {
        this.maxMemSize = size;
        return this;
    }
}
