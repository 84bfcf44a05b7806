package com.qq.qcloud.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Picks the camera settings for scanning: the preview size that best fits the view showing it,
 * the rotation that makes the preview upright, and a focus mode that keeps codes sharp.
 */
@SuppressWarnings("deprecation")
final class CameraConfigurationManager {
    /** Preview sizes above this many pixels only slow decoding down. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewRotation;
    private int cameraId;

    CameraConfigurationManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Opens the first back-facing camera, or the first camera when there is none.
     */
    Camera openCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new RuntimeException("no camera on this device");
        }
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return Camera.open(cameraId);
    }

    /** The size of the view the preview is shown in. */
    void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            screenResolution = new Point(width, height);
        }
    }

    void initFromCameraParameters(Camera camera) {
        previewRotation = computeRotation();
        Camera.Parameters parameters = camera.getParameters();
        cameraResolution = findBestPreviewSize(parameters.getSupportedPreviewSizes());
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(previewRotation);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    int getPreviewRotation() {
        return previewRotation;
    }

    /**
     * The clockwise rotation, in degrees, that turns the camera image upright on the current
     * display.
     */
    private int computeRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayRotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose shape is closest to the view's (in the camera's own orientation),
     * the larger one on a tie, leaving out sizes above MAX_PREVIEW_PIXELS when others exist.
     */
    private Point findBestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int viewWidth = screenResolution.x;
        int viewHeight = screenResolution.y;
        if (previewRotation % 180 != 0) {
            int t = viewWidth;
            viewWidth = viewHeight;
            viewHeight = t;
        }
        double wanted = (double) viewWidth / viewHeight;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            double diff = Math.abs((double) size.width / size.height - wanted);
            if (best == null || diff < bestDiff - 1e-3
                    || (Math.abs(diff - bestDiff) <= 1e-3 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            best = sizes.get(0);
        }
        return new Point(best.width, best.height);
    }
}
