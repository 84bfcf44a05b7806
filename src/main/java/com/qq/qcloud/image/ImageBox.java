/*
 * An ImageView that uses Graffito to load pictures into itself from list items, URL strings, URIs,
 * local paths, files, resource ids and share keys. Each Graffito load applies the one shared
 * options object and attaches loadObserver. Both the fluent setters and the load methods change
 * options in place, so a setting made for one load carries into the next until resetOptions
 * replaces it. Some loads also add a circular outline when circle is set. A share key takes two
 * steps: loadShareImage starts a thumbnail download, and onResult turns the returned URL into a
 * setImageUrl call.
 */
package com.qq.qcloud.image;

import download.DownloadStatusHelper;
import app.boot.WeakTransferListener;
import app.image4.ThumbnailOptions;
import app.thread.ThreadUtil2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.download.DownloadType;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.Graffito;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Processor;
import corona.graffito.image.Quality;
import corona.graffito.load.LoadBuilder;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.load.Loader;
import corona.graffito.load.ReloadPolicy;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.visual.CircleOutline;
import corona.graffito.visual.ImageViewEx;
import corona.graffito.visual.Outline;
import corona.graffito.visual.Scale;

import transfer.DownloadCmdChannel;
import download.DownloadTask;

import java.io.File;
import java.util.List;

public class ImageBox extends ImageViewEx implements DownloadCmdChannel.DownloadCallback {

    /**
     * When true, loadImageUrlWithContext, loadImageUrlWithFragment, loadImagePathInternal,
     * setImageUrl and setImageFile add a CircleOutline; item, resource-id and loadImageUrlWith
     * loads ignore it.
     */
    public boolean circle = false;
    /**
     * Thumbnail size that onResult reads when a share download reports back; loadShareImage
     * overwrites it before each download.
     */
    public ImageSpec spec = ImageSpec.MIDDLE;
    /**
     * Applied by loadImagePathInternal and setImageUrl; item loads use only the processor argument
     * given to loadItemInternal.
     */
    public Processor processor;
    public LoadObserver loadObserver;
    /**
     * Starts with thumbnails turned off by ThumbnailCachePolicy.NEVER; the setters below change
     * this object in place and return this so calls can be chained.
     */
    public LoadOptions options = new LoadOptions().thumbnail(ThumbnailCachePolicy.NEVER);

    public ImageBox setQuality(Quality quality) {
        options.qualify(quality);
        return this;
    }

    public ImageBox setSalt(Key key) {
        options.salt(key);
        return this;
    }

    public ImageBox setScaleAs(Scale scale) {
        options.scaleAs(scale);
        return this;
    }

    public ImageBox setOnly(DataFrom... dataFron) {
        options.only(dataFron);
        return this;
    }

    public ImageBox setSkip(DataFrom dataFrom) {
        options.skip(dataFrom);
        return this;
    }

    public ImageBox setAnimate(boolean enable) {
        options.animate(enable);
        return this;
    }

    public ImageBox setAtLeast(int size) {
        options.atLeast(size);
        return this;
    }

    public ImageBox setAtMost(int size) {
        options.atMost(size);
        return this;
    }

    public ImageBox setOriginal() {
        options.original();
        return this;
    }

    public ImageBox setProcessor(Processor processor) {
        this.processor = processor;
        return this;
    }

    public ImageBox setCachePolicy(MemoryCachePolicy cachePolicy) {
        options.cachePolicy(cachePolicy);
        return this;
    }

    /**
     * Swaps in a fresh options holding only the NEVER thumbnail policy, which drops the quality,
     * placeholders, pixel config, spec option and placeholder delay left by earlier setters or
     * loads.
     */
    public void resetOptions() {
        options = new LoadOptions().thumbnail(ThumbnailCachePolicy.NEVER);
    }

    public ImageBox setPlaceholderRes(int placeholderRes) {
        options.placeholder(placeholderRes);
        return this;
    }

    public ImageBox setPlaceholder(Drawable placeholder) {
        options.placeholder(placeholder);
        return this;
    }

    public ImageBox setFallbackRes(int fallbackRes) {
        options.fallback(fallbackRes);
        return this;
    }

    public ImageBox setFallback(Drawable fallback) {
        options.fallback(fallback);
        return this;
    }

    /**
     * Shown while the image loads; same as setPlaceholderRes.
     */
    public ImageBox setLoadingImage(int loadingRes) {
        return setPlaceholderRes(loadingRes);
    }

