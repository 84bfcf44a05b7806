/*
 * Single shared wrapper around one camera for QR scanning, created on first getInstance() from the
 * application instance. openAndStartPreview opens the camera, attaches the surface, applies
 * parameters, starts preview and auto focus on an executor task. It then posts 207 to the result
 * handler, or 208 on failure. Each requestPreviewFrame arms one preview callback, and
 * onPreviewFrame forwards that frame's bytes as message 206 to the frame handler.
 * buildLuminanceSource then crops the frame to the scan box mapped into preview coordinates.
 * stopPreviewAndClose clears the frame handler, stops auto focus and releases the camera on the
 * same executor. mLock keeps these camera tasks from interleaving.
 */
package com.qq.qcloud.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import barcode.PlanarYUVLuminanceSource;

/**
 * 本类主要用于封装摄像头的相关接口
 */
public final class CameraManager implements Camera.PreviewCallback {

    private static final String TAG = "CameraManager";
    
    /**
     * The scan box side is 62.5% of the shorter screen side before clamping.
     */
    protected static final float QR_FRAME_SIZE_FACTOR = 0.625f;
    protected static final int MARGIN_TOP = 78;//dip
    /**
     * MIN_FRAME_SIDE and MAX_FRAME_SIDE clamp that side as a pixel count.
     */
    protected static final int MIN_FRAME_SIDE = 200;
    protected static final int MAX_FRAME_SIDE = 500;
    
    private static CameraManager SCameraManagerInstance;
    
    protected Handler previewHandler;
    /**
     * Guards mCamera and mPreviewing across the executor tasks and requestPreviewFrame.
     */
    protected ReentrantLock mLock = new ReentrantLock();
    
    private final Context context;
    private final CameraConfigurationManager mConfigManager;
    private Camera mCamera;
    private AutoFocusManager mAutoFocusManager;
    private Rect mFramingRect;
    private Rect mFramingRectInPreview;
    
    /**
     * True between startPreview and stopPreviewAndClose; frame requests are ignored while it is
     * false.
     */
    private boolean mPreviewing;
    
    private CameraManager(Context context) {
        this.context = context;
        this.mConfigManager = new CameraConfigurationManager(context);
    }

    /**
     * Later calls return the same instance that the first call created.
     */
    public static CameraManager getInstance() {
        if (SCameraManagerInstance == null)
            init(VelneliaApplication.getInstance());
        
        return SCameraManagerInstance;
    }
    
    private static void init(Context context) {
        if (SCameraManagerInstance == null)
            SCameraManagerInstance = new CameraManager(context);
    }
    
    /**
     * data must be a full preview frame of the camera resolution; the source covers only the scan
     * box inside it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
        Rect rectInPreview = getFramingRectInPreview();
        if (rectInPreview == null) {
            LogUtils.logDebug(TAG, "frame rect in preview is null!");
            return null;
        }
        Point resolution = mConfigManager.getCameraResolution();
        PlanarYUVLuminanceSource planarYUVLuminanceSource = new PlanarYUVLuminanceSource(
                data, resolution.x, resolution.y, rectInPreview.left,
                rectInPreview.top, rectInPreview.width(),
                rectInPreview.height(), false);
        return planarYUVLuminanceSource;
    }
    
    /**
     * Releases without stopping preview; stopPreviewAndClose uses this only when preview was not
     * running.
     */
    public void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public Rect getFramingRect() {
        Point screenResolution = mConfigManager.getScreenResolution();
        // The computed box is cached until setFramingRect replaces it.
        if (mFramingRect == null) {
            // Before the camera is open nothing is cached, and null is returned.
            if (mCamera == null) {
                return null;
            }
            
            // Example: a 1080x1920 screen gives 1080*0.625 = 675, clamped to 500. The left offset
            // is then (1080-500)/2 = 290, so the box is 290..790 horizontally and 500 tall below a
            // 78 dp top margin.
            int width = (int) (Math.min(screenResolution.x, screenResolution.y) * QR_FRAME_SIZE_FACTOR);
            if (width < MIN_FRAME_SIDE) {
                width = MIN_FRAME_SIDE;
            } else if (width > MAX_FRAME_SIDE) {
                width = MAX_FRAME_SIDE;
            }
            
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = UIHelper2.dpToPx(context, MARGIN_TOP);
            mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
            LogUtils.logDebug(TAG, "Calculated framing rect: " + mFramingRect);
        }
        
        return mFramingRect;
    }

