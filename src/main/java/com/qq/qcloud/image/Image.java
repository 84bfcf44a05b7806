/*
 * Describes one image request and carries it through a shared loader and cache. Static factories
 * create it from a URL, a file path, or a list item plus spec, and chained setters then adjust the
 * options. Loading is started asynchronously with a listener, or fetched directly through getFile
 * or getDrawable, whose results are kept on the object. Callbacks from the image component are
 * forwarded to the loader, and dispatchResult and dispatchProgress notify the listener unless the
 * request is cancelled. prepareRequest runs before every load so the options carry the current
 * item and spec.
 */
package com.qq.qcloud.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.qq.qcloud.adapter.ListItems;
import com.tencent.component.image.loader.ImageDownloadListener;
import com.tencent.component.image.loader.ImageLoadListener;
import com.tencent.component.image.loader.ImageOptions;
import com.tencent.component.image.loader.ImageRequest;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class Image implements ImageLoadListener, ImageDownloadListener {
    ImageLoader loader;
    ImageCache cache;

    LoadType loadType;
    String path;
    ListItems.CommonItem commonItem;
    ImageSpec spec;

    ImageListener listener;
    Object tag;

    Drawable drawable;

    ImageRequest request;
    AtomicBoolean cancelled;

    ImageOptions options;
    boolean fromCache;
    boolean lazy;
    String url;

    File file;

    public static Image fromUrl(String url) {
        return new Image(ImageLoader.getInstance(), ImageCache.getInstance()).setPath(url);
    }

    public static Image fromFile(File file) {
        return new Image(ImageLoader.getInstance(), ImageCache.getInstance()).setPath(file.getAbsolutePath());
    }

    /**
     * Unlike the other factories, no path is set here; the item and spec identify the image, and
     * the spec also chooses the bitmap config.
     */
    public static Image fromItem(ListItems.CommonItem item, ImageSpec spec) {
        return new Image(ImageLoader.getInstance(), ImageCache.getInstance())
                .setCommonItem(item)
                .setSpec(spec)
                .setBitmapConfig(getBitmapConfig(spec));
    }

    /**
     * GALLERY and ZOOMED get full ARGB_8888 quality, and every other spec gets the smaller
     * RGB_565.
     */
    public static Bitmap.Config getBitmapConfig(ImageSpec spec) {
        // Switching on a null spec throws a NullPointerException, so fromItem with a null spec
        // fails here.
        switch (spec) {
            case GALLERY:
            case ZOOMED:
                return Bitmap.Config.ARGB_8888;
            default:
                return Bitmap.Config.RGB_565;
        }
    }

    /**
     * Package-private, so callers outside the package go through the factories. The defaults are
     * DRAWABLE output, MIDDLE spec, not cancelled, and fresh options with extraFlag off.
     */
    Image(ImageLoader loader, ImageCache cache) {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        this.loader = loader;
        this.cache = cache;
        loadType = LoadType.DRAWABLE;
        path = null;
        commonItem = null;
        spec = ImageSpec.MIDDLE;
        listener = null;
        tag = null;
        drawable = null;
        request = null;
        cancelled = new AtomicBoolean(false);
        options = new ImageOptions();
        options.extraFlag = false;
        fromCache = false;
        lazy = false;
    }

    /**
     * The extra params are rebuilt on each call, so a spec or item changed after construction is
     * picked up by the next load.
     */
    void prepareRequest() {
        options.extra = new RequestParams(commonItem, spec, null);
    }

    public void loadAsDrawable(ImageListener listener) {
        prepareRequest();
        // A null listener keeps whatever listener was set earlier rather than clearing it.
        if(listener != null)
            setListener(listener);
        setLoadType(LoadType.DRAWABLE);
        // The load type must be set before this call, because it tells the loader whether to
        // produce a drawable or a file.
        loader.load(this);
    }

    public void loadAsFile(ImageListener listener) {
        prepareRequest();
        if(listener != null)
            setListener(listener);
        setLoadType(LoadType.FILE);
        loader.load(this);
    }

    public File getFile() {
        // The first non-null result is memoized and later calls skip the loader even if the spec
        // changed. A null result is retried on the next call.
        if(file == null) {
            prepareRequest();
            setFile(loader.loadFile(this));
        }
        return file;
    }

    public Drawable loadDrawable(boolean force) {
        // force only reaches the loader when no drawable is held yet. Once one is stored, the call
        // returns it regardless.
        if(drawable == null) {
            prepareRequest();
            setDrawable(loader.loadDrawable(this, force));
        }
        return drawable;
    }

    public Drawable getDrawable() {
        return loadDrawable(false);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public Image setCacheEnabled(boolean enabled) {
        // The entry is always updated first, and when disabled it is then invalidated.
        cache.update(this);
        if(!enabled)
            cache.invalidate(this);
        return this;
    }
    public Image setListener(ImageListener imageListener) {
        // A synchronous listener turns lazy on, and replacing it later with another listener does
        // not turn lazy back off.
        if ( imageListener instanceof  SyncImageListener) {
            setLazy(true);
        }
        listener = imageListener;
        return this;
    }

    public Image setBitmapConfig(Bitmap.Config config) {
        options.bitmapConfig = config;
        return this;
    }
    public Image setSize(int width, int height) {
        options.width = width;
        options.height = height;
        return this;
    }

    public Image setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Image setLazy(boolean lazy) {
        this.lazy = lazy;
        return this;
    }

    public Image setFromCache(boolean set) {
        fromCache = set;
        return this;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Returns null for a null item. For item type 4 the key omits mtime, e.g. id 7 with spec
     * MIDDLE gives "_ID=7_SPEC=MIDDLE". Other types append mtime, so mtime 100 gives
     * "_ID=7_SPEC=MIDDLE_MT=100" and a modified item gets a new key.
     */
    static String buildCacheKey(ListItems.CommonItem item, ImageSpec spec) {
        String key = null;
        if (item != null) {
            switch (item.type) {
                case 4:
                	key = "_ID=" + item.getId() + "_SPEC=" + spec;
                	break;
                default:
                	key = "_ID=" + item.getId() + "_SPEC=" + spec + "_MT=" + item.mtime;
                	break;
            }
        }
        return key;
    }

    void dispatchResult(LoadResult result) {
        // The request is dropped before notifying, even when the listener is skipped. Codes -2, -1
        // and 0 mean failed, canceled and succeeded, and any other code notifies nobody.
        setRequest(null);
        if(!isCancelled() && listener != null) {
            switch(result.getCode()) {
            case -2:
                listener.onLoadFailed(this, result);
                break;
            case -1:
                listener.onLoadCanceled(this);
                break;
            case 0:
                listener.onLoadSucceed(this, result);
                break;
            }
        }
    }

    void dispatchProgress(float percent) {
        if(!isCancelled() && listener != null) {
            listener.onLoadProgress(this, percent);
        }
    }

    @Override
    public void onImageProgress(ImageRequest request, float percent) {
        loader.onProgress(this, percent);
    }

    @Override
    public void onImageLoaded(ImageRequest request, boolean succeed) {
        loader.onLoadFinished(this, LoadResult.fromResult(request.getResult()));
    }

    @Override
    public void onImageFailed(ImageRequest request) {
        // -2 is the code that dispatchResult routes to onLoadFailed.
        loader.onLoadFinished(this, LoadResult.failed(-2, "ImageLoader cannot load"));
    }

    @Override
    public void onImageCanceled(ImageRequest request) {
        loader.onLoadFinished(this, LoadResult.canceled());
    }

    @Override
    public void onDownloadSucceed(String key) {
        loader.onDownloadFinished(this, LoadResult.succeed());
    }

    @Override
    public void onDownloadFailed(String key) {
        loader.onDownloadFinished(this, LoadResult.failed(-2, "ImageLoader cannot download"));
    }

    @Override
    public void onDownloadCanceled(String key) {
        loader.onDownloadFinished(this, LoadResult.canceled());
    }

    @Override
    public void onDownloadProgress(String url, long max, float percent) {
        loader.onProgress(this, percent);
    }

    public LoadType getLoadType() {
        return loadType;
    }

    Image setLoadType(LoadType loadType) {
        this.loadType = loadType;
        return this;
    }

    public String getPath() {
        return path;
    }

    Image setPath(String path) {
        this.path = path;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ListItems.CommonItem getCommonItem() {
        return commonItem;
    }

    Image setCommonItem(ListItems.CommonItem commonItem) {
        this.commonItem = commonItem;
        return this;
    }

    public ImageSpec getSpec() {
        return spec;
    }

    Image setSpec(ImageSpec spec) {
        this.spec = spec;
        return this;
    }

    boolean isLazy() {
        return lazy;
    }

    ImageOptions getOptions() {
        return options;
    }

    Image setFile(File target) {
        file = target;
        return this;
    }

    Image setDrawable(Drawable target) {
        drawable = target;
        return this;
    }

    void setRequest(ImageRequest request) {
        this.request = request;
    }

    /**
     * Chooses what the asynchronous load produces: a Drawable or a File.
     */
    public enum LoadType {
        DRAWABLE,

        FILE;

        LoadType() {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
}