    /**
     * Shown when the image cannot be loaded; same as setFallbackRes.
     */
    public ImageBox setDefaultImage(int defaultRes) {
        return setFallbackRes(defaultRes);
    }

    public ImageBox setFailedImage(int failedRes) {
        return setFallbackRes(failedRes);
    }

    public ImageBox setMaxImageSize(int size) {
        return setAtMost(size);
    }

    /** Loads always run off the main thread; kept for callers that ask for it. */
    public ImageBox setAsyncLoad(boolean async) {
        return this;
    }

    public ImageBox setDefaultDrawable(Drawable defaultDrawable) {
        return setPlaceholder(defaultDrawable);
    }

    public ImageBox placeholder(Drawable placeholder) {
        return setPlaceholder(placeholder);
    }

    public ImageBox error(Drawable fallback) {
        return setFallback(fallback);
    }

    public ImageBox quality(Quality quality) {
        return setQuality(quality);
    }

    /**
     * Limits where the image may come from; same as setOnly.
     */
    public ImageBox from(DataFrom... dataFrom) {
        return setOnly(dataFrom);
    }

    public ImageBox source(DataFrom... dataFrom) {
        return setOnly(dataFrom);
    }

    public ImageBox setDataFrom(DataFrom... dataFrom) {
        return setOnly(dataFrom);
    }

    public void load(ListItems.CommonItem item, ImageSpec destSpec) {
        loadItem(item, destSpec);
    }

    public ImageBox(Context context) {
        super(context);
        init();
    }

