/*
 * Runs one image request through an ordered chain of places to look: the active and memory caches,
 * a thumbnail, the disk cache of processed images, the disk cache of raw source data, and finally
 * the source itself. Jobs come from a shared pool through obtain, which resets them with init;
 * start then either schedules at once or waits for the target to report its size through
 * onTargetMeasured. Schedule checks the memory caches synchronously and hands later stages to a
 * LoadJobRunner, whose results come back through the onStage callbacks. The doneState counter is
 * the single gate that lets exactly one of completion, failure or cancel take effect; the listener
 * then takes results with pollImage and pollThumbImage, and recycle returns the job to the pool.
 */
package corona.graffito.load;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import corona.graffito.Config;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.cache.DiskCacheable;
import corona.graffito.cache.IThumbnailCache;
import corona.graffito.cache.MosaicCache;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Encoder;
import corona.graffito.image.Image;
import corona.graffito.image.Processor;
import corona.graffito.image.Sampler;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;
import corona.graffito.source.Resolver;
import corona.graffito.source.StringKey;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnMeasuredListener so a target whose size is not yet known can report it later and
 * trigger scheduling.
 */
public class LoadJob<R> implements Target.OnMeasuredListener {

    /**
     * Event codes passed to Listener.onJobEvent, one per call.
     */
    public static final int EVENT_THUMBNAIL = 1;
    public static final int EVENT_COMPLETE = 2;
    public static final int EVENT_FAIL = 4;

    /**
     * Values of doneState; only the NOT_DONE to THUMB_DONE step uses compareAndSet, while the
     * final step goes through Numbers.lessAndSet with STATE_DONE.
     */
    static final int STATE_NOT_DONE = 0;
    static final int STATE_THUMB_DONE = 1;
    static final int STATE_DONE = 2;
    public static final GLog LOGGER = GLog.get("G.load");
    /**
     * Holds up to 32 idle jobs; obtain reuses one when available and recycle puts it back.
     */
    private static final ObjectPool<LoadJob<?>> POOL = ObjectPools.threadSafe(32);

    /**
     * Lazily filled by getImageKey and reset by init, so one hash is computed per request.
     */
    String imageKeyHash;
    Listener listener;
    long serial;
    Object source;
    Target<? super R> target;
    Class<R> type;
    Processor<R> processor;
    /**
     * Kept for the job's lifetime and refilled by init, so extras always points into the same
     * options object.
     */
    final LoadOptions options = new LoadOptions();
    final Options extras = options.getExtras();

    /**
     * Set by start and read by the timing logs, which may run on other threads.
     */
    volatile long startTime;
    /**
     * Either the requested size or, if that is invalid, the size computed after the target is
     * measured.
     */
    int width;
    int height;
    Key sourceKey;
    /**
     * Reused across pool cycles; cleared by init and recycle and filled in schedule.
     */
    LoadJobKey memoryKey = new LoadJobKey();
    String sourceKeyHash;
    String thumbKeyHash;
    /**
     * Gate shared by the completion, failure, cancel and thumbnail paths.
     */
    final AtomicInteger doneState = new AtomicInteger(STATE_NOT_DONE);
    final LoadJobRunner jobRunner = new LoadJobRunner();
    /**
     * Written before the listener is notified, so the listener sees the result when it reads these
     * fields.
     */
    volatile Image<R> image;
    volatile Image<Bitmap> thumbImage;
    volatile boolean thumbDone;
    volatile DataFrom from;
    volatile Throwable failure;

    private LoadJob() {
    }

    private boolean allow(DataFrom from) {
        return options.getAllowedFroms().contains(from);
    }

    /**
     * Identifies the final processed image, so the digest covers size, sampler and processor; for
     * example the same source at 100x100 and 200x200 gets two image keys. Returns null while the
     * source key is missing or Key.NONE.
     */
    private String getImageKey() {
        if (isCacheable() && imageKeyHash == null) {
            imageKeyHash = KeyDigest.obtain()
                    .update(sourceKey)
                    .update(options.getSalt())
                    .update(width)
                    .update(height)
                    .update(options.getSampler())
                    .update(processor)
                    .update(options.getExtras())
                    .hash();
        }
        return imageKeyHash;
    }

