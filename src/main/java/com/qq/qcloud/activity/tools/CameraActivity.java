/*
 * Photo-capture screen that writes one picture to a path supplied by the caller, and returns
 * RESULT_OK only when the user accepts the picture. A SurfaceView shows the live preview through
 * the shared CameraController, which reports back through the CameraCallback methods. Most of
 * those callbacks re-post their work to the main thread. Tapping the preview places an animated
 * focus box and sends a focus area in the camera's -1000..1000 space. Taking a picture passes the
 * visible window's normalized corners. The hasCapturedImage flag switches the screen between live
 * preview and review of the saved image, and decides what resume, pause, cancel and back do.
 */
package com.qq.qcloud.activity.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.AsyncJob;
import com.tencent.weiyun.lite.utils.UIHelper;

import corona.graffito.Graffito;
import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.load.LoadOptions;
import corona.graffito.visual.ImageViewEx;

import app.thread.ThreadUtil2;

import java.io.File;
import java.lang.ref.WeakReference;

import app.provider.UserActivityTracker;

import app.camera.CameraController;
import app.camera.CameraCallback;

import app.collect.CursorUtils;

import app.image4.ThumbnailOptions;

import task.TaskRunner;

public class CameraActivity extends BaseFragmentActivity implements View.OnClickListener, CameraCallback {

    /**
     * Intent extra holding the destination file path; onCreate reads it into dstPath.
     */
    public static final String KEY_DST_PATH = "intent_key_dst_path";
    public SurfaceView previewView;
    public View visibleWindow;
    public View focusBox;
    public ImageViewEx imageView;
    public TextView cancelButton;
    public TextView okButton;
    public View cameraSwitchButton;
    public ImageView flashButton;
    public View bottomBar;
    public View takeButton;

    /**
     * File the capture is written to, and deleted again on discard; it is non-empty when the
     * activity is launched through startForResult.
     */
    public String dstPath;

    public SurfaceHolder surfaceHolder;
    /**
     * Visible-window bounds, set once on the first surfaceCreated. While it is null or empty,
     * tapping shows no focus box and getNormalizedFocusCorners falls back to the full frame.
     */
    public RectF previewRect;
    /**
     * Laid-out size of the preview surface; it stays 0x0 until adjustPreviewSize actually changes
     * the layout.
     */
    public Point previewSize;
    public boolean flashOn = false;
    /**
     * True from a non-empty saved path in showCapturedImage until resetPreview. It makes resume
     * restore review mode, pause skip hiding, and cancel delete the file instead of finishing.
     */
    public boolean hasCapturedImage;

    /**
     * Toggled by the switch button and passed to setFaceDetection both on click and on every
     * surfaceCreated, so the choice is reapplied after the surface is recreated.
     */
    public boolean cameraSwitched;
    public Handler handler;

    public int focusBoxSize;
    public AnimatorSet focusAnimatorSet;
    public Animator alphaAnimator;

    public LoadOptions imageLoadOptions;

    /**
     * Throws IllegalArgumentException on a null or empty path. When fragment is non-null the
     * result is delivered to that fragment's onActivityResult, otherwise to activity's.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, String dstPath) {
        if (TextUtils.isEmpty(dstPath)) {
            throw new IllegalArgumentException("The dstPath should be no-null.");
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_DST_PATH, dstPath);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_camera);
        dstPath = getIntent().getStringExtra(KEY_DST_PATH);
        initViews();
        CameraController.getInstance().init(this);
    }

    /**
     * Assigns every view and helper that later code dereferences: click wiring to onClick,
     * touch-to-focus, both focus-box animations, the fade handler and finally the surface
     * callback.
     */
    public final void initViews() {
        previewView = (SurfaceView) findViewById(R.id.preview);
        visibleWindow = findViewById(R.id.visible_window);
        focusBox = findViewById(R.id.focus_box);
        imageView = (ImageViewEx) findViewById(R.id.image);
        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton = (TextView) findViewById(R.id.ok);
        cameraSwitchButton = findViewById(R.id.camera_switch);
        flashButton = (ImageView) findViewById(R.id.flash);
        bottomBar = findViewById(R.id.bottom_bar);

        takeButton = findViewById(R.id.take);

        findViewById(R.id.top_bar).setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);

