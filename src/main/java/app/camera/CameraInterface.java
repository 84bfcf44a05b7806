/*
 * Wraps the legacy android.hardware.Camera API as a CameraController.CameraEngine, holding one
 * opened camera and its capability flags in volatile fields that all methods and inner callbacks
 * share. The expected order is: setFaceDetection opens the front or back camera on a worker thread
 * and reports onPreviewReady; startPreview then binds a surface and chooses sizes; after that,
 * setPreviewCallback and setPictureCallback change the flash, setFocusArea runs an autofocus, and
 * takePicture captures an image. stopPreview releases the camera. setFaceDetection, startPreview,
 * stopPreview, takePicture and both flash methods are synchronized on the instance. Results go to
 * a weakly held CameraCallback, and each callback is skipped once its target has been collected.
 */
package app.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.qq.qcloud.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;

public final class CameraInterface implements CameraController.CameraEngine {
    private static final String TAG = "CameraInterface";
    /**
     * These fields describe the currently opened camera. stopPreview resets them, except for
     * focusCallback, previewSize and pictureSize, which keep the values from the last run.
     */
    public volatile boolean isFront;
    public volatile int displayOrientation;
    /**
     * A non-null value means a camera is open. isOpened and every precondition check read this
     * field.
     */
    public volatile Camera camera;
    /**
     * Created on the first setFocusArea call and reused afterwards, so the callbackRef given on
     * that first call is the one that receives every later focus result.
     */
    public volatile FocusCallback focusCallback;
    public volatile boolean flashSupported = false;
    public volatile boolean focusAreasSupported = false;
    public volatile boolean meteringAreasSupported = false;
    /**
     * Becomes true only after startPreview has started the camera without an IOException.
     * onPictureTaken and stopPreview clear it.
     */
    public volatile boolean previewing = false;
    public volatile boolean flashOn = false;
    /**
     * Set by setFocusArea and cleared in onAutoFocus, so a new focus request is refused while one
     * is running.
     */
    public volatile boolean focusing = false;
    /**
     * Filled by startPreview with the chosen preview size. setFpsRange copies it out.
     */
    public volatile Point previewSize = new Point();
    public volatile Point pictureSize = new Point();
    // 按宽度升序排列
    public Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size size, Camera.Size other) {
            int width = size.width;
            int otherWidth = other.width;
            // Only widths are compared, so sizes of equal width count as equal. Collections.sort
            // is stable, so such sizes keep their incoming order.
            if (width == otherWidth) {
                return 0;
            }
            if (width > otherWidth) {
                return 1;
            }
            return -1;
        }
    };

    @Override
    public synchronized void setFaceDetection(final boolean front, final WeakReference<CameraCallback> callbackRef) {
        // Opening an already opened camera does nothing. The worker below repeats this check
        // because another call may open the camera between here and the moment the worker runs.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(VelneliaApplication.getInstance(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission, the caller is told through onFocusChanged(false) and
            // nothing is opened.
            CameraCallback callback = callbackRef == null ? null : callbackRef.get();
            // Permission is checked before any thread is started, so a denied permission produces
            // a single onFocusChanged(false) and never reaches Camera.open.
            if (callback != null) {
                callback.onFocusChanged(false);
            }
        } else {
            // The worker synchronizes on this instance, so it cannot start its work until this
            // synchronized method returns. After that it runs exclusive of the other synchronized
            // methods.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CameraInterface.this) {
                        if (camera != null) {
                            return;
                        }
                        int numberOfCameras = Camera.getNumberOfCameras();
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        int cameraId = -1;
                        // The first camera whose facing matches the request is taken. info keeps
                        // that camera's data because the loop breaks right after the match.
                        for (int i = 0; i < numberOfCameras; i++) {
                            Camera.getCameraInfo(i, info);
                            if (front ? info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                                    : info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraId = i;
                                break;
                            }
                        }
                        // No matching camera makes the worker end without invoking any callback.
                        if (cameraId == -1) {
                            return;
                        }
                        CameraCallback callback = null;
                        Camera opened;
                        try {
                            // A failed open is reported as onOrientationChanged(0), and camera
                            // stays null.
                            opened = Camera.open(cameraId);
                        } catch (Throwable e) {
                            LogUtil.error(TAG, "openCamera: error ", e);
                            if (callbackRef != null) {
                                callback = callbackRef.get();
                            }
                            if (callback != null) {
                                callback.onOrientationChanged(0);
                            }
                            return;
                        }
                        Camera.getCameraInfo(cameraId, new Camera.CameraInfo());
                        int orientation;
                        // Example: sensor orientation 270 gives (360 - 270) % 360 = 90 for a front
                        // camera. Sensor orientation 90 on a back camera gives (90 + 360) % 360 =
                        // 90.
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // 前置摄像头需要做镜像补偿
                            orientation = (360 - info.orientation % 360) % 360;
                        } else {
                            orientation = (info.orientation + 360) % 360;
                        }
                        try {
                            // A failure here is reported the same way as an open failure, and
                            // camera is not assigned.
                            opened.setDisplayOrientation(orientation);
                        } catch (Throwable e) {
                            LogUtil.error(TAG, "openCamera: error ", e);
                            if (callbackRef != null) {
                                callback = callbackRef.get();
                            }
                            if (callback != null) {
                                callback.onOrientationChanged(0);
                            }
                            return;
                        }
                        displayOrientation = orientation;
                        // Capabilities are read once here. The flash methods use flashSupported,
                        // and setFocusArea uses the focus and metering flags.
                        Camera.Parameters parameters = opened.getParameters();
                        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                        flashSupported = supportedFlashModes != null && !supportedFlashModes.isEmpty();
                        focusAreasSupported = parameters.getMaxNumFocusAreas() > 0;
                        meteringAreasSupported = parameters.getMaxNumMeteringAreas() > 0;
                        // camera is written after the capability fields. Because all of them are
                        // volatile, a thread that sees the non-null camera also sees those flags.
                        camera = opened;
                        isFront = front;
                        if (callbackRef != null) {
                            callback = callbackRef.get();
                        }
                        if (callback != null) {
                            callback.onPreviewReady();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public synchronized void setPreviewCallback(WeakReference<CameraCallback> callbackRef) {
        // Toggles the flash between "off" and "on". The call needs an opened, previewing camera
        // with flash support; otherwise it only logs.
        if (camera == null) {
            LogUtil.warn(TAG, "switchFlash: error, camera hasn't opened.");
            return;
        }
        if (!previewing) {
            LogUtil.warn(TAG, "switchFlash: camera isn't previewing now.");
            return;
        }
        if (!flashSupported) {
            LogUtil.warn(TAG, "switchFlash: camera isn't supported flash.");
            return;
        }
        boolean wasOn = flashOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(wasOn ? "off" : "on");
        try {
            camera.setParameters(parameters);
            // flashOn flips only after setParameters succeeds, so a rejected change leaves the
            // recorded state as it was.
            flashOn = !wasOn;
        } catch (Throwable e) {
            LogUtil.error(TAG, "switchFlash: setParameters error ", e);
        }
    }

    @Override
    public synchronized void stopPreview() {
        // camera is cleared before the release, so isOpened turns false at once. If no camera is
        // open, none of the fields are reset.
        Camera current = camera;
        camera = null;
        if (current != null) {
            current.setPreviewCallback(null);
            current.stopPreview();
            previewing = false;
            flashOn = false;
            focusing = false;
            current.release();
            isFront = false;
            displayOrientation = 0;
            flashSupported = false;
            focusAreasSupported = false;
            meteringAreasSupported = false;
        }
    }

    @Override
    public synchronized void startPreview(SurfaceHolder holder, int width, int height, int pictureWidth,
            int pictureHeight, boolean everyFrame, WeakReference<CameraCallback> callbackRef) {
        // A null holder throws even when no camera is open. An unopened or already previewing
        // camera only logs and returns.
        if (holder == null) {
            throw new IllegalArgumentException("startPreview: holder should be no-null.");
        }
        if (width <= 0 || height <= 0) {
            // A non-positive width or height falls back to the default width with a 3:4 height.
            // For example, a width of 720 gives (int) (720 / 0.75F) = 960.
            width = CameraController.defaultPreviewWidth;
            height = (int) (width / 0.75F);
        }
        if (camera == null) {
            LogUtil.warn(TAG, "startPreview: error, camera hasn't opened.");
            return;
        }
        if (previewing) {
            LogUtil.warn(TAG, "startPreview: camera is previewing now.");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(17);
        parameters.setPictureFormat(256);
        // Both chosen sizes are stored in previewSize and pictureSize, because the requested sizes
        // may not be supported.
        Point preview = chooseSize(parameters.getSupportedPreviewSizes(), width, height);
        parameters.setPreviewSize(preview.x, preview.y);
        previewSize.set(preview.x, preview.y);
        Point picture = chooseSize(parameters.getSupportedPictureSizes(), pictureWidth, pictureHeight);
        parameters.setPictureSize(picture.x, picture.y);
        pictureSize.set(picture.x, picture.y);
        LogUtil.info("hehe", "pictureSize x=" + picture.x + "; y=" + picture.y);
        // Focus mode preference: "continuous-picture", then "continuous-video", then "auto". If
        // none of these is supported, the current mode is left as is.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes != null) {
            if (supportedFocusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (supportedFocusModes.contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            } else if (supportedFocusModes.contains("auto")) {
                parameters.setFocusMode("auto");
            }
        }
        // Each new preview starts with the flash off, keeping flashOn in step with the hardware.
        if (flashSupported) {
            parameters.setFlashMode("off");
            flashOn = false;
        }
        // This call is outside the try, so a RuntimeException from it reaches the caller, and
        // previewing stays false.
        camera.setParameters(parameters);
        try {
            // everyFrame selects a repeating callback that passes every frame. Otherwise a
            // one-shot callback fires once.
            if (everyFrame) {
                camera.setPreviewCallback(new FrameCallback(callbackRef, true));
            } else {
                // One-shot mode delivers only onCameraClosed, which marks that the preview
                // has started.
                camera.setOneShotPreviewCallback(new FrameCallback(callbackRef, false));
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Only the IOException from setPreviewDisplay is caught. If it is thrown, previewing
            // stays false and startPreview can be called again.
            previewing = true;
        } catch (IOException e) {
            LogUtil.error(TAG, "startPreview: error ", e);
        }
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    @Override
    public void setFpsRange(int[] sizes) {
        if (sizes == null || sizes.length < 2) {
            throw new IllegalArgumentException("sizes should be no-null and it's length should be greater than 2.");
        }
        sizes[0] = previewSize.x;
        sizes[1] = previewSize.y;
    }

    @Override
    public synchronized void setPictureCallback(WeakReference<CameraCallback> callbackRef) {
        if (camera == null) {
            LogUtil.warn(TAG, "switchFlash: error, camera hasn't opened.");
            return;
        }
        if (!previewing) {
            LogUtil.warn(TAG, "switchFlash: camera isn't previewing now.");
            return;
        }
        if (!flashSupported) {
            LogUtil.warn(TAG, "switchFlash: camera isn't supported flash.");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode("on");
        try {
            camera.setParameters(parameters);
            flashOn = true;
        } catch (Throwable e) {
            LogUtil.error(TAG, "switchFlash: setParameters error ", e);
        }
    }

    @Override
    public void setFocusArea(Rect rect, WeakReference<CameraCallback> callbackRef) {
        if (camera == null) {
            LogUtil.warn(TAG, "autoFocus: error, camera hasn't opened.");
            return;
        }
        if (!previewing) {
            LogUtil.warn(TAG, "autoFocus: camera isn't previewing now.");
            return;
        }
        if (focusing) {
            LogUtil.warn(TAG, "autoFocus: camera is focusing now.");
            return;
        }
        focusing = true;
        // Any pending autofocus is cancelled before a new one starts.
        camera.cancelAutoFocus();
        if (focusCallback == null) {
            focusCallback = new FocusCallback(callbackRef);
        }
        // Cleared on each call so that onAutoFocus restores a mode only when this call changed it.
        focusCallback.restoreFocusMode = null;
        // rect becomes a single focus area and/or metering area with weight 800, depending on what
        // the camera supports.
        if (rect != null && (focusAreasSupported || meteringAreasSupported)) {
            Camera.Parameters parameters = camera.getParameters();
            if (focusAreasSupported) {
                List<Camera.Area> list = new ArrayList<>();
                list.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(list);
            }
            if (meteringAreasSupported) {
                List<Camera.Area> list = new ArrayList<>();
                list.add(new Camera.Area(rect, 800));
                parameters.setMeteringAreas(list);
            }
            // 对焦完成后恢复原来的对焦模式
            focusCallback.restoreFocusMode = parameters.getFocusMode();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                // "macro" is preferred over "auto" for the area-based pass.
                if (supportedFocusModes.contains("macro")) {
                    parameters.setFocusMode("macro");
                } else if (supportedFocusModes.contains("auto")) {
                    parameters.setFocusMode("auto");
                }
            }
            try {
                camera.setParameters(parameters);
            } catch (Throwable e) {
                LogUtil.error(TAG, "autoFocus: setParameters error ", e);
            }
        }
        try {
            camera.autoFocus(focusCallback);
        } catch (Throwable e) {
            LogUtil.error(TAG, "autoFocus: error ", e);
        }
    }

    @Override
    public synchronized void takePicture(String dir, String name, boolean flag, float[] params, double value,
            WeakReference<CameraCallback> callbackRef) {
        if (!isValid(callbackRef)) {
            throw new IllegalArgumentException("takePicture: callbackWRef should be valid");
        }
        if (camera == null) {
            LogUtil.warn(TAG, "takePicture: error, camera hasn't opened.");
            return;
        }
        if (!previewing) {
            LogUtil.warn(TAG, "takePicture: camera isn't previewing now.");
            return;
        }
        try {
            camera.takePicture(null, null,
                    new PictureTakenCallback(dir, name, flag, params, value, callbackRef));
        } catch (Throwable e) {
            LogUtil.error(TAG, "takePicture: error ", e);
        }
    }

    @Override
    public void release() {}

    public final boolean isValid(WeakReference<CameraCallback> callbackRef) {
        return callbackRef != null && callbackRef.get() != null;
    }

    /**
     * 优先选择尺寸完全一致的，否则在不小于目标尺寸的候选中选宽高比最接近的，都没有则取最大的
     */
    public final Point chooseSize(List<Camera.Size> list, int width, int height) {
        // Sorts the caller's list in place by width. Example: a 640x480 target (ratio 1.333) with
        // sizes 320x240, 800x600 and 1280x720 skips 320x240, then gets diff 0 for 800x600 and diff
        // 0.444 for 1280x720, so 800x600 is chosen. A null or empty list returns the requested
        // size unchanged.
        if (list != null && !list.isEmpty()) {
            float ratio = (float) width / height;
            Collections.sort(list, sizeComparator);
            Camera.Size chosen = null;
            float minDiff = Float.MAX_VALUE;
            for (Camera.Size size : list) {
                int sizeWidth = size.width;
                if (sizeWidth == width && size.height == height) {
                    chosen = size;
                    break;
                }
                // Only candidates at least as wide and as tall as the target are compared. Because
                // the comparison is a strict <, the narrower size wins a tie in ratio.
                if (sizeWidth >= width) {
                    int sizeHeight = size.height;
                    if (sizeHeight < height) {
                        continue;
                    }
                    float diff = Math.abs((float) sizeWidth / sizeHeight - ratio);
                    if (diff < minDiff) {
                        chosen = size;
                        minDiff = diff;
                    }
                }
            }
            if (chosen == null) {
                // When no candidate is large enough, the widest size (last after sorting) is used.
                chosen = list.get(list.size() - 1);
            }
            return new Point(chosen.width, chosen.height);
        }
        return new Point(width, height);
    }

    /**
     * Handles one autofocus result. It restores the focus mode that setFocusArea replaced, then
     * reports success.
     */
    public class FocusCallback implements Camera.AutoFocusCallback {
        public String restoreFocusMode;
        public final WeakReference<CameraCallback> callbackRef;

        public FocusCallback(WeakReference<CameraCallback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtil.debug(TAG, "onAutoFocus: success=" + success);
            // Cleared before the restore and the report, so the next setFocusArea is accepted even
            // if restoring fails.
            focusing = false;
            if (camera != null && !TextUtils.isEmpty(restoreFocusMode)) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(restoreFocusMode);
                try {
                    camera.setParameters(parameters);
                } catch (Throwable e) {
                    LogUtil.error(TAG, "onAutoFocus: setParameters error ", e);
                }
            }
            CameraCallback callback = callbackRef == null ? null : callbackRef.get();
            if (callback != null) {
                // Success is reported through onFaceDetectChanged.
                callback.onFaceDetectChanged(success);
            }
        }
    }

    /**
     * Carries the save arguments from takePicture until the image bytes arrive.
     */
    public class PictureTakenCallback implements Camera.PictureCallback {
        public final String dir;
        public final String name;
        public final boolean flag;
        public final float[] params;
        public final WeakReference<CameraCallback> callbackRef;
        public final double value;

        public PictureTakenCallback(String dir, String name, boolean flag, float[] params, double value,
                WeakReference<CameraCallback> callbackRef) {
            this.dir = dir;
            this.name = name;
            this.flag = flag;
            this.params = params;
            this.callbackRef = callbackRef;
            this.value = value;
        }

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // With no callback target or no data, the method returns without stopping the preview.
            if (!isValid(callbackRef)) {
                return;
            }
            if (data == null) {
                return;
            }
            // The preview is stopped under the instance lock, so it cannot interleave with
            // startPreview or stopPreview. Afterwards a new startPreview is needed.
            synchronized (CameraInterface.this) {
                if (CameraInterface.this.camera != null) {
                    CameraInterface.this.camera.stopPreview();
                }
                previewing = false;
            }
            // The save runs on a new thread. isFront and displayOrientation are read when that
            // thread runs, not when the picture was taken.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = CameraController.saveCameraImage(isFront, displayOrientation, data, dir, name,
                            flag, params, value);
                    CameraCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onPictureSaved(path);
                    }
                }
            }).start();
        }
    }

    /**
     * In every-frame mode, passes each preview frame on. In one-shot mode, it signals the first
     * frame through onCameraClosed.
     */
    public class FrameCallback implements Camera.PreviewCallback {
        public final WeakReference<CameraCallback> callbackRef;
        public final boolean everyFrame;

        public FrameCallback(WeakReference<CameraCallback> callbackRef, boolean everyFrame) {
            this.callbackRef = callbackRef;
            this.everyFrame = everyFrame;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            CameraCallback callback = callbackRef == null ? null : callbackRef.get();
            if (callback != null) {
                if (everyFrame) {
                    Camera.Size size;
                    try {
                        // The size is read from the camera for each frame. If the parameters can't
                        // be read, the frame is dropped.
                        size = camera.getParameters().getPreviewSize();
                    } catch (RuntimeException e) {
                        LogUtil.error(TAG, "Camera:getParameters error ", e);
                        return;
                    }
                    callback.onPreviewFrame(isFront, displayOrientation, data, size.width, size.height);
                } else {
                    callback.onCameraClosed();
                }
            }
        }
    }
}
