/*
 * Runs a live camera scan for QR codes, tying the preview surface, the viewfinder overlay and a
 * background decode thread together through CaptureActivityHandler, which reacts to numbered
 * messages. Setup takes two posted steps. First initPreviewRect computes the scan square once the
 * viewfinder has a size. Then initCameraPreviewSize passes the view size to CameraManager and
 * opens the camera, but only when a surface exists and no handler is live. A successful decode
 * closes the camera and passes the result to QRCodeResultManager. A failed frame requests another
 * one, and every restart goes through unInitCamera and then initCamera.
 */
package com.qq.qcloud.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.qrcode.camera.CameraManager;
import com.qq.qcloud.qrcode.decoding.DecodeThread;
import com.qq.qcloud.qrcode.decoding.InactivityTimer;
import com.qq.qcloud.qrcode.view.ViewfinderView;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TitleBar;

import java.lang.ref.WeakReference;

import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import barcode.ScanResult2;

public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {

    /**
     * Identifies the scan alert dialog in onDialogClick; it shares the value 1 with
     * REQUEST_CODE_COMMON_RESULT, but the two are read in different callbacks.
     */
    private static final int DLG_ID_SCAN = 1;
    /**
     * Request codes read back in onActivityResult to decide whether the scan screen closes and
     * whether it forwards the returned data.
     */
    public static final int REQUEST_CODE_COMMON_RESULT = 1;
    public static final int REQUEST_CODE_VELNELIA_NOTE_OPENIN = 2;
    public static final int REQUEST_CODE_VELNELIA_OPENIN = 3;
    public static final int REQUEST_CODE_VELNELIA_ARTICLE_OPENIN = 4;
    private static final String TAG = "CaptureActivity";
    private static final String TAG_SCAN = "tag_scan";
    /**
     * Bounds in pixels for the side of the square scan frame computed by getFramingRect.
     */
    protected static final int MIN_FRAME_SIDE = 200;
    protected static final int MAX_FRAME_SIDE = 640;

    /**
     * True between surfaceCreated and surfaceDestroyed; initCameraPreviewSize only opens the
     * camera while it is set.
     */
    protected boolean mHasSurface;
    /**
     * Read from the "from_widget" extra; when set, leaving through back or through a closing
     * request code reports RESULT_OK.
     */
    private boolean mIsFromWidget = false;
    protected boolean mIsDecodingFile;
    private InactivityTimer mInactivityTimer;
    private BeepManager beepManager;
    private CaptureActivityHandler mCaptureHandler;
    private ViewfinderView mViewfinderView;
    protected View surfaceWrap;
    private View mProgressBar;
    protected SurfaceView surfaceView;
    /**
     * Cached by getFramingRect after the first real measurement and never reset, so later size
     * changes of the viewfinder are not picked up.
     */
    protected Rect framingRect;
    private State state;
    private TitleBar mTitleBar;
    private DecodeThread decodeThread;
    private TextView mStatusView;


    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_qrcode);

        CameraManager.getInstance();

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBg(R.drawable.qrcode_bg_navbar);
        mTitleBar.setTitleTextResWithColor(R.string.qrcode_activity_title, R.color.white);

        mLeftBtnText = (TextView) findViewById(R.id.title_btn_back);
        mLeftBtnText.setOnClickListener(onBackListener);


        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        surfaceWrap = findViewById(R.id.surface_wrap);

        mProgressBar = findViewById(R.id.scaner_loadingbar);
        mStatusView = (TextView) findViewById(R.id.description_text);
        mHasSurface = false;
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mInactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        Intent intent = getIntent();
        mIsFromWidget = intent.getBooleanExtra("from_widget", false);
    }

    /**
     * Creates the handler, the decode thread and the camera together, and only while
     * mCaptureHandler is null, so repeat calls from timeouts, dialog confirmation and resume don't
     * open the camera twice. The decode thread's handler and the capture handler both go to
     * CameraManager. A null holder falls back to the surface view's own holder.
     */
    private synchronized void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            surfaceHolder = surfaceView.getHolder();
        }
        if (surfaceHolder == null) {
            LogUtils.logWarn(TAG, "surfaceholder is null while init camera!");
            return;
        }
        if (mCaptureHandler == null) {
            mCaptureHandler = new CaptureActivityHandler(this);
            decodeThread = new DecodeThread(this);
            decodeThread.start();
            state = State.SUCCESS;
            CameraManager.getInstance().openAndStartPreview(surfaceHolder, decodeThread.getHandler(), mCaptureHandler);
        }
    }

    private synchronized void unInitCamera() {
        // Teardown order matters: the camera stops first, then the decode thread is asked to quit
        // and awaited. Only after that are pending result messages dropped and the handler
        // cleared, so the next initCamera builds everything anew.
        state = State.DONE;
        stopScanAnimation();
        CameraManager.getInstance().stopPreviewAndClose();
        if (decodeThread != null && decodeThread.isAlive()) {
            // 205: ask the decode thread to quit
            Message.obtain(decodeThread.getHandler(), 205).sendToTarget();
            try {
                // Blocks the caller until the decoder exits; an interrupt only cuts the wait short
                // and teardown continues.
                decodeThread.join();
            } catch (InterruptedException e) {
                // continue
            }
        }

        if (mCaptureHandler != null) {
            mCaptureHandler.removeMessages();
        }
        mCaptureHandler = null;
    }

    public Handler getCaptureHandler() {
        return mCaptureHandler;
    }

    /**
     * Returns an empty rect until the viewfinder has a size. The side is five sevenths of the
     * shorter edge, capped at MAX_FRAME_SIDE, and the square is centered horizontally and placed a
     * third of the way down. For 1080x1920, 1080*5/7 = 771 is capped to 640, giving left 220 and
     * top 426.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int width = mViewfinderView.getWidth();
            int height = mViewfinderView.getHeight();
            if (width <= 0 || height <= 0) {
                return new Rect(0, 0, 0, 0);
            }
            int side = Math.min(width, height);
            side = side * 5 / 7;
            if (side < MIN_FRAME_SIDE) {
                // Below the minimum the side becomes 200, or the whole shorter edge if that is
                // smaller. For example, a 240x300 view gives 240*5/7 = 171, so the side becomes
                // 200.
                side = Math.min(width, height);
                side = Math.min(side, MIN_FRAME_SIDE);
            } else if (side > MAX_FRAME_SIDE) {
                side = MAX_FRAME_SIDE;
            }
            int left = (width - side) / 2;
            int top = (height - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
            // The description text takes the space under the frame; for 1080x1920 that is
            // 1920-426-640 = 854 px.
            mStatusView.setHeight(height - top - side);
        }
        return framingRect;
    }

    /**
     * Posted to the viewfinder so it runs after layout. While the frame is still empty it returns
     * and waits for the next post from onResume or surfaceCreated. Otherwise it chains to
     * initCameraPreviewSize on the surface wrapper.
     */
    protected Runnable initPreviewRect = new Runnable() {
        @Override
        public void run() {
            Rect rect = getFramingRect();
            if (rect.width() == 0 || rect.height() == 0) {
                return;
            }
            CameraManager.getInstance().setFramingRect(rect);
            mViewfinderView.setFlippedFrameingRect(rect);
            surfaceWrap.post(initCameraPreviewSize);
        }
    };

    protected Runnable initCameraPreviewSize = new Runnable() {
        @Override
        public void run() {
            int width = surfaceWrap.getWidth();
            int height = surfaceWrap.getHeight();
            if (width <= 0 || height <= 0) {
                LogUtils.logWarn(TAG, "get surface width:" + width + "height:" + height);
                return;
            }
            CameraManager.getInstance().setViewSize(width, height);

            // Both checks are needed: without a surface the preview has nowhere to draw, and an
            // existing handler means the camera is already open.
            if (mHasSurface && mCaptureHandler == null) {
                initCamera(surfaceView.getHolder());
                startScanAnimation();
            }
        }
    };


    /**
     * Turns the numbered messages sent during camera setup and decoding into UI and camera
     * actions. It holds the activity weakly and ignores every message once the activity is gone or
     * finishing.
     */
    public final class CaptureActivityHandler extends Handler {

        private static final String TAG = "CaptureActivityHandler";

        private final WeakReference<CaptureActivity> mActivity;

        public CaptureActivityHandler(CaptureActivity activity) {
            mActivity = new WeakReference<CaptureActivity>(activity);
        }

        /**
         * Clears only the three result-path codes that could fire after a teardown; the
         * camera-open codes are left queued.
         */
        private void removeMessages() {
            removeMessages(204);
            removeMessages(203);
            removeMessages(200);
        }

        @Override
        public void handleMessage(Message message) {
            CaptureActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Bundle bundle;
            switch (message.what) {
                case 200: // handling the result timed out
                    LogUtils.logDebug(TAG, "handle result time out restart now!");
                    // Full rebuild: the camera and decoder are torn down, the progress UI is
                    // reset, and scanning restarts with the surface view's holder.
                    activity.unInitCamera();
                    activity.handleResultFailed();
                    if (checkAndShowNetworkStatus()) {
                        showBubble(R.string.scan_timeout);
                    }
                    activity.initCamera(null);
                    break;
                case 204: // zxing decode succeeded
                    // The camera closes and queued failure and timeout messages are dropped before
                    // the result is handled, so no further frames are decoded meanwhile.
                    CameraManager.getInstance().stopPreviewAndClose();
                    removeMessages();
                    state = State.SUCCESS;
                    Bitmap barcode = null;
                    bundle = message.getData();
                    if (bundle != null) {
                        barcode = bundle.getParcelable("barcode_bitmap");
                    }
                    LogUtils.logDebug(TAG, "Got zxing decode succeeded message ");
                    stopScanAnimation();
                    mProgressBar.setVisibility(View.VISIBLE);
                    activity.handleZxingDecodeResult((ScanResult2) message.obj, barcode);
                    break;
                case 203: // decode failed
                    LogUtils.logDebug(TAG, "decoded failed");
                    state = State.PREVIEW;
                    // Each failed frame triggers a request for the next one, which keeps the scan
                    // loop running.
                    CameraManager.getInstance().requestPreviewFrame();
                    break;
                case 207: // camera opened
                    LogUtils.logDebug(TAG, "success open camera");
                    activity.startScanAnimation();
                    CameraManager.getInstance().requestPreviewFrame();
                    break;
                case 208: // camera open failed
                    LogUtils.logError(TAG, "open camera failed!");
                    mStatusView.setText(R.string.scan_open_camera_failed);
                    activity.stopScanAnimation();
                    break;
                case 209: // result handling asks for a restart
                    activity.unInitCamera();
                    // arg1 carries an error code and obj an optional message. A non-empty message
                    // wins over the code, and two codes share the scan_file_delete text. Any other
                    // code falls through to message 200, which reopens the camera.
                    int errorCode = message.arg1;
                    String cgi = (String)message.obj;
                    if (!TextUtils.isEmpty(cgi)) {
                        activity.showScanAlertDialog(cgi);
                    } else if (errorCode == 114200 ||
                            errorCode == 213004) {
                        LogUtils.logDebug(TAG, "handle result share file delete, restart now!");
                        activity.showScanAlertDialog(getString(R.string.scan_file_delete));
                    } else if (errorCode == 114302) {
                        activity.showScanAlertDialog(getString(R.string.scan_text_expire));
                    } else {
                        sendEmptyMessage(200);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Records that the surface exists and re-runs the size setup. The camera itself is opened
        // from initCameraPreviewSize once sizes are known.
        if (!mHasSurface) {
            mHasSurface = true;
            mViewfinderView.post(initPreviewRect);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is stopped by onPause and onDestroy.
        mHasSurface = false;
    }

    public void handleZxingDecodeResult(ScanResult2 zxingResult, Bitmap bitmap) {
        // Records activity for the inactivity timer and beeps before a fresh QRCodeResultManager
        // takes the result.
        mInactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        QRCodeResultManager manager = new QRCodeResultManager(this);
        manager.setResult(zxingResult);
        manager.handleResult();
    }

    /**
     * Restores the scanning UI after a failed result; the caller reopens the camera separately.
     */
    public void handleResultFailed() {
        mProgressBar.setVisibility(View.GONE);
        mViewfinderView.drawViewfinder();
        startScanAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        //initPreviewRect中开启相机
        mViewfinderView.post(initPreviewRect);
        beepManager.updatePrefs();
    }

    @Override
    public void onPause() {
        // Pairs with onResume, which reopens the camera through the initPreviewRect chain.
        unInitCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unInitCamera();
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    public void showScanAlertDialog(String content) {
        AlertDialogFragment scanConfirmDialog = new AlertDialogFragment.Builder()
                .setMessage(content)
                .setPositiveId(DLG_ID_SCAN).build();
        scanConfirmDialog.show(getSupportFragmentManager(), TAG_SCAN);
        // The dialog can't be cancelled, so the way forward is its positive button, which
        // onDialogClick handles.
        scanConfirmDialog.setCancelable(false);
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle params) {
        switch (dialogId) {
            case DLG_ID_SCAN:
                // 确认开始扫描
                BaseDialogFragment scanConfirmDialog = (AlertDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_SCAN);
                if (scanConfirmDialog != null) {
                    scanConfirmDialog.dismiss();
                }
                // The camera was torn down before this dialog appeared, so confirming reopens it.
                initCamera(null);
                mProgressBar.setVisibility(View.INVISIBLE);
                startScanAnimation();
                break;
        }
        return super.onDialogClick(dialogId, params);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.flushLog();
        super.onUserInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果页未成功返回，或微云打开请求返回时，关闭扫描页面
        if ((resultCode != RESULT_OK && (requestCode == REQUEST_CODE_COMMON_RESULT
                || requestCode == REQUEST_CODE_VELNELIA_NOTE_OPENIN
                || requestCode == REQUEST_CODE_VELNELIA_ARTICLE_OPENIN))
                || requestCode == REQUEST_CODE_VELNELIA_OPENIN) {
            if (mIsFromWidget) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_COMMON_RESULT
                || requestCode == REQUEST_CODE_VELNELIA_NOTE_OPENIN
                || requestCode == REQUEST_CODE_VELNELIA_ARTICLE_OPENIN)) {
            // Success from one of these three result screens is passed on to this activity's
            // caller with the same data.
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onBackBtnClick() {
        // Only widget launches report RESULT_OK on back; otherwise the result is left to the base
        // class.
        if (mIsFromWidget) {
            setResult(RESULT_OK);
        }
        return super.onBackBtnClick();
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick();
        super.onBackPressed();
    }

    public void startScanAnimation() {
        mViewfinderView.startAnimation();
    }

    public void stopScanAnimation() {
        mViewfinderView.stopAnimation();
    }


}
