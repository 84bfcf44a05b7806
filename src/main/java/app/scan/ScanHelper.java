/*
 * Wraps the native OpenCV scanner behind one worker HandlerThread. init and the async methods post
 * messages; handleMessage runs them in queue order, and results return through ScanListener on
 * that worker thread. init must come first: prepareModel copies the model asset and sets
 * modelPath, and initOpenCv needs that path to start the native scanner. Each worker step checks
 * initialized and still calls the listener, passing a null result when the scanner is not ready.
 * crop and enhanceImageSync skip the queue and run on the caller's thread.
 */
package app.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.opencv.OcLog;
import com.tencent.weiyun.opencv.OpenCvNative;

import java.io.File;

import app.collect.CursorUtils;
import app.collect.LogHandler;
import thread.LooperUtil;

/**
 * 基于 OpenCV 的扫描帮助类，在独立线程上处理消息
 */
public final class ScanHelper implements Handler.Callback {

    /**
     * Message codes dispatched by handleMessage; init posts MSG_PREPARE_MODEL and MSG_INIT_OPENCV,
     * and none of the shown methods post MSG_ENHANCE.
     */
    private static final int MSG_PREPARE_MODEL = 1;
    private static final int MSG_INIT_OPENCV = 2;
    /**
     * The detect and correct messages carry the task id in arg1.
     */
    private static final int MSG_DETECT_QUAD = 3;
    private static final int MSG_RECT_CORRECT = 4;
    private static final int MSG_ENHANCE = 5;

    public final Looper looper;
    public final Handler handler;
    /**
     * Set only by initOpenCv from the native init result. It stays false after a skipped or failed
     * init, and a later MSG_INIT_OPENCV tries again.
     */
    public boolean initialized;
    /**
     * setListener may run on any thread while the worker reads this field, hence volatile. When it
     * is null, results are dropped.
     */
    public volatile ScanListener listener;
    public String modelPath;

