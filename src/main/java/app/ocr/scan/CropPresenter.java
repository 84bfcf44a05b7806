/*
 * Drives the crop screen and loads the source image into a CropLayout through Graffito. When the
 * layout asks for recognition, the image is cropped on this presenter's own HandlerThread. In
 * single mode the flow blurs it, it is optionally saved as a JPEG, and an ImageResultTask is
 * posted back to the UI thread. Two volatile flags are shared between the UI and the worker:
 * active, set by showCrop and cleared by hideCrop and reset, and saveEnabled, set by configure.
 * The worker and the posted tasks recheck active, so hiding the screen drops pending results.
 */
package app.ocr.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import app.image4.ThumbnailOptions;
import app.note.NoteCacheUtil;
import app.thread.ThreadUtil2;
import beldevik.AiOcrFlow;
import app.collect.CursorUtils;
import looper.LooperUtil;
import paths.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CropPresenter implements CropLayout.ImageHandler, Handler.Callback {
    /**
     * Public because ImageResultTask reads it directly; CropBoundsTask reads it through isActive.
     */
    public volatile boolean active;
    public volatile boolean saveEnabled;
    private final CropLayout cropLayout;
    private final AiOcrFlow callback;
    private final Looper looper;
    private final Handler handler;
    /**
     * Gives saved images a timestamped name with one-second resolution.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.CHINA);
    /**
     * Built once on the first loadImage and reused. Its observer captures cropCallback as it was
     * then, so a later setCallback does not reach it.
     */
    private LoadOptions loadOptions;
    private CropLayout.LayoutCallback cropCallback;

    public CropPresenter(AiOcrFlow callback, CropLayout layout) {
        this.callback = callback;
        cropLayout = layout;
        layout.setImageHandler(this);
        // handleMessage runs on this dedicated thread, off the UI thread.
        HandlerThread handlerThread = new HandlerThread("ocr_image_presenter");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper, this);
    }

    /**
     * Static accessors used by the result tasks in this package.
     */
    public static boolean isActive(CropPresenter presenter) {
        return presenter.active;
    }

    public static CropLayout getCropLayout(CropPresenter presenter) {
        return presenter.cropLayout;
    }

    public static AiOcrFlow getCallback(CropPresenter presenter) {
        return presenter.callback;
    }

    public void attachHandler() {
        cropLayout.setImageHandler(this);
    }

    public void onDestroy() {
    }

    @Override
    public void setCallback(CropLayout.LayoutCallback callback) {
        this.cropCallback = callback;
    }

    @Override
    public void loadImage(Activity context, ImageView imageView, Object origin, boolean estimate) {

        // No thumbnail caching, a 2048 bound passed to atLeast, and the screen thumbnail spec.
        if (loadOptions == null) {
            loadOptions = new LoadOptions().thumbnail(ThumbnailCachePolicy.NEVER)
                    .observeBy(new LoadCallback(new WeakReference<>(this), new WeakReference<>(this.cropCallback)));
            loadOptions.atLeast(2048).set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
        }
        Graffito.with(context).from(origin).apply(loadOptions).into(imageView);
    }

    @Override
    public void recognize(Object entity) {
        // Queues what 1 with the entity for handleMessage on the worker thread, which casts it to
        // Image.
        Message.obtain(handler, 1, entity).sendToTarget();
    }

    @Override
    public void refreshOcr() {
        callback.setPreviewZoom(getType());

    }

    /**
     * Only Image instances are closed; any other entity is ignored.
     */
    @Override
    public void releaseImage(Object entity) {
        if (entity instanceof Image) {
            Image image = (Image) entity;
            image.close();
        }
    }

    /**
     * The entity must be an Image or null because it is cast unchecked. The flow gets a bitmap
     * only when the image holds one.
     */
    @Override
    public void restoreImage(Object entity) {
        Bitmap b = null;
        Image image = (Image) entity;
        if (image != null && image.hasBitmap()) {
            b = image.asBitmap();
        }
        if (b != null) {
            callback.onBitmapReady(b);
        }

    }

    public void enableCrop() {
        cropLayout.recognizeImage();
    }

    public void disableCrop() {
        cropLayout.restoreImageSource();
    }


    public int getType() {
        return cropLayout.getType();
    }

    /**
     * Returns the written path, or null in four cases: a null bitmap, an empty directory, a
     * directory that cannot be created, or an IOException while writing. The JPEG is written at
     * quality 70, and the media scanner is told about it after the flush. The stream is closed in
     * every case.
     */
    private String saveBitmap(Bitmap bitmap, String targetDir) {
        if (bitmap == null || TextUtils.isEmpty(targetDir)) {
            return null;
        }
        File path = new File(targetDir);
        if (!path.exists() && !path.mkdirs()) {
            return null;
        }
        String targetName = "IMG_" + timeFormat.format(new Date(System.currentTimeMillis()))
                + ".jpg";
        String targetPath = PathUtils.join(path.getAbsolutePath(), targetName);

        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(targetPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            CursorUtils.notifyMediaScanner(VelneliaApplication.getInstance()
                    .getApplicationContext(), targetPath);
        } catch (IOException e) {
            LogUtils.logErrorThrowable("ImagePresenter", "doSaveImage error ", e);
            targetPath = null;
        } finally {
            CursorUtils.closeQuietly(outputStream);
        }

        return targetPath;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled, only while active, and the method always returns true. The
        // layout's crop points, rotation, flips and crop state are read here, on the worker
        // thread, when the message is processed.
        if (msg.what == 1 && active) {
            float[] newCropPoints = cropLayout.getCropPoints();
            final int degreesRotated = cropLayout.getDegreesRotated();
            final boolean flippedHorizontally = cropLayout.isFlippedHorizontally();
            final boolean flippedVertically = cropLayout.isFlippedVertically();
            final boolean isCrop = cropLayout.isCropActive();
            Image<?> image = (Image<?>) msg.obj;
            Bitmap origin = null;
            if (image != null && image.hasBitmap()) {
                origin = image.asBitmap();
            }
            // Cropping needs the image's bitmap; without one the result stays null.
            final Bitmap bitmap = origin == null ? null :
                    CropLayout.cropBitmap(origin, newCropPoints, degreesRotated,
                    flippedHorizontally, flippedVertically);
            Bitmap result;
            // In single mode the flow blurs the crop, or the original if cropping gave nothing. A
            // null blur result falls back to the crop, which can itself be null. A new blurred
            // bitmap lets the crop be recycled.
            if (callback.isSingleMode() && (bitmap != null || origin != null)) {
                Bitmap tmp = callback.blurBitmap(bitmap == null ? origin : bitmap);
                if (tmp == null) {
                    tmp = bitmap;
                } else {
                    // already new result image, recycle cropped
                    if (bitmap != null && tmp != bitmap) {
                        bitmap.recycle();
                    }
                }
                result = tmp;
            }
            else {
                result = bitmap;
            }


            // Saved only when saveEnabled; the original is saved when there is no result.
            final String savedPath = saveEnabled ? saveBitmap(result == null ? origin : result,
                    NoteCacheUtil.getImageDir(VelneliaApplication.getInstance().getUin())
                            .getAbsolutePath()) : null;


            final WeakReference<CropLayout.LayoutCallback> cropLayoutCallbackWeakReference =
                    new WeakReference<>(cropCallback);
            // active is checked again because it may have been cleared while this work ran. A
            // dropped result is recycled, but the original is not recycled here.
            if (active) {
                ThreadUtil2.runOnUiThread(new ImageResultTask(this, result, origin, cropLayoutCallbackWeakReference, savedPath, newCropPoints, degreesRotated, flippedHorizontally, flippedVertically, isCrop));
            } else if (result != null) {
                result.recycle();

            }
        }
        return true;
    }


    /**
     * type 2 stays 2 and every other type becomes 1, so 0 gives 1. Each flag chooses between
     * showing and hiding one part of the layout. The image load starts last, after saveEnabled is
     * set.
     */
    public void configure(Activity context, Object entity, boolean cropMode, boolean enableCrop,
                          boolean takePhoto, boolean saveOnConfirm, int type) {


        if (cropMode) {
            cropLayout.setType(type != 2 ? 1 : 2);
        } else {
            cropLayout.hideTypeBar();
        }
        if (enableCrop) {
            cropLayout.enableCrop();

        } else {
            cropLayout.hideCropBox();
        }
        if (takePhoto) {
            cropLayout.showCameraBar();
        } else {
            cropLayout.hideCameraBar();
        }
        this.saveEnabled = saveOnConfirm;
        cropLayout.loadImage(context, entity);
    }

    /**
     * Called by LoadCallback on the UI thread: a finished load refreshes the flow's bar, and a
     * failed one shows the layout's error tips.
     */
    private void onSaveResult(boolean success) {
        if (success) {
            callback.refreshBar();
        } else {
            cropLayout.showErrorTips();
        }
    }

    public void resetCropBox() {
        cropLayout.saveState();
    }

    /**
     * Posted to the UI thread and dropped if the screen was hidden before it runs.
     */
    public void setCropBox(final float[] newCropPoints) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!active) return;
                cropLayout.setCropBoxAndShow(newCropPoints);
            }
        });

    }

    public void clearCrop() {
        cropLayout.clearCropBox();

    }

    public void showCrop(boolean restore) {
        active = true;
        cropLayout.setVisibility(View.VISIBLE);
        if (restore) {
            cropLayout.restoreSavedState();

        }

    }

    /**
     * Both flags are cleared first so that in-flight worker results and posted tasks drop out; the
     * looper is handed to LooperUtil.quit last.
     */
    public void reset() {
        active = false;
        saveEnabled = false;
        cropLayout.reset();
        LooperUtil.quit(looper, true);

    }

    public void hideCrop() {
        active = false;
        saveEnabled = false;
        cropLayout.setVisibility(View.GONE);
    }


    /**
     * Holds only weak references, so a pending load does not keep the presenter or the layout
     * callback reachable.
     */
    public static final class LoadCallback implements LoadObserver {
        private final WeakReference<CropPresenter> presenterRef;
        private final WeakReference<CropLayout.LayoutCallback> cropCallbackRef;

        public LoadCallback(WeakReference<CropPresenter> presenterRef, WeakReference<CropLayout.LayoutCallback> cropCallbackRef) {
            this.presenterRef = presenterRef;
            this.cropCallbackRef = cropCallbackRef;
        }

        @Override
        public void onLoadStarted(long taskId, Object target) {

        }

        @Override
        public void onLoadProgress(long taskId, Object target, Object owner, float progress, float total, DataUnit unit) {

        }

        @Override
        public void onLoadCancelled(long taskId, Object target) {

        }

        @Override
        public void onLoadCompleted(long taskId, Object target, Image<?> image, DataFrom from) {
            // The image is cloned and the clone's size is read here, before posting. The clone is
            // closed unless the layout callback takes it.
            final Image<?> result = image.clone();
            Bitmap b = result.hasBitmap() ? result.asBitmap() : null;
            final int w = b == null ? 0 : b.getWidth();
            final int h = b == null ? 0 : b.getHeight();
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CropPresenter presenter =presenterRef == null ? null : presenterRef.get();
                    if (presenter != null) {
                        presenter.onSaveResult(true);
                    }

                    CropLayout.LayoutCallback l = null;
                    if (cropCallbackRef != null) {
                        l = cropCallbackRef.get();
                    }
                    // Closed when the callback is gone, the image had no bitmap, or onImageSource
                    // returns false.
                    if (l == null || b == null || !l.onImageSource(result, w, h, true)) {
                        result.close();
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(long taskId, Object target, Throwable throwable) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CropPresenter presenter =presenterRef == null ? null : presenterRef.get();
                    if (presenter != null) {
                        presenter.onSaveResult(false);
                    }
                }
            });
        }

    }


    /**
     * Names the flow uses for the steps above: load configures the crop screen, show and hide
     * toggle it, rebind hands the layout this handler again, setCropPoints moves the crop box.
     */
    public void load(Activity context, Object entity, boolean cropMode, boolean enableCrop,
                     boolean takePhoto, boolean saveOnConfirm, int type) {
        configure(context, entity, cropMode, enableCrop, takePhoto, saveOnConfirm, type);
    }

    public void show(boolean restore) {
        showCrop(restore);
    }

    public void hide() {
        hideCrop();
    }

    public void rebind() {
        attachHandler();
    }

    /** The flow's start step: the layout gets this presenter as its image handler. */
    public void init() {
        attachHandler();
    }

    /** The flow's end step. */
    public void release() {
        onDestroy();
    }

    public void setCropPoints(float[] cropPoints) {
        setCropBox(cropPoints);
    }

    /** The layout hands its image back to recognize(Object). */
    public void recognize() {
        enableCrop();
    }

    /** The screen is paused: the crop state is kept for show(true) on resume. */
    public void onBack() {
        resetCropBox();
    }

    /** The image goes back to the flow as a bitmap, whose corners then come to setCropPoints. */
    public void detect() {
        disableCrop();
    }

    public void rotate() {
        cropLayout.rotateLeft();
    }
}
