/*
 * Drives the crop step of a scan. As the CropLayout's image handler, it loads the picture into the
 * layout through Graffito, keeps the decoded image and turns crop output into ScanResult objects
 * for the AddAIPresenter listener. show sets up the layout bars and records the path and rotation
 * that submitResult later copies into each result. Load events arrive at ImageLoadObserver, which
 * moves to the UI thread and calls applyImage; applyImage sets currentImage, which detectQuad2 and
 * rotateCrop read. The volatile active flag is set by activate and cleared by deactivate or hide.
 * It gates setCropBox2 and onCropResult, so late work is dropped once the step is left.
 */
package app.scan2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.utils.Logger2;
import com.tencent.weiyun.lite.utils.UIHelper;
import com.tencent.weiyun.opencv.OpenCvNative;

import corona.graffito.Graffito;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import app.image4.ImageUtils;
import app.image4.ThumbnailOptions;
import app.thread.ThreadUtil2;
import beldevik.AddAIPresenter;

import java.lang.ref.WeakReference;

/**
 * 智能扫描 - 裁剪
 */
public final class CropPresenter implements CropLayout.ImageHandler {
    public final CropLayout cropLayout;
    public final AddAIPresenter listener;
    /**
     * Written by callers and read inside UI-thread runnables, so it is volatile.
     */
    public volatile boolean active;

    /**
     * Built once, on the first loadImage, and then reused. Its observer keeps the cropCallback
     * that was current at that moment, so a later setCallback does not reach it.
     */
    public LoadOptions loadOptions;
    public CropLayout.LayoutCallback cropCallback;
    //扫描file path
    public String imagePath;
    /**
     * Stored together with imagePath by show; submitResult passes both to setRawLocalPath.
     */
    public int imageRotation;
    //扫描得到的原始图片
    public Image currentImage;

    /**
     * Hides the crop box and registers this presenter, so the layout calls back into loadImage,
     * releaseImage and refreshOcr.
     */
    public CropPresenter(AddAIPresenter listener, CropLayout cropLayout) {
        super();
        this.listener = listener;
        this.cropLayout = cropLayout;
        this.cropLayout.hideCropBox();
        this.cropLayout.setImageHandler(this);
    }

    @Override
    public void setCallback(CropLayout.LayoutCallback callback) {
        cropCallback = callback;
    }

    @Override
    public void loadImage(Activity context, ImageView imageView, Object bitmap, boolean yuv) {
        // The options turn off thumbnail and memory caching, limit the decode with atMost(2048)
        // and ask for the screen thumbnail spec.
        if (loadOptions == null) {
            loadOptions = new LoadOptions().thumbnail(ThumbnailCachePolicy.NEVER).cachePolicy(MemoryCachePolicy.NEVER);
            // Weak references keep a pending load from holding the presenter or the callback
            // alive. If either has been collected, its part of the result is skipped.
            loadOptions.observeBy(new ImageLoadObserver(new WeakReference<CropPresenter>(this), new WeakReference<>(cropCallback)));
            loadOptions.atMost(2048).set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
        }
        Graffito.with(context).from(bitmap).apply(loadOptions).into(imageView);
    }

    @Override
    public void recognize(Object bitmap) {
        // do nothing
    }

    @Override
    public void releaseImage(Object bitmap) {
        // Only Image instances are closed; any other object passed in is ignored.
        if (bitmap instanceof Image) {
            ((Image) bitmap).close();
        }
    }

    @Override
    public void restoreImage(Object bitmap) {
    }

    public void activate(boolean restore) {
        active = true;
        cropLayout.setVisibility(View.VISIBLE);
        // Restores the crop state that resetCrop saved with saveState.
        if (restore) {
            cropLayout.restoreSavedState();
        }
    }

    public void show(Activity activity, String resultPath, int resultRotation, boolean typeBar, boolean cropBox, boolean cameraBar, int type) {
        if (typeBar) {
            // The type is normalised: 2 stays 2 and any other value becomes 1, so 0 or 3 both show
            // type 1.
            cropLayout.setType(type == 2 ? 2 : 1);
        } else {
            cropLayout.hideTypeBar();
        }
        if (cropBox) {
            cropLayout.allowCrop();
        } else {
            cropLayout.hideCropBox();
        }
        if (cameraBar) {
            cropLayout.showCameraBar();
        } else {
            cropLayout.hideCameraBar();
        }
        cropLayout.loadImageAnimated(activity, resultPath, true);
        // Recorded after the load is started; every later submitResult uses these values until the
        // next show.
        imagePath = resultPath;
        imageRotation = resultRotation;
    }

