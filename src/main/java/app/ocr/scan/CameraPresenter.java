/*
 * Binds a CameraLayout to the shared CameraController singleton and relays camera events to an
 * AiOcrFlow. A volatile active flag gates most work: startPreview sets it, and closeCamera and
 * hideCamera clear it. Event callbacks check the flag on the calling thread and again inside the
 * runnable they post to the UI thread, because it can change in between. Each controller call that
 * takes a callback gets a WeakReference to this presenter, so that handle alone does not keep it
 * reachable. The one-line methods near the end are the names the flow calls, and each delegates to
 * a longer method above.
 */
package app.ocr.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.CameraLayout;

import app.camera.CameraCallback;
import app.camera.CameraController;
import app.note.NoteCacheUtil;
import app.thread.ThreadUtil2;
import beldevik.AiOcrFlow;

import java.io.File;
import java.lang.ref.WeakReference;

public final class CameraPresenter implements CameraLayout.CameraHandler, CameraCallback {
    private final AiOcrFlow callback;

    private final CameraLayout cameraLayout;

    /**
     * Taken once from the layout in the constructor and handed to the controller by
     * onPreviewReady; it is not refreshed afterwards.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Read from camera callbacks and from posted UI runnables; volatile so that a clear made on
     * one thread is seen by the others.
     */
    private volatile boolean active;

    /**
     * Registers itself as the layout's handler first, so layout events reach this presenter from
     * construction on. needHideCamera true shows the type bar and tips; false resets the type and
     * hides the tips.
     */
    public CameraPresenter(AiOcrFlow callback, CameraLayout view, boolean needHideCamera, boolean
            needPreView) {
        this.callback = callback;
        this.cameraLayout = view;
        view.setCameraHandler(this);
        surfaceHolder = view.getSurfaceHolder();
        if (needHideCamera) {
            view.showTypeBar();

            view.showTips();
        } else {
            view.resetType();

            view.hideTips();
        }
    }

