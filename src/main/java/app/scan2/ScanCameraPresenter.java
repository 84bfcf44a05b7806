/*
 * Runs the live camera stage of scanning. It answers CameraLayout clicks and CameraController
 * events and passes results to a BackListener. startScanThread creates a background HandlerThread
 * and initialises the camera controller; startPreview sets running, and onPreviewReady then starts
 * the preview into the layout's surface. Frames arrive at onPreviewFrame: the first triggers a
 * delayed layout setup, and later ones are queued to the background handler, which turns one at a
 * time into a bitmap for the listener. Most handlers check the volatile running flag on the
 * calling thread and again inside the posted UI runnable, because hideCamera or stopScanThread may
 * clear it in between.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.CameraLayout;
import com.qq.qcloud.utils.DeviceUtils;

import app.camera.CameraCallback;
import app.camera.CameraController;
import app.note.NoteCacheUtil;
import app.ocr.scan.BackListener;
import app.thread.ThreadUtil2;
import looper.LooperUtil;

import java.lang.ref.WeakReference;

public final class ScanCameraPresenter implements CameraLayout.CameraListener, CameraCallback,
        Handler.Callback {
    public final CameraLayout cameraLayout;
    public final BackListener callback;

    /**
     * Taken once in the constructor; onPreviewReady hands it to startPreviewMirror.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Created by startScanThread. onPreviewFrame posts to it while running, so startScanThread has
     * to come first.
     */
    public Handler handler;
    public Looper handlerLooper;
    /**
     * Keeps startScanThread from creating a second thread. stopScanThread clears it, so a later
     * start builds a new thread.
     */
    public volatile boolean handlerStarted;

    /**
     * Passed to setFaceDetection on every focus request; setAutoFocus changes it.
     */
    public boolean continuousFocus;
    public volatile boolean running;
    /**
     * onPreviewReady resets it, so each new preview repeats the first-frame setup in
     * onCameraClosed.
     */
    public volatile boolean firstFrameDone = false;

    public ScanCameraPresenter(BackListener callback, CameraLayout cameraLayout, boolean first, boolean continuousFocus) {
        this.callback = callback;
        this.cameraLayout = cameraLayout;
        this.continuousFocus = continuousFocus;
        cameraLayout.setCameraHandler(this);
        surfaceHolder = cameraLayout.getSurfaceHolder();
        // A first session shows the type bar and tips; a later one resets the type and hides the
        // tips.
        if (first) {
            cameraLayout.showTypeBar();
            cameraLayout.showTips();
        } else {
            cameraLayout.resetType();
            cameraLayout.hideTips();
        }
    }

    public void enableQuadDetect() {
        cameraLayout.setQuadDetectBoxEnabled(true);
        // Registers this presenter again as the layout's camera handler.
        cameraLayout.setCameraHandler(this);
    }

    public void resetCamera() {
        cameraLayout.restoreLayout();
    }

    public void startScanThread() {
        if (!handlerStarted) {
            HandlerThread thread = new HandlerThread("scan_camera_presenter");
            thread.start();
            handlerLooper = thread.getLooper();
            handler = new Handler(handlerLooper, this);
            // Runs only on the first start, together with creating the thread.
            CameraController.getInstance().init(callback.getActivity());
            handlerStarted = true;
        }
    }

    public void stopScanThread() {
        CameraController.getInstance().cancelFocus();
        CameraController.getInstance().release2(callback.getActivity());
        // Clears running as well, so handleMessage drops any frame still queued.
        LooperUtil.quitLooper(handlerLooper, false);
        handlerStarted = false;
        running = false;

    }

    public void setAutoFocus(boolean continuous) {
        // The new focus mode is stored only while running; later focus requests reuse it.
        if (running) {
            CameraController.getInstance().cancelFocus();
            continuousFocus = continuous;
            CameraController.getInstance().setFaceDetection(continuous, new WeakReference<CameraCallback>(this));
        }
    }

    public void startPreview() {
        // Set before the layout is shown, so callbacks from the layout and the camera are accepted
        // from now on. Clicks disabled by takePicture are enabled again here.
        running = true;
        cameraLayout.setVisibility(View.VISIBLE);
        cameraLayout.enableClicks();
        cameraLayout.setQuadDetectBoxEnabled(true);
        cameraLayout.showFilter(callback.getMaxCount());
        if (CameraController.getInstance().isOpened()) {
            cameraLayout.showFlash();
        } else {
            cameraLayout.hideFlash();
        }
    }

    public void pauseCamera() {
        cameraLayout.resetType();
    }

    public void stopCamera() {
        cameraLayout.hidePreview();
    }

    public void resumeCamera() {
        stopCamera();
    }

    public void releaseCamera() {
        cameraLayout.hideTips();
    }

    public void refreshViews() {
        cameraLayout.showPreview();
    }

    /**
     * Closes the camera but keeps the layout; the next preview opens it again.
     */
    public void closeCamera() {
        CameraController.getInstance().cancelFocus();
    }

    public void hideCamera() {
        // Cleared first, so runnables already posted return without touching the hidden layout.
        running = false;
        cameraLayout.setVisibility(View.GONE);
        CameraController.getInstance().cancelFocus();
    }

    public void takePicture() {
        // 拍照，保存到用户的图片目录
        String creatImageDir = NoteCacheUtil.getImageDir(VelneliaApplication.getInstance().getUin()).getAbsolutePath();
        CameraController.getInstance().takePicture(creatImageDir, null, true, null, 1, new WeakReference<CameraCallback>(this));
        cameraLayout.disableClicks();
    }

    public void focusCamera() {
        if (running) {
            CameraController.getInstance().setFaceDetection(continuousFocus, new WeakReference<CameraCallback>(this));
        }
    }

    public void onQuadDetected(final Bitmap bitmap, final float[] corners) {
        // The bitmap is recycled at once, even when not running; only the corners are used, so the
        // caller must not use the bitmap afterwards.
        bitmap.recycle();
        if (!running) {
            return;
        }
        ThreadUtil2.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                cameraLayout.setQuadDetectBox(corners);
            }
        });
    }

    @Override
    public void onPictureSaved(final String path) {
        if (running) {
            ThreadUtil2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        // The saved picture path is handed to the listener.
                        callback.onTextLoaded(path);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChanged(final boolean focused) {
        if (running) {
            ThreadUtil2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        callback.onShowLoading(focused);
                    }
                }
            });
        }
    }

    @Override
    public void onFaceDetectChanged(final boolean hasFace) {
        if (running) {
            ThreadUtil2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        cameraLayout.resetFocusBox(hasFace);
                    }
                }
            });
        }
    }

    @Override
    public void onCameraClosed() {
        if (running) {
            // Runs 100 ms later on the UI thread. It refreshes the flash button, passes a two-slot
            // array to setFpsRange, gives slot 1 and then slot 0 to setPreviewAspectRatio, and
            // tells the listener onCropStart.
            ThreadUtil2.runOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }
                    if (CameraController.getInstance().isOpened()) {
                        cameraLayout.showFlash();
                    } else {
                        cameraLayout.hideFlash();
                    }
                    int[] ranges = new int[2];
                    CameraController.getInstance().setFpsRange(ranges);
                    cameraLayout.setPreviewAspectRatio(ranges[1], ranges[0]);
                    callback.onCropStart();
                }
            }, 100);
        }
    }

    @Override
    public void onPreviewReady() {
        // The surface size is read before the running check. Height is passed before width, and
        // the next two values depend on isHighEndDevice: 4096 and 2160, or 2560 and 1440.
        Point size = cameraLayout.getSurfaceSize();
        if (running) {
            firstFrameDone = false;
            CameraController.getInstance().startPreviewMirror(surfaceHolder, size.y, size.x,
                    DeviceUtils.isHighEndDevice() ? 4096 : 2560, DeviceUtils.isHighEndDevice() ? 2160 : 1440,
                    true, new WeakReference<CameraCallback>(this));
        } else {
            // When not running, focus is cancelled instead of starting the preview.
            CameraController.getInstance().cancelFocus();
        }
    }

    @Override
    public void onPreviewFrame(boolean front, int orientation, byte[] data, int width, int height) {
        // The first frame is not converted. It triggers the delayed setup in onCameraClosed, which
        // checks running itself.
        if (!firstFrameDone) {
            firstFrameDone = true;
            onCameraClosed();
        } else if (running) {
            // Message 1 carries the front flag in arg1, the orientation in arg2, and the data,
            // width and height in obj. It is handled 350 ms later.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = front ? 1 : 0;
            msg.arg2 = orientation;
            msg.obj = new Object[]{data, width, height};
            handler.sendMessageDelayed(msg, 350);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!running) {
            // A message is still consumed when not running, but it is not converted.
            return true;
        }
        if (msg.what == 1) {
            Object[] params = (Object[]) msg.obj;
            // The frame is converted against the layout's visible points; a null bitmap is
            // skipped.
            Bitmap bitmap = CameraController.previewDataToBitmap(msg.arg1 == 1, msg.arg2, (byte[]) params[0], (Integer) params[1], (Integer) params[2], cameraLayout.getVisiblePoints(), 100);
            if (bitmap != null) {
                callback.onPreviewImage(bitmap);
            }
            // Drops the frames queued meanwhile. With frames at 0, 30 and 60 ms, the first is
            // handled at 350 ms and the other two are removed, so about one frame is converted
            // every 350 ms.
            handler.removeMessages(1);
        }
        return true;
    }

    @Override
    public void onOrientationChanged(final int orien) {
        if (running) {
            ThreadUtil2.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }
                    // A value of -100 selects the camera error text; any other value selects the
                    // general one. The value is formatted into the message.
                    if (orien == -100) {
                        callback.onError(VelneliaApplication.getInstance().getString(R.string.ocr_camera_error, orien), true);
                    } else {
                        callback.onError(VelneliaApplication.getInstance().getString(R.string.ocr_error, orien), true);
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        // Cancelling goes back with false.
        callback.onBack(false);
    }

    public int getType() {
        return cameraLayout.getType();
    }

    @Override
    public void onTypeConfirmed() {
        // Reads the type from the layout rather than from any event value.
        callback.onPageSelected(getType());
    }

    @Override
    public void onFocusAreaSelected(Rect rect) {
        if (running) {
            CameraController.getInstance().setFocusArea(rect, new WeakReference<CameraCallback>(this));
        }
    }

    @Override
    public void onFocusRequested() {
        if (running) {
            CameraController.getInstance().setFaceDetection(continuousFocus, new WeakReference<CameraCallback>(this));
        }
    }

    @Override
    public void onPictureRequested() {
        if (running) {
            CameraController.getInstance().setPictureCallback(new WeakReference<CameraCallback>(this));
        }
    }

    @Override
    public void onPreviewRequested(boolean front) {
        if (running) {
            CameraController.getInstance().setPreviewCallback(new WeakReference<CameraCallback>(this));
        }
    }

    @Override
    public void onFocusCancel() {
        // Cancels focus whether or not the camera is running.
        CameraController.getInstance().cancelFocus();
    }

    @Override
    public void onMaxCountChanged(int type) {
        if (running) {
            callback.setMaxCount(type);
        }
    }

    @Override
    public void onTypeChanged(int type) {
        if (running) {
            callback.onPageSelected(getType());
        }
    }

    @Override
    public void onAddClicked() {
        if (running) {
            callback.onAddPage();
        }
    }

    public void setDefaultType(int type) {
        cameraLayout.setDefaultType(type);
    }

    public void showTips(String type) {
        cameraLayout.setTips(type);
    }

    public void setCameraOrientation(int orientation) {
        cameraLayout.hideTypeView(orientation);
    }
}