    /**
     * Identifies the raw source data, so size, sampler and processor are left out; every size of
     * one source shares this key.
     */
    private String getSourceKey() {
        if (isCacheable() && sourceKeyHash == null) {
            sourceKeyHash = KeyDigest.obtain()
                    .update(sourceKey)
                    .update(options.getSalt())
                    .update(options.getExtras())
                    .hash();
        }
        return sourceKeyHash;
    }

    /**
     * Covers the processor but not the size, so one thumbnail entry serves every size of a
     * processed source.
     */
    private String getThumbKey() {
        if (isCacheable() && thumbKeyHash == null) {
            thumbKeyHash = KeyDigest.obtain()
                    .update(sourceKey)
                    .update(options.getSalt())
                    .update(processor)
                    .update(options.getExtras())
                    .hash();
        }
        return thumbKeyHash;
    }

    /**
     * Resets every per-request field, so nothing from the job's previous use in the pool leaks
     * into this one.
     */
    private LoadJob<R> init(Load<R> load, LoadJob<R> job, Listener listener) {
        serial = load.getSerial();
        source = load.getSource();
        target = load.getTarget();
        type = load.getType();
        processor = load.getProcessor();
        options.apply(load.getOptions());
        startTime = 0;
        width = options.getWidth();
        height = options.getHeight();
        sourceKey = null;
        memoryKey.clear();
        sourceKeyHash = null;
        imageKeyHash = null;
        thumbKeyHash = null;
        jobRunner.clear();
        this.listener = listener;
        doneState.set(STATE_NOT_DONE);
        image = null;
        thumbImage = null;
        thumbDone = false;
        from = null;
        failure = null;
        return this;
    }

    /**
     * Key.NONE means the resolver opted out of caching; every key getter then returns null.
     */
    private boolean isCacheable() {
        return sourceKey != null && sourceKey != Key.NONE;
    }

    /**
     * Walks the fixed order MEMORY_CACHE, THUMBNAIL, IMAGE_CACHE, SOURCE_CACHE, SOURCE and skips
     * stages the options do not allow. For example, with only IMAGE_CACHE and REMOTE allowed,
     * starting from MEMORY_CACHE skips THUMBNAIL and returns IMAGE_CACHE. A null stage returns
     * null, as does finishing past SOURCE or a job that is already done.
     */
    private LoadStage nextStageOf(LoadStage stage) {
        boolean strict = stage == null;
        LoadStage next = stage;
        while (true) {
            // Here strict means the candidate in next is usable, so the loop stops on it.
            if (strict) {
                break;
            }
            if (doneState.get() == STATE_DONE) {
                return null;
            }
            switch (next) {
                case MEMORY_CACHE: {
                    next = LoadStage.THUMBNAIL;
                    // The thumbnail stage is also skipped once a thumbnail has been shown.
                    strict = !thumbDone && allow(DataFrom.THUMBNAIL);
                    break;
                }
                case THUMBNAIL: {
                    next = LoadStage.IMAGE_CACHE;
                    strict = allow(DataFrom.IMAGE_CACHE);
                    break;
                }
                case IMAGE_CACHE: {
                    next = LoadStage.SOURCE_CACHE;
                    strict = allow(DataFrom.SOURCE_CACHE);
                    break;
                }
                case SOURCE_CACHE: {
                    next = LoadStage.SOURCE;
                    strict = allow(DataFrom.LOCAL) || allow(DataFrom.REMOTE);
                    break;
                }
                case SOURCE: {
                    next = null;
                    strict = true;
                    break;
                }
            }
        }
        // The interceptor may replace a chosen stage but is never asked when the walk found none.
        LoadInterceptor interceptor = options.getInterceptor();
        if (next != null && interceptor != null) {
            next = interceptor.onInterceptStage(stage, next);
        }
        return next;
    }