    @Override
    public void onPictureSaved(String outputPath) {
        // Checked here and again inside the runnable: a hide or close between posting and running
        // drops the saved path instead of passing it to the flow.
        if (!active) return;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!active) return;
                callback.showText(outputPath);
            }
        });
    }

    public void showTips(String text) {
        cameraLayout.setTips(text);
    }

    /**
     * Must run before any gated event gets through, because only this method sets active. The
     * flash shows only when the controller already reports the camera opened; otherwise
     * onCameraClosed updates it later.
     */
    public void startPreview() {
        active = true;
        cameraLayout.setVisibility(View.VISIBLE);
        cameraLayout.enableClicks();
        cameraLayout.hideFilterButton();
        cameraLayout.setQuadDetectBoxEnabled(false);
        if (CameraController.getInstance().isOpened()) {
            cameraLayout.showFlash();
        } else {
            cameraLayout.hideFlash();
        }
    }


    /**
     * Writes into the current user's note image directory, passing the layout's visible points and
     * a scale of 1.0. Clicks stay disabled after this; only startPreview enables them again.
     */
    public void takePhoto() {
        File cacheDir = NoteCacheUtil.getImageDir(VelneliaApplication.getInstance().getUin());
        String dstPath = cacheDir.getAbsolutePath();
        WeakReference<CameraCallback> handler = new WeakReference<>(this);
        CameraController.getInstance().takePicture(dstPath, null, true,
                cameraLayout.getVisiblePoints(), 1.0, handler);
        cameraLayout.disableClicks();

    }

    @Override
    public void onFocusChanged(final boolean success) {
        if (!active) return;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!active) return;
                callback.onQuadDetected(success);
            }
        });
    }

    @Override
    public void onFaceDetectChanged(final boolean success) {
        if (!active) return;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!active) return;
                cameraLayout.resetFocusBox(success);
            }
        });
    }

    @Override
    public void onPreviewFrame(boolean s, int displayOrientation, byte[] data,
                               int previewWidth, int previewHeight) {

    }

    /**
     * When inactive, the controller is told to cancel focus instead of starting. Otherwise the
     * surface size is passed with y before x, twice: a surface with x 1080 and y 1920 gives 1920,
     * 1080, 1920, 1080.
     */
    @Override
    public void onPreviewReady() {
        Point frameSize = cameraLayout.getSurfaceSize();
        if (!active) {
            CameraController.getInstance().cancelFocus();
        } else {
            WeakReference<CameraCallback> handler = new WeakReference<>(
                    CameraPresenter.this);
            CameraController.getInstance().startPreview(surfaceHolder,
                    frameSize.y, frameSize.x,
                    frameSize.y, frameSize.x, handler);
        }

    }

    @Override
    public void onOrientationChanged(final int displayOrientation) {
        if (!active) {
            return;
        }
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                // The value -100 selects the camera error text and every other value selects the
                // generic one. Both ask the flow to finish, and the orientation value is the
                // string's format argument.
                if (displayOrientation == -100) {
                    callback.showError(VelneliaApplication.getInstance().getString(R.string
                            .ocr_camera_error, displayOrientation), true);
                } else {
                    callback.showError(VelneliaApplication.getInstance().getString(R.string
                            .ocr_error, displayOrientation), true);
                }
            }
        });
    }

    @Override
    public void onCameraClosed() {
        if (!active) {
            return;
        }
        // Posted with a 100 ms delay, and active is rechecked when it runs.
        ThreadUtil2.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (CameraController.getInstance().isOpened()) {
                    cameraLayout.showFlash();
                } else {
                    cameraLayout.hideFlash();
                }
                // setFpsRange fills this two-slot array. The layout receives the slots swapped,
                // index 1 then index 0, before the flow hears that the preview is ready.
                int[] previewSize = new int[2];
                CameraController.getInstance().setFpsRange(previewSize);
                cameraLayout.setPreviewSize(previewSize[1], previewSize[0]);
                callback.onPreviewReady();
            }
        }, 100L);
    }


    /**
     * Unlike startPreview, this does not touch active, visibility or clicks.
     */
    public void resetCamera() {
        cameraLayout.setQuadDetectBoxEnabled(false);
        cameraLayout.setCameraHandler(this);

    }

    @Override
    public void onBack() {
        if (!active) {
            return;
        }
        // The layout's gallery button: opens the document picker.
        callback.onTakePhoto();
    }

    /**
     * The type argument is ignored; the flow gets the layout's current type from getCameraType.
     */
    @Override
    public void onTypeChanged(int type) {
        if (!active) {
            return;
        }
        callback.onTypeChanged(getCameraType());
    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Not gated by active, unlike onTypeChanged, so it reports even while the camera is hidden.
     */
    @Override
    public void onTypeSwitched() {
        callback.onTypeChanged(getCameraType());
    }

    public void enableDetection() {
        cameraLayout.hidePreview();
    }

    public void disableDetection() {
        cameraLayout.hideTips();

    }

    public void release() {
        cameraLayout.showPreview();

    }

    /**
     * Face detection is switched on or off according to callback.isReady().
     */
    public void requestFocus() {
        if (!active) {
            return;
        }

        CameraController.getInstance().setFaceDetection(callback.isReady(), new WeakReference<CameraCallback>(this));
    }

    @Override
    public void onPreviewCallbackChanged(boolean isPreviewing) {
        if (!active) {
            return;
        }
        CameraController.getInstance().setPreviewCallback(new WeakReference<CameraCallback>(this));
    }

    @Override
    public void onFaceDetectToggled() {
        if (!active) {
            return;
        }
        CameraController.getInstance().setFaceDetection(callback.isReady(), new WeakReference<CameraCallback>(this));
    }

    public int getCameraType() {
        return cameraLayout.getType();
    }

    public void setCameraType(int type) {
        cameraLayout.hideTypeView(type);
    }

    public void setDefaultType(int type) {
        cameraLayout.setDefaultType(type);
    }


    /**
     * Focus is cancelled before face detection is set again with the given flag; nothing happens
     * while inactive.
     */
    public void reopen(boolean facedetecable) {
        if (!active) {
            return;
        }
        CameraController.getInstance().cancelFocus();
        CameraController.getInstance().setFaceDetection(facedetecable,
                new WeakReference<CameraCallback>(this));

    }

    public void openCamera() {
        CameraController.getInstance().init(callback.getActivity());
    }

    /**
     * The flag is cleared only after release2, so callbacks that arrive during the release still
     * pass their first check.
     */
    public void closeCamera() {
        CameraController.getInstance().cancelFocus();
        CameraController.getInstance().release2(callback.getActivity());
        active = false;
    }

    public void restoreView() {
        enableDetection();
    }

    /**
     * active is cleared before the layout goes away, so events already queued drop out.
     */
    public void hideCamera() {
        active = false;
        cameraLayout.setVisibility(View.GONE);
        CameraController.getInstance().cancelFocus();
    }

    /**
     * Not gated: the flow's loading state is turned off even while inactive.
     */
    @Override
    public void onCancel() {
        callback.setLoading(false);
    }

    @Override
    public void onCancelFocus() {
        CameraController.getInstance().cancelFocus();
    }

    @Override
    public void onPictureCallbackRequested() {
        if (!active) {
            return;
        }
        CameraController.getInstance().setPictureCallback(new WeakReference<CameraCallback>(this));
    }

    @Override
    public void onFocusAreaChanged(Rect focusArea) {
        if (!active) {
            return;
        }
        CameraController.getInstance().setFocusArea(focusArea, new WeakReference<CameraCallback>(
                this));
    }



    /**
     * Names the flow uses for the steps above: init opens the camera, capture takes the photo,
     * hide hides the camera, reset shows the camera and starts taking its events again.
     */
    public void init() {
        openCamera();
    }

    public void capture() {
        takePhoto();
    }

    public void hide() {
        hideCamera();
    }

    public void reset() {
        startPreview();
    }

    /** Hands the layout this handler again, without quad detection. */
    public void rebind() {
        resetCamera();
    }

    /** The crop screen's type becomes the camera's default type. */
    public void setZoom(int type) {
        setDefaultType(type);
    }

    /**
     * Only hides the tips.
     */
    public void retake() {
        disableDetection();
    }

    public void applyFilter(int type) {
        setCameraType(type);
    }

    public void switchCamera(boolean faceDetect) {
        reopen(faceDetect);
    }

    public void restart() {
        requestFocus();
    }

    public void setFileName(String name) {
        showTips(name);
    }

    /** Stops the preview; the surface coming back opens the camera again. */
    public void onResume() {
        onCancelFocus();
    }

    /**
     * Re-registers this presenter as the controller's preview callback while active.
     */
    public void toggleFlash() {
        if (!active) {
            return;
        }
        CameraController.getInstance().setPreviewCallback(new WeakReference<CameraCallback>(this));
    }
}