    /**
     * Each instance starts its own worker thread. getLooper waits until that looper exists, and
     * the handler routes every message to handleMessage below.
     */
    public ScanHelper() {
        HandlerThread handlerThread = new HandlerThread("youtu_scan_helper");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper,this);
    }

    public interface ScanListener{
        void onQuadDetected(Bitmap original,float[] point,int taskId);
        void onImageEnhanced(Bitmap original,Bitmap dst,int taskId);
        void onRectCorrected(Bitmap original,Bitmap dst,float[] point,int taskId);
    }

    /** Copies the model and starts the scanner on its own thread, before any image is sent. */
    public void init(String modelFileName) {
        // MSG_INIT_OPENCV is queued after the prepare message on the same queue, so it finds
        // modelPath already set.
        Message.obtain(handler, MSG_PREPARE_MODEL, modelFileName).sendToTarget();
        handler.sendEmptyMessage(MSG_INIT_OPENCV);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the worker via MSG_PREPARE_MODEL, and an empty name throws. The path is built only
     * while modelPath is empty, so a later call with another name keeps the first path.
     */
    public final void prepareModel(String modelFileName) {
        if (TextUtils.isEmpty(modelFileName)) {
            throw new IllegalArgumentException("model file name should be valid.");
        }

        if (TextUtils.isEmpty(modelPath)) {
            File externalFilesDir;
            try {
                externalFilesDir =
                        VelneliaApplication.getInstance().getExternalFilesDir(null);
            } catch (Throwable t) {
                //fall back to the internal files dir if no sdcard.
                externalFilesDir = null;
            }
            String storageDir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() :
                    VelneliaApplication.getInstance().getFilesDir().getAbsolutePath();
            // For example, files dir D and name model.bin give D/model.bin.
            modelPath = storageDir + "/" + modelFileName;
        }
        File modelFile = new File(modelPath);
        // The asset is copied only when nothing exists at the path, so an existing file is reused
        // as is. Parent directories are made first so the copy has a place to write.
        if (!modelFile.exists()) {
            CursorUtils.makeDirs(modelFile.getParent());
            FileUtils2.copyAsset(
                    VelneliaApplication.getInstance().getAssets(), modelFileName, modelPath);
        }
    }

    /**
     * Worker side of MSG_ENHANCE. The listener is told even before init, with dst null, so the
     * task still gets an answer.
     */
    public final void enhanceImageInner(Bitmap bitmap,int filterLevel,int taskId){
        Bitmap dst=null;
        if (!initialized) {
            LogUtils.logError("YoutuScanHelper", "imageEnhanceInner: should init first");
        }else{
            dst=OpenCvNative.getInstance().enhanced(bitmap,filterLevel);
        }
        if (listener!=null){
            listener.onImageEnhanced(bitmap,dst,taskId);
        }

    }

    /**
     * Performs the same enhancement on the caller's thread and returns the result instead of
     * calling the listener.
     */
    public Bitmap enhanceImageSync(Bitmap bitmap,int filterLevel){
        Bitmap dst=null;
        if (!initialized) {
            LogUtils.logError("YoutuScanHelper", "imageEnhanceSync: should init first");
        }else{
            dst=OpenCvNative.getInstance().enhanced(bitmap,filterLevel);
        }
        return dst;
    }

    /**
     * Runs on the worker via MSG_INIT_OPENCV. It returns at once when initialized is already true,
     * so repeated init calls do not restart the native scanner.
     */
    public final void initOpenCv() {
        if (initialized) {
            return;
        }
        if (TextUtils.isEmpty(modelPath)) {
            LogUtils.logError("YoutuScanHelper", "should copy model first.");
        } else {
            // Installs a bridge that sends native log output to LogUtils, one method per level,
            // before the native init runs.
            OcLog.setLog(new LogHandler() {

                @Override
                public int getLevel() {
                    return 1;
                }

                @Override
                public void v(String tag, String msg, Throwable throwable) {
                    LogUtils.logVerboseThrowable(tag, msg, throwable);
                }

                @Override
                public void d(String tag, String msg, Throwable throwable) {
                    LogUtils.logDebugThrowable(tag, msg, throwable);
                }

                @Override
                public void i(String tag, String msg, Throwable throwable) {
                    LogUtils.logInfoThrowable(tag, msg, throwable);
                }

                @Override
                public void w(String tag, String msg, Throwable throwable) {
                    LogUtils.logWarnThrowable(tag, msg, throwable);
                }

                @Override
                public void e(String tag, String msg, Throwable throwable) {
                    LogUtils.logErrorThrowable(tag, msg, throwable);
                }
            });
            initialized=OpenCvNative.getInstance().init(modelPath);
        }
    }

    /**
     * clearPrevious drops detections still waiting in the queue, so with a stream of frames only
     * the newest pending one is searched. A detection already running is not stopped.
     */
    public void detectQuadAsync(Bitmap bitmap,boolean clearPrevious,int taskId){
        if (clearPrevious) {
            handler.removeMessages(MSG_DETECT_QUAD);
        }
        Message.obtain(handler, MSG_DETECT_QUAD, taskId, 0, bitmap).sendToTarget();
    }

    public final void detectQuadInner(Bitmap bitmap,int taskId){
        float[] quad=null;
        if (!initialized) {
            LogUtils.logError("YoutuScanHelper", "quadDetectInner: should init first");
        } else {
            quad=OpenCvNative.getInstance().detectQuad(bitmap);
        }
        if (listener!=null){
            listener.onQuadDetected(bitmap,quad,taskId);
        }
    }

    /**
     * Finds the quad of the image on the worker thread; the listener hears onQuadDetected with the
     * image that was searched, scaled down to the screen width first when asked.
     */
    public void process(Bitmap bitmap, boolean scaleToScreenWidth, int taskId) {
        Bitmap src = bitmap;
        int screenWidth = VelneliaApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        if (scaleToScreenWidth && bitmap.getWidth() > screenWidth) {
            // The scaling keeps the aspect ratio. A 2160x3840 image on a 1080-pixel-wide screen
            // gives round(3840 * 0.5) = 1920, so 1080x1920. Narrower images, or a false flag, pass
            // through unscaled.
            int height = Math.round(bitmap.getHeight() * (screenWidth / (float) bitmap.getWidth()));
            src = Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
        }
        detectQuadAsync(src, true, taskId);
    }

    /**
     * Straightens the image along the quad found in it, on the caller's thread. The image comes
     * back as it is when no quad is found, and null before initOpenCv has succeeded.
     */
    public Bitmap crop(Bitmap bitmap, int taskId) {
        if (!initialized) {
            LogUtils.logError("YoutuScanHelper", "crop: should init first");
            return null;
        }
        // Detection and correction run back to back without the queue, and no listener is called.
        float[] quad = OpenCvNative.getInstance().detectQuad(bitmap);
        if (quad == null) {
            return bitmap;
        }
        return OpenCvNative.getInstance().rectCorrect(bitmap, quad);
    }

    public void rectCorrectAsync(Bitmap bitmap,float[] point,int taskId){
        // A Message holds one object, so the bitmap and points travel as a Pair. Unlike detection,
        // pending corrections are not cleared.
        Message.obtain(handler, MSG_RECT_CORRECT, taskId, 0, new Pair<Bitmap, float[]>(bitmap, point)).sendToTarget();
    }

    /**
     * Worker side of MSG_RECT_CORRECT. dst is null before init, and the listener also gets back
     * the points used.
     */
    public final void rectCorrectInner(Bitmap bitmap, float[] point,int taskId) {
        Bitmap dst=null;
        if (!initialized) {
            LogUtils.logError("YoutuScanHelper", "rectCorrectInner: should init first");
        } else {
            dst = OpenCvNative.getInstance().rectCorrect(bitmap, point);
        }
        if (listener!=null){
            listener.onRectCorrected(bitmap,dst,point,taskId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PREPARE_MODEL:
                prepareModel((String) msg.obj);
                break;
            case MSG_INIT_OPENCV:
                initOpenCv();
                // should release looper send on this thread.
                if (msg.arg1 == 1) {
                    quitLooper();
                }
                break;
            case MSG_DETECT_QUAD:
                detectQuadInner((Bitmap)msg.obj,msg.arg1);
                break;
            case MSG_RECT_CORRECT:
                Pair<Bitmap, float[]> pair=(Pair<Bitmap, float[]>) msg.obj;
                rectCorrectInner(pair.first,pair.second,msg.arg1);
                break;
            case MSG_ENHANCE:
                // Here the filter level is read from arg2 and the task id from arg1.
                enhanceImageInner((Bitmap) msg.obj,msg.arg2,msg.arg1);
                break;
        }
        // Returning true marks every message as handled, unknown codes included, so Handler's own
        // handleMessage is not called.
        return true;
    }

    /**
     * Hands the worker looper to LooperUtil.quit; synchronized so that concurrent callers enter
     * one at a time.
     */
    public synchronized void quitLooper() {
        LooperUtil.quit(looper, true);
    }
}
