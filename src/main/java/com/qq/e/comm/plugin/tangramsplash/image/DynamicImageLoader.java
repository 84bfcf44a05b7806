/*
 * Resolves an image URL to a local file for the dynamic engine and hands it to the shared media
 * image loader, reporting start, timing and outcome keyed by the position id. doLoadImage tries
 * the per-position cache file first, then a file named from the URL inside the engine's cache
 * folder under the app files directory. If that file is missing too, image listeners get error
 * -100 and the request gets a cache path before loading goes ahead. On completion an APNG file
 * becomes a looping animated drawable, otherwise the decoded bitmap is passed on, and both results
 * go through reportLoadResult, which reports and then calls onLoadFinish.
 */
package com.qq.e.comm.plugin.tangramsplash.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.media.imageloader.ImageLoadTask;
import com.qq.e.comm.plugin.base.media.imageloader.ImageLoadingListener;
import com.qq.e.comm.plugin.base.media.imageloader.MediaImageLoader;
import com.qq.e.comm.plugin.device.CacheFileUtil;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporterV2;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.fusion.widget.apng.APNGDrawable;
import com.tencent.ams.fusion.widget.apng.decode.APNGDecoder;
import com.tencent.ams.fusion.widget.apng.decode.APNGParser;
import com.tencent.ams.fusion.widget.apng.frame.animation.FrameAnimationDrawable;
import com.tencent.ams.fusion.widget.apng.frame.animation.loader.FileLoader;

import java.io.File;

import fileutil.FileNameUtil;

import cache.CacheDirUtil;

import engine.DynamicEngine;

public class DynamicImageLoader implements DynamicEngine.ImageLoader {

    /**
     * Keys both the cache-file lookup and every report sent from this loader.
     */
    private final String posId;

    public DynamicImageLoader(String posId) {
        this.posId = posId;
    }

    @Override
    public void loadImage(String imageUrl, DynamicEngine.ResourceLoader.Listener listener) {
        doLoadImage(imageUrl, listener);
    }

    /**
     * Shared by both loadImage overloads; a Throwable raised before the loader starts is only
     * logged, so the listener then gets no callback from this call.
     */
    private void doLoadImage(final String imageUrl, final DynamicEngine.ResourceLoader.Listener listener) {
        try {
            SplashReporterV2.reportImageLoadStart(posId);
            // Uptime clock, so the reported cost of each result is not affected by wall-clock
            // changes.
            final long startTime = SystemClock.uptimeMillis();
            GDTLogger.i("SplashAdDynamicImageLoader loadImage begin:" + imageUrl);
            final ImageLoadTask.Request request = new ImageLoadTask.Request();
            request.url = imageUrl;
            // Cache type 1 keyed by position id and URL is the first place searched.
            File imageFile = CacheFileUtil.getCacheFile(1, posId, imageUrl);

            if (imageFile.exists()) {
                GDTLogger.i("SplashAdDynamicImageLoader loadImage exist:" + imageFile.getAbsolutePath());
                request.file = imageFile;
            } else {
                String dskFileName = FileNameUtil.getFileName(imageUrl);
                GDTLogger.i("SplashAdDynamicImageLoader  dskFileName:" + dskFileName);
                // File(String, String) with a null parent, which happens when there is no context
                // or files dir, resolves to the bare file name alone.
                File dsdkFile = new File(getImageCacheDir(GDTADManager.getInstance().getAppContext()), dskFileName);
                GDTLogger.i("SplashAdDynamicImageLoader  dsdkFile exist:" + dsdkFile.exists() + " path:" + dsdkFile.getAbsolutePath());
                request.file = dsdkFile;
            }
            // No local copy: report it and let the loader fall back to the cache directory
            if (request.file != null && !request.file.exists()) {
                // The -100 error and the missing-file report go only to the image-specific
                // Listener subtype; the load still continues afterwards with request.file pointing
                // at the missing file.
                if (listener instanceof DynamicEngine.ImageLoader.Listener) {
                    ((DynamicEngine.ImageLoader.Listener) listener).onLoadError(-100);
                    SplashReporterV2.reportImageFileMissing(posId);
                }
                File file = CacheDirUtil.getCacheDir(1);
                // Stays empty when no cache directory is available.
                String filePath = "";
                if (file != null) {
                    filePath = file.getAbsolutePath();
                }
                GDTLogger.e("SplashAdDynamicImageLoader imageFile not found set cache path :" + filePath);
                request.cachePath = filePath;

            }
            request.listener = new ImageLoadingListener() {

                @Override
                public void onLoadingFailed(final String imageUri, View view, final int errorCode) {
                    GDTLogger.e("SplashAdDynamicImageLoader onLoadingFailed, " + imageUri + " errorCode " + errorCode);
                    reportLoadResult(listener, null, SystemClock.uptimeMillis() - startTime, errorCode);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,final Bitmap bitmap,final  Movie gif) {
                    GDTLogger.d("SplashAdDynamicImageLoader onLoadingComplete, " + imageUri);
                    try {
                        // Any exception while checking or building the APNG drawable is swallowed,
                        // so the code falls through to the plain bitmap result.
                        if (request.file != null && APNGParser.isAPNG(request.file.getAbsolutePath())) {
                            GDTLogger.i("SplashAdDynamicImageLoader onLoadingComplete isAPNG");
                            FileLoader frameAnimationLoader = new FileLoader(
                                    request.file.getAbsolutePath()
                            );
                            FrameAnimationDrawable<APNGDecoder> animationDrawable = new APNGDrawable(frameAnimationLoader);
                            animationDrawable.setLoopLimit(-1);
                            reportLoadResult(listener, animationDrawable, SystemClock.uptimeMillis() - startTime, 0);
                            return;
                        }
                    } catch (Throwable e) {
                        GDTLogger.e("SplashAdDynamicImageLoader  apng decode fail");
                    }
                    // Error code 0 here, but the success flag reported is result != null, so a
                    // null bitmap is still reported as a failure.
                    reportLoadResult(listener, bitmap, SystemClock.uptimeMillis() - startTime, 0);
                }

                @Override
                public void onLoadingStatus(String imageUri, boolean showStatus) {
                    GDTLogger.d("SplashAdDynamicImageLoader onLoadingStatus, " + showStatus);
                }
            };
            // onLoadStart follows the load call, so a loader that completes synchronously would
            // deliver onLoadFinish before onLoadStart.
            MediaImageLoader.getInstance().load(request);
            if (listener != null) {
                listener.onLoadStart();
            }
        } catch (Throwable e) {
            GDTLogger.e("SplashAdDynamicImageLoader  loadImage error :", e);
        }
    }

    /**
     * Passing the image-specific listener type is what enables the -100 missing-file callback in
     * doLoadImage.
     */
    @Override
    public void loadImage(String imageUrl, DynamicEngine.ImageLoader.Listener listener) {
        doLoadImage(imageUrl, listener);
    }

    /**
     * Success is derived from the result alone: for example, the failure path passes null with the
     * loader's error code, giving success=false.
     */
    private void reportLoadResult(DynamicEngine.ResourceLoader.Listener listener, Object result, long cost, int errorCode) {
        SplashReporterV2.reportImageLoadResult(posId, result != null, cost, errorCode);
        if (listener != null) {
            listener.onLoadFinish(result);
        }

    }

    /**
     * Returns null without a context or files directory; otherwise files dir plus the engine's
     * cache folder name.
     */
    private String getImageCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        final File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return new File(filesDir, DynamicEngine.getInstance().getCacheDirName()).getAbsolutePath();
        }
        return null;
    }
}