        previewView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a single-finger press focuses; moves, releases and multi-touch presses are
                // consumed without effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getPointerCount() == 1) {
                        float x = event.getX();
                        float y = event.getY();
                        int width = v.getWidth();
                        int height = v.getHeight();

                        // Touch coordinates are relative to the preview, whose margins
                        // adjustPreviewSize may make negative. Adding the margins moves the point
                        // into the parent's space, where the focus box is laid out. Example:
                        // leftMargin -180 and x 500 give offsetX 320.
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                        int offsetX = Math.round(lp.leftMargin + x);
                        int offsetY = Math.round(lp.topMargin + y);

                        // The box is clamped horizontally to 0..view width and vertically to the
                        // visible window's top and bottom; before previewRect exists only the
                        // camera focus is sent.
                        if (previewRect != null && !previewRect.isEmpty()) {
                            layoutFocusBox(true, offsetX, offsetY, 0, width,
                                    Math.round(previewRect.top), Math.round(previewRect.bottom));
                        }

                        // Uses view-local coordinates; for a zero-size view computeFocusRect
                        // returns null, and that null is passed to setFocusArea as is.
                        Rect focusRect = computeFocusRect(x, y, width, height);
                        CameraController.getInstance().setFocusArea(focusRect, new WeakReference<CameraCallback>(CameraActivity.this));
                    }
                }
                return true;
            }
        });

        previewSize = new Point();

        focusAnimatorSet = new AnimatorSet();
        // Focus pop: scales the box from 1.5x to 1x over 500 ms. Starting it cancels any fade and
        // shows the box; cancelling it hides the box.
        focusAnimatorSet.playTogether(ObjectAnimator.ofFloat(focusBox, "scaleX", 1.5f, 1.0f),
                ObjectAnimator.ofFloat(focusBox, "scaleY", 1.5f, 1.0f));
        focusAnimatorSet.setDuration(500)
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        alphaAnimator.cancel();
                        focusBox.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        focusBox.setVisibility(View.GONE);
                    }
                });
        // Fade-out over 500 ms. On end the box is hidden and alpha is reset to 1, so the next pop
        // starts opaque.
        alphaAnimator = ObjectAnimator.ofFloat(focusBox, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(500)
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        focusBox.setVisibility(View.GONE);
                        focusBox.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

        // Side length in pixels of the square focus box, used by layoutFocusBox to centre and
        // clamp it.
        focusBoxSize = getResources().getDimensionPixelSize(R.dimen.ocr_camera_focus_box_xy);

        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 fades out the visible focus box.
                if (msg.what == 1) {
                    if (focusBox.getVisibility() == View.VISIBLE) {
                        alphaAnimator.cancel();
                        alphaAnimator.start();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        initSurface();
    }

    public final void initSurface() {
        // The null check makes the callback register only once, even if initSurface is called
        // again.
        if (surfaceHolder == null) {
            SurfaceHolder sh = previewView.getHolder();
            sh.setKeepScreenOn(true);
            sh.setFormat(PixelFormat.RGB_565);
            sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            sh.addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Face detection is reapplied on each surface creation with the current
                    // cameraSwitched value.
                    CameraController.getInstance().setFaceDetection(cameraSwitched, new WeakReference<CameraCallback>(CameraActivity.this));
                    // Measured once, on the first creation; later creations keep the first bounds.
                    if (previewRect == null) {
                        int width = visibleWindow.getMeasuredWidth();
                        int height = visibleWindow.getMeasuredHeight();
                        previewRect = new RectF(0, 0, width, height);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Destroying the surface, for example when it is hidden on pause, cancels any
                    // pending focus.
                    CameraController.getInstance().cancelFocus();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
            });
            surfaceHolder = sh;
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        discardAndExit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int keyValue = event.getKeyCode();
        if (keyValue == KeyEvent.KEYCODE_BACK) {
            discardAndExit();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume keeps a picture that is awaiting OK in review mode; otherwise it shows the live
        // preview and controls.
        if (hasCapturedImage) {
            setPreviewMode(true);
        } else {
            resetPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In review mode the surface is already hidden, so only the live-preview state needs
        // hiding here.
        if (!hasCapturedImage) {
            setPreviewMode(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Focus is cancelled before the controller is released for this activity.
        CameraController.getInstance().cancelFocus();
        CameraController.getInstance().release2(this);
    }

    /**
     * Both modes hide the surface and the focus box. true also shows the captured image with OK,
     * re-enables the controls disabled by the take button, and hides switch, flash and the bottom
     * bar; false is the plain hide used on pause.
     */
    public final void setPreviewMode(boolean isPreview) {
        if (isPreview) {
            imageView.setVisibility(View.VISIBLE);
            enableControls();
            cameraSwitchButton.setVisibility(View.INVISIBLE);
            hideFlashButton();
            okButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
        previewView.setVisibility(View.GONE);
        focusBox.setVisibility(View.GONE);
    }

    public final void disableControls() {
        previewView.setClickable(false);
        cancelButton.setClickable(false);
        okButton.setClickable(false);
        cameraSwitchButton.setClickable(false);
        flashButton.setClickable(false);
        takeButton.setClickable(false);
    }

    public final void enableControls() {
        previewView.setClickable(true);
        cancelButton.setClickable(true);
        okButton.setClickable(true);
        cameraSwitchButton.setClickable(true);
        flashButton.setClickable(true);
        takeButton.setClickable(true);
    }

    @Override
    public void onCameraClosed() {
        // After 100 ms on the main thread, flash visibility is refreshed from whether the camera
        // is open. A two-element array is then filled by setFpsRange, and the preview is resized
        // with element 1 as width and element 0 as height.
        ThreadUtil2.runOnMainThreadDelayed(new Runnable() {

            @Override
            public void run() {
                if (CameraController.getInstance().isOpened()) {
                    showFlashButton();
                } else {
                    hideFlashButton();
                }
                int[] fpsRange = new int[2];
                CameraController.getInstance().setFpsRange(fpsRange);
                adjustPreviewSize(fpsRange[1], fpsRange[0]);
            }
        }, 100);
    }

    @Override
    public void onPreviewFrame(boolean isFacingFront, int orientation, byte[] data, int width, int height) {
        // Ignore.
    }

    @Override
    public void onPictureSaved(final String dstFile) {
        // Saving may report from another thread, so the result is shown on the main thread; an
        // empty path returns to live preview.
        ThreadUtil2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                showCapturedImage(dstFile);
            }
        });
    }

    @Override
    public void onOrientationChanged(final int orientation) {
        ThreadUtil2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                int resId;
                // -100 selects the camera error text; any other value selects the generic error.
                // The value is passed as a format argument either way.
                if (orientation == -100) {
                    resId = R.string.ocr_camera_error;
                } else {
                    resId = R.string.ocr_error;
                }
                showFailBubble(getString(resId, orientation));
            }
        });
    }

    @Override
    public void onFocusChanged(final boolean success) {
        ThreadUtil2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Any focus report, success or not, finishes the activity.
                finish();
            }
        });
    }

    @Override
    public void onFaceDetectChanged(boolean hasFace) {
        ThreadUtil2.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Schedules the focus box to fade 1500 ms later, but only if it is showing.
                layoutFocusBox(false, 0, 0, 0, 0, 0, 0);
            }
        });
    }

    public final void layoutFocusBox(boolean isFocus, int offsetX, int offsetY,
            int left, int right, int top, int bottom) {
        if (isFocus) {
            // Drops a pending fade so an earlier tap's timer cannot hide the new box.
            handler.removeMessages(1);
            int borderSize = focusBoxSize / 2;
            // Centres the box on the touch point, or pushes it inside the right and bottom edges.
            // Example: size 200, offsetX 1050, right 1080 gives 880; offsetX 50 gives -50, then
            // left clamps it to 0.
            if (offsetX + borderSize > right) {
                offsetX = right - focusBoxSize;
            } else {
                offsetX = offsetX - borderSize;
            }
            if (offsetY + borderSize > bottom) {
                offsetY = bottom - focusBoxSize;
            } else {
                offsetY = offsetY - borderSize;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) focusBox.getLayoutParams();
            lp.leftMargin = offsetX >= left ? offsetX : left;
            lp.topMargin = offsetY >= top ? offsetY : top;
            focusBox.setLayoutParams(lp);

            // Cancel before start so a second tap restarts the pop instead of being ignored.
            focusAnimatorSet.cancel();
            focusAnimatorSet.start();
        } else {
            if (focusBox.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }

    /**
     * Compute the focus rect(-1000,-1000)-(1000,1000).
     */
    public final Rect computeFocusRect(float x, float y, int width, int height) {
        // A zero-size view would divide by zero, so no area is produced.
        if (width == 0 || height == 0) {
            return null;
        }
        int direction = 1;
        int offset = 150;
        // Maps view pixels to -1000..1000 and spans 150 either side. Example: x 540 of width 1080
        // gives 0, so left -150 and right 150.
        int left = (int) (x / width * 2000 - 1000);
        int top = (int) (y / height * 2000 - 1000);
        int right = left + direction * offset;
        int bottom = top + direction * offset;
        left = left - direction * offset;
        top = top - direction * offset;
        // Each edge is clamped on its own, so the rect shrinks at borders: x 0 gives left -1000
        // and right -850.
        if (left < -1000) {
            left = -1000;
        } else if (left > 1000) {
            left = 1000;
        }
        if (top < -1000) {
            top = -1000;
        } else if (top > 1000) {
            top = 1000;
        }
        if (right < -1000) {
            right = -1000;
        } else if (right > 1000) {
            right = 1000;
        }
        if (bottom < -1000) {
            bottom = -1000;
        } else if (bottom > 1000) {
            bottom = 1000;
        }
        return new Rect(left, top, right, bottom);
    }

    // Corners of the visible window, normalized to the preview size.
    public final float[] getNormalizedFocusCorners() {
        // Eight floats as (x,y) pairs clockwise from top-left: TL, TR, BR, BL. A missing size or
        // window gives the whole frame 0..1.
        float[] result = new float[8];
        RectF rect = previewRect;
        Point size = previewSize;
        float vWidth = size.x;
        float vHeight = size.y;
        if (vWidth <= 0 || vHeight <= 0 || rect == null || rect.isEmpty()) {
            result[0] = 0.0f;
            result[1] = 0.0f;
            result[2] = 1.0f;
            result[3] = 0.0f;
            result[4] = 1.0f;
            result[5] = 1.0f;
            result[6] = 0.0f;
            result[7] = 1.0f;
        } else {
            float rectWidth = rect.width();
            float rectHeight = rect.height();
            // The window is assumed centred in the preview. Example: preview 1000x2000 and window
            // 800x1200 give x 0.1..0.9 and y 0.2..0.8.
            result[0] = (vWidth - rectWidth) / (2 * vWidth);
            result[1] = (vHeight - rectHeight) / (2 * vHeight);
            result[2] = (vWidth + rectWidth) / (2 * vWidth);
            result[3] = result[1];
            result[4] = result[2];
            result[5] = (vHeight + rectHeight) / (2 * vHeight);
            result[6] = result[0];
            result[7] = result[5];
        }
        return result;
    }

    /**
     * Scales the surface to cover the view at the camera's aspect ratio, centring it with equal
     * margins on both sides so the overflow is cropped evenly.
     */
    public final void adjustPreviewSize(int previewWidth, int previewHeight) {
        final int viewWidth = previewView.getMeasuredWidth();
        final int viewHeight = previewView.getMeasuredHeight();
        final float aspectRatio = (float) previewWidth / previewHeight;
        final float oldAspectRatio = (float) viewWidth / viewHeight;
        if (previewWidth == viewWidth && previewHeight == viewHeight) {
            // Ignore.
            return;
        }
        int newWidth, newHeight;
        // A wider camera ratio keeps the height and widens. Example: view 1080x1920 (0.5625),
        // camera 0.75 gives 1440x1920.
        if (aspectRatio > oldAspectRatio) {
            newWidth = Math.round(viewHeight * aspectRatio);
            newHeight = viewHeight;
        } else {
            newWidth = viewWidth;
            newHeight = Math.round(viewWidth / aspectRatio);
        }
        if (newWidth == viewWidth && newHeight == viewHeight) {
            return;
        }
        // Offsets are negative when the surface grows. In the example, (1080-1440)/2 = -180 shifts
        // both horizontal margins by -180.
        int offsetX = (viewWidth - newWidth) / 2;
        int offsetY = (viewHeight - newHeight) / 2;

        // Set the size and layout of surface view.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        lp.setMargins(lp.leftMargin + offsetX, lp.topMargin + offsetY, lp.rightMargin + offsetX, lp.bottomMargin + offsetY);
        previewView.setLayoutParams(lp);
        // Recorded only when the layout changes; getNormalizedFocusCorners reads it.
        previewSize.set(newWidth, newHeight);
    }

    public final void showCapturedImage(String path) {
        // A save that arrives after finish is ignored, and the loading dialog stays as is.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();

        if (!TextUtils.isEmpty(path)) {
            hasCapturedImage = true;
            // Built once and reused. All caching is off, so each load reads the file at path
            // again.
            if (imageLoadOptions == null) {
                imageLoadOptions = new LoadOptions()
                        .thumbnail(ThumbnailCachePolicy.NEVER)
                        .cachePolicy(DiskCachePolicy.NEVER)
                        .cachePolicy(MemoryCachePolicy.NEVER)
                        .atLeast(2048)
                        .set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.SCREEN);
            }
            Graffito.with(this).from(path).apply(imageLoadOptions).into(imageView);
            setPreviewMode(true);
        } else {
            resetPreview();
        }
    }

    /**
     * Returns to live preview and re-enables controls. The flash button is shown only when the
     * camera is open.
     */
    public final void resetPreview() {
        hasCapturedImage = false;
        previewView.setVisibility(View.VISIBLE);
        enableControls();

        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        focusBox.setVisibility(View.GONE);
        cameraSwitchButton.setVisibility(View.VISIBLE);
        if (CameraController.getInstance().isOpened()) {
            showFlashButton();
        } else {
            hideFlashButton();
        }
        okButton.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * If finishing, focus is cancelled instead of starting the preview. Otherwise the preview
     * starts with the view's height passed before its width, in both size pairs.
     */
    @Override
    public void onPreviewReady() {
        Point viewSize = new Point(previewView.getWidth(), previewView.getHeight());
        if (isFinishing()) {
            CameraController.getInstance().cancelFocus();
        } else {
            CameraController.getInstance().startPreview(surfaceHolder, viewSize.y, viewSize.x, viewSize.y, viewSize.x, new WeakReference<CameraCallback>(this));
        }
    }

    public final void discardAndExit() {
        // With a picture on screen, cancel returns to live preview and deletes the file and its
        // media store entry in the background without finishing; otherwise the activity finishes
        // with the default result.
        if (hasCapturedImage) {
            resetPreview();
            AsyncJob.execute(new AsyncJob<Void>() {

                @Override
                public Void doInBackground(TaskRunner.TaskContext taskContext) {
                    File file = new File(dstPath);
                    CursorUtils.delete(file, true);
                    CursorUtils.removeFromMediaStore(VelneliaApplication.getInstance(), dstPath);
                    return null;
                }
            });
        } else {
            finish();
        }
    }

    public final void showFailBubble(String msg) {
        if (isFinishing()) {
            return;
        }
        showBubbleFail(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // No data is attached; the caller already holds dstPath.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.take: {
                // Controls stay disabled until showCapturedImage re-enables them, either through
                // review mode or through resetPreview.
                showLoadingDialog(getString(R.string.ocr_photo_processing), false);
                CameraController.getInstance().takePicture(null, dstPath, false, getNormalizedFocusCorners(), 1.0d, new WeakReference<CameraCallback>(this));
                disableControls();
                break;
            }
            case R.id.cancel:
                discardAndExit();
                break;
            case R.id.camera_switch:
                // Focus is cancelled before the switched setting is applied.
                cameraSwitched = !cameraSwitched;
                CameraController.getInstance().cancelFocus();
                CameraController.getInstance().setFaceDetection(cameraSwitched, new WeakReference<CameraCallback>(this));
                break;
            case R.id.flash:
                // The icon tracks flashOn, and the preview callback is re-registered on each
                // toggle.
                flashOn = !flashOn;
                flashButton.setImageResource(flashOn ? R.drawable.ocr_lamp_open : R.drawable.ocr_lamp_close);
                CameraController.getInstance().setPreviewCallback(new WeakReference<CameraCallback>(this));
                break;
            default:
        }
    }

    public final void showFlashButton() {
        flashButton.setVisibility(View.VISIBLE);
        // The flash state is restored on show, and the picture callback is re-registered only when
        // flash is on.
        if (flashOn) {
            flashButton.setImageResource(R.drawable.ocr_lamp_open);
            CameraController.getInstance().setPictureCallback(new WeakReference<CameraCallback>(this));
        } else {
            flashButton.setImageResource(R.drawable.ocr_lamp_close);
        }
    }

    public final void hideFlashButton() {
        flashButton.setVisibility(View.INVISIBLE);
    }
}