    /**
     * Only the first caller to take the done gate delivers; a late result is closed so it does not
     * leak. The processor is skipped for memory and image cache data because their keys already
     * include the processor, so that data is already processed.
     */
    private void notifyComplete(Image<R> image, DataFrom from) {
        if (!Numbers.lessAndSet(doneState, STATE_DONE, STATE_DONE)) {
            Objects.closeSilently(image);
            return;
        }
        long st;
        Closeable coverCache = null;
        // Once handed to the listener, the image is no longer closed here.
        boolean delivered = false;
        try {
            if (this.processor != null &&
                    from != DataFrom.MEMORY_CACHE && from != DataFrom.IMAGE_CACHE) {
                st = SystemClock.uptimeMillis();
                Image<R> result = processor.process(image, this.width, this.height);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + this.serial + " Job process costs " +
                            (SystemClock.uptimeMillis() - st) + "ms.\n BY " + processor);
                }
                // Closes the input only when the processor returned a different object; if it
                // returned the same one, closing it would close the result.
                if (image != result) {
                    Objects.closeSilently(image);
                }
                image = result;
                if (image == null) {
                    // The gate is already taken, so failure goes straight to deliverFail instead
                    // of notifyFail.
                    deliverFail(new NullPointerException("Processor #" + processor + " returns null image."));
                    return;
                }
            }
            // Images of MEMORY_CACHE_IMAGE_MAX bytes or more are kept out of the retained memory
            // cache, and images already served from memory are not cached again.
            int memoryImageMax = Graffito.get().getIdealConfig(Config.MEMORY_CACHE_IMAGE_MAX);
            boolean cacheActive = isCacheable() && from != DataFrom.MEMORY_CACHE &&
                    options.getMemoryCachePolicy().cacheMemory(image) &&
                    image.getSize() < memoryImageMax;
            if (isCacheable()) {
                // The active cache returns the image the job must use from here on, which replaces
                // the local reference.
                image = Graffito.get().activeCache().put(memoryKey, image, cacheActive);
            }
            String thumbKey = getThumbKey();
            IThumbnailCache thumbnailCache = Graffito.get().thumbnailCache();
            // A thumbnail copy is kept only if no thumbnail was shown yet, the data is new, and a
            // thumbnail cache and key exist.
            if (!thumbDone && image.canThumbnail() && from != DataFrom.MEMORY_CACHE &&
                    thumbnailCache != null && !TextUtils.isEmpty(thumbKey) &&
                    options.getThumbnailCachePolicy().cacheThumbnail(image, from)) {
                // A clone, so the thumbnail write has its own reference, which the finally block
                // releases.
                coverCache = image.clone();
            }
            String imageKey = getImageKey();
            ImageCacheWriter coverDisk = null;
            // The ordinal check keeps data read from the image cache, or from any source declared
            // after it, from being written back to the image cache.
            if (image.canEncode() && !TextUtils.isEmpty(imageKey) &&
                    from.ordinal() < DataFrom.IMAGE_CACHE.ordinal() &&
                    options.getDiskCachePolicy().cacheImage(from, image, processor != null)) {
                coverDisk = new ImageCacheWriter(serial, image);
            }
            this.image = image;
            this.from = from;
            // Set before the listener call so that an exception after it does not close an image
            // the listener now holds.
            delivered = true;
            listener.onJobEvent(this, EVENT_COMPLETE);
            // Disk and thumbnail writes run after the complete event, so caching does not delay
            // delivery; coverDisk holds its own clone of the image.
            if (coverDisk != null) {
                st = SystemClock.uptimeMillis();
                Graffito.get().diskCache().put(imageKey, coverDisk);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache image costs " +
                            (SystemClock.uptimeMillis() - st) + "ms.");
                }
            }
            if (coverCache != null) {
                st = SystemClock.uptimeMillis();
                thumbnailCache.putAndCache(thumbKey, (Image<Bitmap>) coverCache);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache thumbnail costs " +
                            (SystemClock.uptimeMillis() - st) + "ms.");
                }
            }
        } catch (IllegalStateException e) {
            if (LOGGER.isLoggable(GLog.Level.ERROR)) {
                LOGGER.log(GLog.Level.ERROR, "Job error", e);
            }
            if (!delivered) {
                deliverFail(e);
            }
        } finally {
            if (!delivered) {
                Objects.closeSilently(image);
            }
            Objects.closeSilently(coverCache);
        }
    }

    /**
     * Assumes the caller already holds the done gate; an unpolled thumbnail is closed because no
     * complete event will follow for the listener to use it with.
     */
    private void deliverFail(Throwable throwable) {
        // Used once the done gate is already taken by this job.
        Objects.closeSilently(pollThumbImage());
        failure = throwable;
        listener.onJobEvent(this, EVENT_FAIL);
    }

    /**
     * Does nothing if the job already completed, failed or was cancelled.
     */
    private void notifyFail(Throwable throwable) {
        if (Numbers.lessAndSet(doneState, STATE_DONE, STATE_DONE)) {
            deliverFail(throwable);
        }
    }

    /**
     * thumbDone is set even when the gate is lost, so nextStageOf skips the thumbnail stage. Only
     * the first thumbnail, arriving before the final result, is shown; any other is closed.
     */
    private void notifyThumbnail(Image<Bitmap> thumb) {
        thumbDone = true;
        if (doneState.compareAndSet(STATE_NOT_DONE, STATE_THUMB_DONE)) {
            thumbImage = thumb;
            listener.onJobEvent(this, EVENT_THUMBNAIL);
        } else {
            Objects.closeSilently(thumb);
        }
    }

    /**
     * Reuses a pooled instance when one is available; the unchecked cast is harmless because init
     * rebinds every typed field.
     */
    public static <R> LoadJob<R> obtain(Load<R> load, LoadJob<R> past, Listener listener) {
        LoadJob<?> job = POOL.acquire();
        if (job == null) {
            job = new LoadJob<R>();
        }
        //noinspection unchecked
        return ((LoadJob<R>) job).init(load, past, listener);
    }

    /**
     * Requires a valid size, resolves the key, and tries the active then the memory cache
     * synchronously. On a miss it shows any stored thumbnail and starts the runner at the first
     * allowed stage after the memory cache. Returns false only when the job failed here.
     */
    private boolean schedule() {
        if (!Dimensions.validForImage(width, height)) {
            notifyFail(new IllegalArgumentException("Bad sizes from target: " + width + "x" + height));
            return false;
        }
        Resolver resolver = Graffito.get().getResolver(source, extras);
        if (resolver == null) {
            notifyFail(new RuntimeException("Cannot find resolver.\n" +
                    "[Object] " + source + "\n" +
                    "[Class] " + source.getClass().getCanonicalName() + "@" + source.hashCode()));
            return false;
        }
        sourceKey = resolver.getKey(source, width, height, extras);
        memoryKey.set(sourceKey, options.getSalt(), type, width, height,
                processor, options.getSampler(), options.getQuality(),
                options.getHACPolicy(), options.getExtras());
        boolean shouldCache = false;
        if (isCacheable() && allow(DataFrom.MEMORY_CACHE)) {
            Image<R> image = (Image<R>) Graffito.get().activeCache().get(memoryKey);
            if (image != null) {
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job load costs " +
                            (SystemClock.uptimeMillis() - startTime) + "ms. @ACTIVE_CACHE");
                }
                notifyComplete(image, DataFrom.MEMORY_CACHE);
                return true;
            }
            // Removed from the memory cache and moved into the active cache, so one image is not
            // held by both.
            image = (Image<R>) Graffito.get().memoryCache().remove(memoryKey);
            if (image != null) {
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job load costs " +
                            (SystemClock.uptimeMillis() - startTime) + "ms. @MEMORY_CACHE");
                }
                // Same size and policy rule as notifyComplete uses for the active cache.
                int memoryImageMax = Graffito.get().getIdealConfig(Config.MEMORY_CACHE_IMAGE_MAX);
                shouldCache = options.getMemoryCachePolicy().cacheMemory(image) &&
                        image.getSize() < memoryImageMax;
                image = Graffito.get().activeCache().put(memoryKey, image, shouldCache);
                notifyComplete(image, DataFrom.MEMORY_CACHE);
                return true;
            }
        }
        MosaicCache mosaicCache = Graffito.get().mosaicCache();
        IThumbnailCache thumbnailCache = Graffito.get().thumbnailCache();
        // Mosaic cache hits are preferred; the thumbnail cache is asked only when the mosaic has
        // nothing.
        if (allow(DataFrom.THUMBNAIL)) {
            Image<Bitmap> thumb = mosaicCache.getImage(sourceKey);
            if (thumb != null) {
                notifyThumbnail(thumb);
            } else {
                String thumbKey = getThumbKey();
                if (thumbKey != null) {
                    thumb = thumbnailCache.getImage(thumbKey);
                    if (thumb != null) {
                        notifyThumbnail(thumb);
                    }
                }
            }
        }
        // Stages start after MEMORY_CACHE because the memory caches were checked above.
        LoadStage stage = nextStageOf(LoadStage.MEMORY_CACHE);
        if (stage == null) {
            notifyFail(new RuntimeException("No more available sources."));
            return false;
        }
        jobRunner.start(this, stage);
        return true;
    }

    /**
     * Cancel takes the same done gate, so a job that has already completed or failed is not
     * disturbed.
     */
    public void cancel() {
        if (Numbers.lessAndSet(doneState, STATE_DONE, STATE_DONE)) {
            jobRunner.cancel();
            Objects.closeSilently(pollThumbImage());
        }
    }

    /**
     * Jobs are equal by serial alone, so a recycled instance with a new serial counts as a
     * different job.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoadJob)) {
            return false;
        }
        LoadJob job = (LoadJob) o;
        return serial == job.serial;
    }

    public Throwable getFailure() {
        return failure;
    }

    public DataFrom getFrom() {
        return from;
    }

    public long getSerial() {
        return serial;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit serial into 32 bits, consistent with equals.
        return (int) (serial ^ (serial >>> 32));
    }

    @SuppressWarnings("unchecked")
    public void onStageComplete(LoadStage stage, Image<?> image, DataFrom from) {
        if (stage == LoadStage.THUMBNAIL) {
            String thumbKey = getThumbKey();
            if (!TextUtils.isEmpty(thumbKey)) {
                Graffito.get().thumbnailCache().put(thumbKey, ((BitmapImage) image));
            }
            notifyThumbnail((BitmapImage) image);
            stage = nextStageOf(LoadStage.THUMBNAIL);
            if (stage == null) {
                notifyFail(new RuntimeException("No more available sources."));
            } else {
                jobRunner.start(this, stage);
            }
            return;
        }
        // Stamps the cache origin so notifyComplete skips the processor for image cache data and
        // does not write that image back to disk.
        if (stage == LoadStage.IMAGE_CACHE)
            from = DataFrom.IMAGE_CACHE;
        if (stage == LoadStage.SOURCE_CACHE)
            from = DataFrom.SOURCE_CACHE;
        notifyComplete((Image<R>) image, from);
    }

    /**
     * A null error is ignored and starts no next stage. Otherwise the next allowed stage is tried,
     * and only when none is left is this last error reported.
     */
    public void onStageFail(LoadStage stage, Throwable e) {
        if (e == null)
            return;
        stage = nextStageOf(stage);
        if (stage == null) {
            notifyFail(e);
        } else {
            jobRunner.start(this, stage);
        }
    }

    /**
     * Returns false when the stage's cache has no file. Thumbnails and processed images decode at
     * their stored size (-1, -1, ORIGINAL), while source cache files and the source are sampled to
     * the job's size.
     */
    public boolean onStageInit(LoadStage stage, LoadJobRunner jobRunner) {
        if (stage == LoadStage.THUMBNAIL) {
            IThumbnailCache thumbnailCache = Graffito.get().thumbnailCache();
            File file = Graffito.get().mosaicCache().getFile(sourceKey);
            if (file == null) {
                file = thumbnailCache.getFile(getThumbKey());
            }
            if (file != null) {
                jobRunner.initialize(file, Bitmap.class, -1, -1, Sampler.ORIGINAL);
                return true;
            }
            return false;
        }
        if (stage == LoadStage.IMAGE_CACHE) {
            File file = Graffito.get().diskCache().get(getImageKey());
            if (file != null) {
                jobRunner.initialize(file, type, -1, -1, Sampler.ORIGINAL);
                return true;
            }
            return false;
        }
        if (stage == LoadStage.SOURCE_CACHE) {
            File file = Graffito.get().diskCache().get(getSourceKey());
            if (file != null) {
                jobRunner.initialize(file, type, width, height, options.getSampler());
                return true;
            }
            return false;
        }
        if (stage == LoadStage.SOURCE) {
            jobRunner.initialize(source, type, width, height, options.getSampler());
            return true;
        }
        return false;
    }

    /**
     * Only data from the source stage is written, as raw data under the source key, and only when
     * the disk policy allows it and an encoder exists for its class. Returns the writer's error if
     * it recorded one, else its result, or null when nothing was written.
     */
    public Object onStageLoaded(LoadStage stage, Object data, DataFrom from) {
        String sourceKey = getSourceKey();
        if (stage == LoadStage.SOURCE && data != null &&
                !TextUtils.isEmpty(sourceKey) &&
                options.getDiskCachePolicy().cacheSource(from)) {
            //noinspection unchecked
            Encoder encoder = Graffito.get().getEncoder(data.getClass());
            if (encoder != null) {
                SourceCacheWriter writer = new SourceCacheWriter(encoder, data, options.getExtras());
                long st = SystemClock.uptimeMillis();
                Graffito.get().diskCache().put(sourceKey, writer);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache source costs " +
                            (SystemClock.uptimeMillis() - st) + "ms.");
                }
                return writer.error != null ?
                        writer.error : writer.result;
            }
        }
        return null;
    }

    /**
     * Data with an unknown origin is accepted. Stages other than SOURCE reject REMOTE data, and
     * the SOURCE stage accepts only allowed origins.
     */
    public boolean onStageUseSource(LoadStage stage, DataFrom from) {
        if (from == null) {
            return true;
        }
        if (stage != LoadStage.SOURCE) {
            return from != DataFrom.REMOTE;
        }
        return allow(from);
    }

    /**
     * Only acts while the size is still invalid; each dimension is computed from the requested and
     * measured values before scheduling.
     */
    @Override
    public void onTargetMeasured(int tarWidth, int tarHeight) {
        GLog.Level level = GLog.Level.DEBUG;
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level,
                    "#" + serial + " Job measures (" +
                            tarWidth + "x" + tarHeight + ") costs " +
                            (SystemClock.uptimeMillis() - startTime) + "ms.");
        }
        if (!Dimensions.validForImage(width, height)) {
            width = Dimensions.computeSize(width, tarWidth);
            height = Dimensions.computeSize(height, tarHeight);
            schedule();
        }
    }

    /**
     * Hands the image to the caller and clears the field, so a second poll returns null;
     * synchronized so two pollers cannot both get it.
     */
    public synchronized Image<R> pollImage() {
        Image<R> image = this.image;
        this.image = null;
        return image;
    }

    public synchronized Image<Bitmap> pollThumbImage() {
        Image<Bitmap> thumb = this.thumbImage;
        this.thumbImage = null;
        return thumb;
    }

    /**
     * Closes any image or thumbnail the listener never polled. doneState is set to 1024, a value
     * outside the three states, until init resets it.
     */
    public void recycle() {
        serial = 0;
        source = null;
        target = null;
        type = null;
        processor = null;
        options.clear();
        startTime = 0;
        width = 0;
        height = 0;
        sourceKey = null;
        memoryKey.clear();
        jobRunner.clear();
        listener = null;
        doneState.set(1024);
        Objects.closeSilently(image);
        image = null;
        Objects.closeSilently(thumbImage);
        thumbImage = null;
        thumbDone = false;
        from = null;
        POOL.recycle(this);
    }

    /**
     * Timing starts here; an invalid size defers scheduling until the target calls
     * onTargetMeasured.
     */
    public void start() {
        startTime = SystemClock.uptimeMillis();
        if (Dimensions.validForImage(width, height)) {
            schedule();
        } else {
            target.requestMeasure(this);
        }
    }

    /**
     * Clones the image when built, so the disk write keeps its own reference after the job's image
     * is handed on; close releases it.
     */
    public static class ImageCacheWriter implements DiskCacheable {

        private long serial;
        private Image<?> image;

        public ImageCacheWriter(long serial, Image<?> image) {
            this.serial = serial;
            this.image = image.clone();
        }

        @Override
        public void close() {
            Objects.closeSilently(image);
        }

        @Override
        public boolean saveToCache(File cache) throws IOException {
            BufferedOutputStream output = null;
            try {
                if (image.canEncode()) {
                    output = new BufferedOutputStream(StrictIO.openFileOutput(cache, false));
                    image.encodeTo(output);
                    return true;
                }
                return false;
            } finally {
                Objects.closeSilently(output);
            }
        }
    }

    public interface Listener {
        void onJobEvent(LoadJob<?> job, int event);
    }

    /**
     * Records the encoder's result or error so onStageLoaded can read them after the disk cache
     * put returns. Close does nothing because the writer does not own the source data.
     */
    public static class SourceCacheWriter implements DiskCacheable {

        private Encoder encoder;
        private Object source;
        private Options options;
        private Object result;
        private IOException error;

        public SourceCacheWriter(Encoder encoder, Object source, Options options) {
            this.encoder = encoder;
            this.source = source;
            this.options = options;
            this.result = null;
            this.error = null;
        }

        @Override
        public void close() {
        }

        @Override
        public boolean saveToCache(File cache) throws IOException {
            try {
                result = encoder.encodeToFile(cache, source, options);
                return true;
            } catch (IOException e) {
                error = e;
                throw e;
            }
        }
    }
}