    public ImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
    }

    public void loadItem(ListItems.CommonItem item, ImageSpec destSpec) {
        this.loadItemInternal(item, destSpec, null, null, null);
    }

    public void loadItemWithPolicy(ListItems.CommonItem item, ImageSpec destSpec, Loader loader, ReloadPolicy reloadPolicy) {
        this.loadItemInternal(item, destSpec, null, loader, reloadPolicy);
    }

    public void loadItemWithLoader(ListItems.CommonItem item, Loader loader) {
        this.loadItemInternal(item, ImageSpec.MIDDLE, null, loader, null);
    }

    public final void loadItemInternal(ListItems.CommonItem item, ImageSpec destSpec, Processor<Drawable> processor,
                                  Loader loader, ReloadPolicy reloadPolicy) {
        // A null item is logged and the method returns before any option or loader is touched.
        if (item == null) {
            LogUtils.logError("ImageBox", "commonitem can not null");
            return;
        }
        // Maps destSpec onto the thumbnail spec option; MICRO, MINI, SMALL, ORIGINAL and null
        // match no branch, so the option keeps whatever an earlier load stored, e.g. a LARGE load
        // followed by a SMALL one still asks for LARGE.
        if (destSpec == ImageSpec.MIDDLE) {
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.MIDDLE);
        } else if (destSpec == ImageSpec.LARGE) {
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.LARGE);
        } else if (destSpec == ImageSpec.XLARGE) {
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XLARGE);
        } else if (destSpec == ImageSpec.XXLARGE) {
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
        } else if (destSpec == ImageSpec.SCREEN) {
            options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
        }

        Loader gLoader;
        // Without a caller's Loader the application-wide one is used; with one, a placeholder
        // delay of 20 is also set, and it stays on options for later loads.
        if (loader == null) {
            gLoader = Graffito.with(VelneliaApplication.getInstance());
        } else {
            options.placeholderDelay(20L);
            gLoader = Graffito.with(loader);
        }
        // Quality is lowered on options before apply, so on low-end devices this and every later
        // load through this view asks for POOR.
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        LoadBuilder<Drawable> builder = (LoadBuilder) gLoader.from(item).apply(options);
        // Only the processor argument is used here; loadItem, loadItemWithPolicy and
        // loadItemWithLoader all pass null.
        if (processor != null) {
            builder.process(processor);
        }
        if (reloadPolicy != null) {
            builder.reload(reloadPolicy);
        }
        builder.observeBy(loadObserver);
        builder.into(this);
    }

    public void loadItems(List<ListItems.CommonItem> items, ImageSpec destSpec) {
        loadItemsInternal(items, destSpec, null);
    }

    public final void loadItemsInternal(List<ListItems.CommonItem> items, ImageSpec destSpec, Loader loader) {
        int size = items == null ? 0 : items.size();
        // A null or empty list does nothing; one item loads as a thumbnail; two or more show a
        // fixed mixed-files icon instead of any picture.
        if (size == 0) {
            return;
        }

        // big is true for every spec above SMALL and also for null, e.g. three items with SMALL
        // get the small mixed-files icon and three with LARGE the big one.
        boolean big = !(destSpec == ImageSpec.MICRO || destSpec == ImageSpec.MINI || destSpec == ImageSpec.SMALL);
        if (size == 1) {
            loadItemWithPolicy(items.get(0), destSpec, loader, null);
        } else {
            FileIconHelper helper = FileIconHelper.getInstance();
            if (big) {
                // setImageResource goes straight to the view, so options and loadObserver play no
                // part in the multi-item case.
                this.setImageResource(helper.getBigIconRes("mix_files"));
            } else {
                this.setImageResource(helper.getSmallIconRes("mix_files"));
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void loadImageUrlWithContext(String url, Context context) {
        // A null or empty URL returns at once; a null context falls back to the application for
        // the load.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        LoadBuilder builder;
        if (context != null) {
            builder = (LoadBuilder) Graffito.with(context).from(url).apply(options);
            builder.observeBy(loadObserver);
        } else {
            builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).from(url).apply(options);
            builder.observeBy(loadObserver);
        }
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        if (circle) {
            // CONTAINER mode is used here as in the other URL and path loads, while setImageFile
            // uses IMAGE mode.
            builder.outline(new CircleOutline(), Outline.Mode.CONTAINER);
        }
        builder.into(this);
    }

    public void loadImageUrlWithFragment(String url, Fragment fragment) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Devices that are not high-end get RGB_565 pixels, and because this is written to
        // options, later loads through this view keep it until resetOptions.
        if (!DeviceUtils.isHighEndDevice()) {
            options.pixelConfig(Bitmap.Config.RGB_565);
        }
        LoadBuilder builder;
        // A given fragment scopes the load through Graffito.with(fragment); null falls back to the
        // application.
        if (fragment != null) {
            builder = (LoadBuilder) Graffito.with(fragment).from(url).apply(options);
            builder.observeBy(loadObserver);
        } else {
            builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).from(url).apply(options);
            builder.observeBy(loadObserver);
        }
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        if (circle) {
            builder.outline(new CircleOutline(), Outline.Mode.CONTAINER);
        }
        builder.into(this);
    }

    public void loadImagePath(String imagePath, Loader loader) {
        loadImagePathInternal(imagePath, loader, null);
    }

    public final void loadImagePathInternal(String imagePath, Loader loader, ImageSpec destSpec) {
        // A null or empty path is logged and skipped.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtils.logError("ImageBox", "set Image Path is null");
            return;
        }
        // Unlike loadItemInternal, a null destSpec skips the mapping entirely; loadImagePath and
        // setImagePath both pass null, so path loads keep any spec option an earlier item load
        // left on options.
        if (destSpec != null) {
            if (destSpec == ImageSpec.MIDDLE) {
                options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.MIDDLE);
            } else if (destSpec == ImageSpec.LARGE) {
                options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.LARGE);
            } else if (destSpec == ImageSpec.XLARGE) {
                options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XLARGE);
            } else if (destSpec == ImageSpec.XXLARGE) {
                options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
            } else if (destSpec == ImageSpec.SCREEN) {
                options.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
            }
        }

        Loader gLoader;
        // As in item loads, a caller's Loader brings a placeholder delay of 20 that then stays on
        // options.
        if (loader != null) {
            options.placeholderDelay(20L);
            gLoader = Graffito.with(loader);
        } else {
            gLoader = Graffito.with(VelneliaApplication.getInstance());
        }
        if (!DeviceUtils.isHighEndDevice()) {
            options.pixelConfig(Bitmap.Config.RGB_565);
        }
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        LoadBuilder builder = (LoadBuilder) gLoader.from(imagePath).apply(options);
        builder.observeBy(loadObserver);
        if (circle) {
            builder.outline(new CircleOutline(), Outline.Mode.CONTAINER);
        }
        if (processor != null) {
            builder.process(processor);
        }
        builder.into(this);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setImageFile(File imageFile) {
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        LoadBuilder builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).from(imageFile).apply(options);
        builder.observeBy(loadObserver);
        // Unlike the URL and path loads, the circle outline here uses Outline.Mode.IMAGE.
        if (circle) {
            builder.outline(new CircleOutline(), Outline.Mode.IMAGE);
        }
        builder.into(this);
    }

    public void setImageItem(ListItems.CommonItem item) {
        this.loadItem(item, ImageSpec.MIDDLE);
    }

    public void setImageItem(ListItems.CommonItem item, ImageSpec spec) {
        this.loadItem(item, spec);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
    }

    /**
     * Stores the matrix on options for the next Graffito load instead of applying it to the view
     * now as setImageMatrix does.
     */
    public void setImageMatrixEx(Matrix matrix) {
        options.matrixAs(matrix);
    }

    public void setImagePath(String imagePath) {
        this.loadImagePathInternal(imagePath, null, null);
    }

    public void setImageResourceOver(int resId) {
        // Sets the resource through the superclass, without Graffito, options or the observer.
        super.setImageResource(resId);
    }

    public void setImageShareKey(String shareKey) {
        // Always asks for SCREEN size, which onResult later uses to build the thumbnail URL.
        this.loadShareImage(shareKey, ImageSpec.SCREEN);
    }

    public void setImageUrl(String imageUrl) {
        // An exception from parsing the string or building the load is logged instead of reaching
        // the caller, and nothing is loaded.
        try {
            Uri uri = Uri.parse(imageUrl);
            LoadBuilder builder = (LoadBuilder) Graffito.with(VelneliaApplication.getInstance()).from(uri).apply(options);
            builder.observeBy(loadObserver);
            if (circle) {
                builder.outline(new CircleOutline(), Outline.Mode.CONTAINER);
            }
            if (DeviceUtils.isLowEndDevice()) {
                this.setQuality(Quality.POOR);
            }
            if (processor != null) {
                builder.process(processor);
            }
            builder.into(this);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("ImageBox", "setImageUrl", e);
        }
    }

    public void setObserver(LoadObserver observer) {
        loadObserver = observer;
    }

    public void setImageResourceId(Integer resId, Context context) {
        if (DeviceUtils.isLowEndDevice()) {
            this.setQuality(Quality.POOR);
        }
        // Uses the caller's context for the load and adds neither a circle outline nor the
        // processor field.
        LoadBuilder builder = (LoadBuilder) Graffito.with(context).from(resId).apply(options);
        builder.observeBy(loadObserver);
        builder.into(this);
    }

    /**
     * spec is stored before the download starts because onResult reads it later to
     * choose the thumbnail size. If another share load starts before this one completes, the later
     * spec wins. When no task can be created, nothing is loaded.
     */
    public final void loadShareImage(String shareKey, ImageSpec destSpec) {
        spec = destSpec;
        DownloadTask task = TransferCmdFactory.createSharePackageDownloadCmd(shareKey);
        if (task != null) {
            // The download asks for a file thumbnail, and its result comes back to onResult
            // through the listener that wraps this view.
            UDCmdChannelImpl.getInstance().download(task, DownloadType.FILE_THUMB, new WeakTransferListener<>(this));
        }
    }

    @Override
    public void onResult(DownloadTask task, boolean finished, int status, String msg) {
        // Acts only on the task's URL info; finished, status and msg are not read, and a task with
        // no URL info or an empty built URL ends the call.
        DownloadTask.DownloadUrlInfo downloadUrlInfo = task.urlInfo;
        // The URL combines the task's download URL with the thumbnail type of the current spec
        // field, so a later loadShareImage call changes which size this result asks for, e.g.
        // SCREEN gives the SCREEN thumbnail type.
        final String url = downloadUrlInfo == null ? null : DownloadStatusHelper.buildThumbnailUrl(downloadUrlInfo.url, spec.getThumbType());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The load is handed to ThreadUtil2.post as a Runnable instead of running inside the
        // download callback; setImageUrl then loads the URL with the shared options.
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                ImageBox.this.setImageUrl(url);
            }
        });
    }

    public void loadImageUrlWith(String url, Context context) {
        try {
            // Like setImageUrl but scoped to the caller's context, with no circle outline or
            // processor; exceptions are logged under the same setImageUrl tag.
            Uri uri = Uri.parse(url);

            if (DeviceUtils.isLowEndDevice()) {
                this.setQuality(Quality.POOR);
            }
            LoadBuilder builder = (LoadBuilder) Graffito.with(context).from(uri).apply(options);
            ((LoadBuilder) builder.observeBy(loadObserver)).into(this);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("ImageBox", "setImageUrl", e);
        }
    }
}