    /**
     * 将扫描框从屏幕坐标换算到相机预览坐标，预览旋转90度时交换横纵坐标
     *
     * @return
     */
    public Rect getFramingRectInPreview() {
        if (mFramingRectInPreview == null) {
            if (mFramingRect == null) {
                return null;
            }
            Point cameraResolution = mConfigManager.getCameraResolution();
            Point screenResolution = mConfigManager.getScreenResolution();
            if (cameraResolution == null || screenResolution == null) {
                return null;
            }
            
            int screenWidth;
            int screenHeight;
            Rect rect;
            // At 90 or 270 degrees the preview's axes are the screen's swapped, so both the rect
            // and the screen size are transposed first.
            if (mConfigManager.getPreviewRotation() % 180 == 0) {
                screenWidth = screenResolution.x;
                screenHeight = screenResolution.y;
                rect = new Rect(mFramingRect);
            } else {
                screenWidth = screenResolution.y;
                screenHeight = screenResolution.x;
                rect = new Rect(mFramingRect.top, mFramingRect.left, mFramingRect.bottom, mFramingRect.right);
            }
            
            // Multiplying before dividing keeps integer precision. Example: rotation 90, 1080x1920
            // screen, 1280x720 preview, box (290,200,790,700). This swaps to (200,290,700,790) and
            // scales to left 133, right 466, top 193, bottom 526.
            rect.left = rect.left * cameraResolution.x / screenWidth;
            rect.right = rect.right * cameraResolution.x / screenWidth;

            rect.top = rect.top * cameraResolution.y / screenHeight;
            rect.bottom = rect.bottom * cameraResolution.y / screenHeight;
            // Cached only on success; a null return leaves it unset so a later call retries.
            mFramingRectInPreview = rect;
        }
        return mFramingRectInPreview;
    }
    public int getPreviewRotation() {
        return mConfigManager.getPreviewRotation();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // data is sent as the message object of what 206; without a handler the frame is dropped.
        if (previewHandler != null && data != null)
            previewHandler.obtainMessage(206, data).sendToTarget();
        else
            LogUtils.logDebug(TAG, "Got preview callback, but no handler for it");
    }

    public void openAndStartPreview(final SurfaceHolder holder, Handler frameHandler, final Handler resultHandler) {
        // The handler is set on the calling thread, before the task runs.
        previewHandler = frameHandler;
        VelneliaApplication.getInstance().getUiShortThread().getExecutor().submit(new Runnable() {

            @Override
            public void run() {
                
                mLock.lock();
                LogUtils.logDebug(TAG, "enter openAndStartPreview");
                try {
                    openDriver(holder);
                    Camera camera = mCamera;
                    
                    // The mPreviewing check keeps a repeated call from restarting preview or
                    // creating a second AutoFocusManager.
                    if (camera != null && !mPreviewing) {
                        camera.startPreview();
                        mPreviewing = true;
                        mAutoFocusManager = new AutoFocusManager(camera);
                    }
                    
                    
                    Message.obtain(resultHandler, 207).sendToTarget();
                    
                } catch (IOException ioe) {
                    LogUtils.logErrorThrowable(TAG, ioe.toString(), ioe);
                    Message.obtain(resultHandler, 208).sendToTarget();
                } catch (RuntimeException e) {
                    LogUtils.logErrorThrowable(TAG, e.toString(), e);
                    Message.obtain(resultHandler, 208).sendToTarget();
                } finally {
                    LogUtils.logDebug(TAG, "exit openAndStartPreview");
                    mLock.unlock();
                }
            }
        });
    }

    /**
     * An already open camera is reused, so a second call only reattaches the surface and reapplies
     * parameters. The IOException comes from setPreviewDisplay.
     */
    public void openDriver(SurfaceHolder surfaceHolder) throws IOException {
        Camera camera = mCamera;
        if (camera == null) {
            camera = mConfigManager.openCamera();
            mCamera = camera;
        }
        camera.setPreviewDisplay(surfaceHolder);
        mConfigManager.initFromCameraParameters(camera);
        mConfigManager.setDesiredCameraParameters(camera);
    }

    /**
     * Asks the camera to deliver the next preview frame once to
     * {@link #onPreviewFrame(byte[], Camera)}.
     */
    public void requestPreviewFrame() {
        
        mLock.lock();
        try {
            Camera camera = mCamera;
            if (camera != null && mPreviewing) {
                // The callback is one-shot, so each decoded frame needs a new request.
                camera.setOneShotPreviewCallback(this);
                LogUtils.logDebug(TAG,  "set camera preview callback");
            }
        } finally {
            mLock.unlock();
        }
    }

    public void setFramingRect(Rect rect) {
        mFramingRect = rect;
        // Clearing the preview rect makes getFramingRectInPreview recompute it from the new box.
        mFramingRectInPreview = null;
    }

    public void setViewSize(int width, int height) {
        mConfigManager.setViewSize(width, height);
    }
    
    public void stopPreviewAndClose() {
        // set preview handler as null, so that there will be no callback
        previewHandler = null;
    
        VelneliaApplication.getInstance().getUiShortThread().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                
                mLock.lock();
                LogUtils.logDebug(TAG, "enter stopPreviewAndClose");
                try {
                    // Auto focus is stopped before release, since its thread keeps calling
                    // autoFocus on this camera.
                    if (mAutoFocusManager != null) {
                        mAutoFocusManager.stop();
                        mAutoFocusManager = null;
                    }
                    
                    if (mCamera != null && mPreviewing) {
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                        mPreviewing = false;
                    } else { // if camera is not previewing, just call closeDriver() to release it if open
                        closeDriver();
                    }
                    
                } finally {
                    LogUtils.logDebug(TAG, "exit stopPreviewAndClose");
                    mLock.unlock();
                }
            }
        });
    }
}