    public void resetCrop() {
        cropLayout.saveState();
    }

    /**
     * Clears the state that activate(true) would restore.
     */
    public void pauseCrop() {
        cropLayout.clearSavedState();
    }

    public void stopCrop() {
        cropLayout.rotateLeft();
    }

    public void release() {
        //do nothing
    }

    /**
     * Clears active before resetting the layout, so queued crop work is dropped. The layout stays
     * visible, whereas hide sets it to GONE.
     */
    public void deactivate() {
        active = false;
        cropLayout.reset();
    }

    public void hide() {
        active = false;
        cropLayout.setVisibility(View.GONE);
    }

    public void resetHandler() {
        cropLayout.setImageHandler(this);
    }

    /** The screen's start step: the layout gets this presenter as its image handler. */
    public void init() {
        resetHandler();
    }

    public boolean isCropShowing() {
        return cropLayout.isCropActive();
    }

    public int getType2() {
        return cropLayout.getType();
    }

    public float[] getCropPoints2() {
        return cropLayout.getCropPoints();
    }

    /**
     * Checks active on the caller's thread to avoid posting, then checks again on the UI thread,
     * because deactivate or hide may run in between. When rotate is set, rotateCrop receives the
     * same points after the box is shown.
     */
    public void setCropBox2(final float[] points, final boolean rotate) {
        if (!active) {
            return;
        }
        ThreadUtil2.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (points == null) {
                    cropLayout.setCropBoxAndShow(null);
                } else {
                    cropLayout.setCropBoxAndShow(points);
                }
                if (rotate) {
                    rotateCrop(points);
                }
            }
        });
    }

    //检测扫描得到的原始图片中的边界点
    public float[] detectQuad2() {
        // Needs an image with a bitmap, stored by applyImage. Without one it returns null and
        // never calls OpenCV.
        Bitmap srcBitmap = null;
        if (currentImage != null) {
            if (currentImage.hasBitmap()) {
                srcBitmap = currentImage.asBitmap();
            }
        }
        return srcBitmap == null ? null : OpenCvNative.getInstance().detectQuad(srcBitmap);
    }

    public void rotateCrop(float[] points) {
        Bitmap srcBitmap = null;
        if (currentImage != null) {
            if (currentImage.hasBitmap()) {
                srcBitmap = currentImage.asBitmap();
            }
        }
        // Nothing is sent when no bitmap is held. The rotation is sent as 0 when points is null;
        // otherwise it is the layout's current rotated degrees.
        if (srcBitmap != null) {
            listener.showBitmap(srcBitmap, points, points == null ? 0 : cropLayout.getDegreesRotated());
        }
    }

    @Override
    public void refreshOcr() {
        // Forwards the layout's current type to the listener.
        listener.onPageScrolled(getType2());
    }

    public void onCropResult(Bitmap srcBitmap, Bitmap resultBitmap, float[] points, int degreesRotated) {
        if (!active) {
            return;
        }
        // An invalid crop still submits, with a null bitmap, so the listener still gets the
        // corners and the source path.
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            Logger2.logError("ImagePresenter", "newBitmap is invalid!");
            submitResult(null, points);
            return;
        }
        // cropBitmap receives the full bounds as last pixel indices; a 1000x800 result gives (0,
        // 0, 999, 799).
        Bitmap newBitmap = ImageUtils.cropBitmap(resultBitmap, 0, 0, resultBitmap.getWidth() - 1, resultBitmap.getHeight() - 1);
        // The caller still owns srcBitmap, so resultBitmap is recycled only when it is a different
        // object.
        if (resultBitmap != srcBitmap) {
            BitmapUtils.safeRecycle(resultBitmap);
        }
        // For a non-zero angle such as 90, the rotated copy replaces newBitmap. The old one is
        // recycled only if rotateBitmap returned a new object.
        if (degreesRotated != 0) {
            Bitmap tempBitmap = BitmapUtils.rotateBitmap(newBitmap, degreesRotated);
            if (newBitmap != tempBitmap) {
                BitmapUtils.safeRecycle(newBitmap);
            }
            newBitmap = tempBitmap;
        }
        submitResult(newBitmap, points);
    }

    public final void submitResult(Bitmap bitmap, float[] corners) {
        // Each result starts checked and carries the given corners; the bitmap may be null.
        ScanResult result = new ScanResult();
        result.setBitmap(bitmap);
        result.setRawLocalPath(imagePath, imageRotation);
        result.setCorners(corners);
        result.setChecked(true);
        listener.onScanResultAdded(result);
    }

    public final void applyImage(boolean success, Image bitmap) {
        // The listener hears of success first. On failure the layout also shows its error tips.
        listener.onLoadFinished(success);
        if (!success) {
            cropLayout.showErrorTips();
        }
        // The previous image is replaced even on failure, so a failed load leaves currentImage
        // null.
        currentImage = bitmap;
        Bitmap firstBitmap = null;
        if (bitmap != null) {
            if (bitmap.hasBitmap()) {
                firstBitmap = bitmap.asBitmap();
            }
        }
        if (firstBitmap != null) {
            final Bitmap previewBitmap = firstBitmap;
            // The preview is posted only when the image holds a bitmap.
            ThreadUtil2.runOnUiNow(new Runnable() {
                @Override
                public void run() {
                    listener.onPreviewImage(previewBitmap);
                }
            });
        }
    }

    /**
     * Sends Graffito load events to the presenter on the UI thread through weak references. Start,
     * progress and cancel are ignored, so a cancelled load never reaches applyImage.
     */
    public static final class ImageLoadObserver implements LoadObserver {
        public final WeakReference<CropPresenter> presenterRef;
        public final WeakReference<CropLayout.LayoutCallback> cropCallbackRef;

        public ImageLoadObserver(WeakReference<CropPresenter> presenterRef, WeakReference<CropLayout.LayoutCallback> callbackRef) {
            super();
            this.presenterRef = presenterRef;
            this.cropCallbackRef = callbackRef;
        }

        @Override
        public void onLoadStarted(long taskId, Object source) {

        }

        @Override
        public void onLoadProgress(long taskId, Object source, Object result, float progress, float total, DataUnit unit) {

        }

        @Override
        public void onLoadCompleted(long taskId, Object source, Image<?> result, DataFrom from) {
            // The clone belongs to this observer. It stays open only if the layout callback
            // accepts it; otherwise it is closed on the UI thread. Width and height are read
            // before posting.
            if (!result.isClosed()) {
                final Image<?> bitmap = result.clone();
                final Bitmap firstBitmap = bitmap.hasBitmap() ? bitmap.asBitmap() : null;
                final int w = firstBitmap == null ? 0 : firstBitmap.getWidth();
                final int h = firstBitmap == null ? 0 : firstBitmap.getHeight();
                ThreadUtil2.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        CropLayout.LayoutCallback callback = cropCallbackRef == null ? null : cropCallbackRef.get();
                        // imageSet needs a live callback and a bitmap, and onImageSource must
                        // return true. For example, if the callback was collected, the clone is
                        // closed and applyImage(true, null) reports success but stores no image.
                        boolean imageSet = callback != null && firstBitmap != null && callback.onImageSource(bitmap, w, h, true);
                        if (!imageSet) {
                            bitmap.close();
                        }
                        CropPresenter presenter = presenterRef == null ? null : presenterRef.get();
                        if (presenter != null) {
                            presenter.applyImage(firstBitmap != null, imageSet ? bitmap : null);
                        }
                    }

                });
            } else {
                // A result that is already closed is reported as a failed load.
                ThreadUtil2.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        CropPresenter presenter = presenterRef == null ? null : presenterRef.get();
                        if (presenter != null) {
                            presenter.applyImage(false, null);
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadFailed(long taskId, Object source, Throwable throwable) {
            // Takes the same failure path as a closed result.
            ThreadUtil2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    CropPresenter presenter = presenterRef == null ? null : presenterRef.get();
                    if (presenter != null) {
                        presenter.applyImage(false, null);
                    }
                }
            });
        }

        @Override
        public void onLoadCancelled(long taskId, Object source) {

        }
    }
}
