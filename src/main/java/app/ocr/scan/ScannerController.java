/*
 * Runs OCR tasks for the scan screen and passes each outcome to a ScanListener on the UI thread.
 * Only one task id is tracked, and results for any other id are dropped. startListening creates
 * the callback, which the manager holds only weakly and the field keeps alive, and initializes the
 * manager. startScan then queues a path or an image item, records the id, sets the scan region and
 * starts the request. A result for the current task is stored in pendingArgs and then either
 * delivered by onScanStop after the scan animation is stopped, or passed to the listener directly
 * when the animation is hidden.
 */
package app.ocr.scan;

import android.app.Activity;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.ocr.processor.OcrManager;
import com.qq.qcloud.ai.ocr.ui.ScannerLayout;

import app.thread.ThreadUtil2;

import java.lang.ref.WeakReference;

/**
 * 扫描控制器
 * 负责扫描过程的控制和结果处理
 */
public final class ScannerController implements ScannerLayout.ScannerHandler{
    
    /** 当前任务ID */
    private volatile long taskId = -1;
    /** 待处理的回调参数 */
    private volatile Object[] pendingArgs = new Object[]{Boolean.FALSE,null,null,null,1};
    /** 是否运行中 */
    private volatile boolean running = false;
    /** 宿主Activity */
    private Activity activity;
    /** 扫描动画布局 */
    private final ScannerLayout scannerLayout;
    /** 结果监听器 */
    private ScanListener listener;
    /** 处理器回调 */
    private OcrManager.OcrCallback processorCallback;

    /**
     * 构造函数
     * 
     * @param _activity 宿主Activity
     * @param _listener 扫描结果监听器
     * @param _scannerLayout 扫描动画布局
     */
    public ScannerController(final Activity _activity, final ScanListener _listener, final ScannerLayout _scannerLayout) {
        listener = _listener;
        activity = _activity;
        scannerLayout = _scannerLayout;
        // Registers as the layout's handler, so the layout's scan start and stop events reach this
        // controller.
        scannerLayout.setScannerHandler(this);
    }
    public void cancelTask() {
        // A value of -1 means no task. After cancelTask, hasTask is false, onScanStop delivers
        // nothing, and results still arriving for the old id are dropped.
        if (taskId >= 0) {
            OcrManager.getInstance().cancelRequest(taskId);
            taskId = -1;
        }
    }

    /**
     * Names the flow uses for the steps above: init starts listening, cancel drops the current
     * task, show and hide toggle the scan animation, rebind hands the layout this handler again.
     */
    public void init() {
        startListening();
    }

    public void cancel() {
        cancelTask();
    }

    public void hide() {
        hideScanner();
    }

    public void show() {
        showScanner();
    }

    public void rebind() {
        bindScannerHandler();
    }

    /**
     * True while a recognition task is queued or running.
     */
    public boolean isReady() {
        return hasTask();
    }

    public void hideScanner(){
        scannerLayout.setVisibility(View.GONE);
    }

    public boolean hasTask(){
        return taskId >= 0;
    }

    @Override
    public void onScanStart() {
    }
    
    @Override
    public void onScanStop() {
        // Delivers the stored result only while a task id is set. The slots are then reset to
        // false, nulls and stage 1 in every case, so a stale result is never delivered twice.
        if (taskId >= 0) {
            listener.onResult((Boolean)pendingArgs[0], (String)pendingArgs[1], pendingArgs[2], (String)pendingArgs[3], (Integer)pendingArgs[4]);
        }
        pendingArgs[0] = Boolean.FALSE;
        pendingArgs[3] = pendingArgs[2] = pendingArgs[1] = null;
        pendingArgs[4] = 1;
    }

    public void startListening(){
        // The manager gets only a WeakReference to the callback, and this field is its strong
        // reference. startScan wraps whatever processorCallback holds when it runs, so this method
        // must run first.
        running = true;
        processorCallback = new ScanProcessorCallback(this);
        OcrManager.getInstance().init(activity);
    }

    public void release(){
        cancelTask();
        // Once running is false, the callback ignores late stage and result events. The activity
        // is cleared only after the manager has been released with it.
        running = false;
        processorCallback = null;
        listener = null;
        OcrManager.getInstance().release(activity);
        activity = null;
    }

    private void onProcessResult(long processTaskId, final boolean success, int page, final String path, final String text, final int stage, final Object data){
        // Drops results for a task that has been replaced or cancelled.
        if (processTaskId != taskId) {
            return;
        }
        pendingArgs[0] = success;
        pendingArgs[1] = text;
        pendingArgs[2] = data;
        pendingArgs[3] = path;
        pendingArgs[4] = stage;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the animation is visible, stopScan is called and the stored values wait
                // for onScanStop. Otherwise the result goes straight to the listener, after a
                // second check that the task is still current, since it may have changed before
                // this ran.
                if (scannerLayout.getVisibility() == View.VISIBLE) {
                    scannerLayout.stopScan();
                } else if (listener != null && processTaskId == taskId) {
                    listener.onResult(success, text, data, path, stage);
                }
            }
        });
    }

    private void onProgressUpdate(int processId){
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is null after release, so progress posted late is dropped.
                if (listener != null) {
                    listener.onProgress(processId);
                }
            }
        });
    }

    /**
     * 重新绑定扫描器处理器
     */
    public void bindScannerHandler() {
        scannerLayout.setScannerHandler(this);
    }
    public void showScanner(){
        scannerLayout.setVisibility(View.VISIBLE);
        scannerLayout.startScan();
    }
    /**
     * 开始扫描
     *
     * @param touchPoint     触摸点坐标
     * @param processId      处理ID
     * @param filePath       文件路径
     * @param imageItem      图片项
     * @param padding        填充参数
     * @param rotation       旋转角度
     * @param pdfMul         PDF缩放倍数
     * @param preferOriginal 是否优先使用原始图片
     */
    public void startScan(PointF touchPoint, int processId, String filePath,
                          ListItems.ImageItem imageItem, float[] padding, int rotation,
                          boolean pdfMul, boolean preferOriginal) {
        // A non-empty path wins over the image item. With neither, or when the manager returns a
        // negative id, nothing starts and the listener hears nothing.
        long newTaskId = -1;
        if (!TextUtils.isEmpty(filePath)) {
            newTaskId = OcrManager.getInstance().enqueuePath(processId,filePath,padding,rotation,pdfMul,preferOriginal,new WeakReference<OcrManager.OcrCallback>(processorCallback));
        } else if (imageItem != null) {
            newTaskId = OcrManager.getInstance().enqueueFile(processId,imageItem,new WeakReference<OcrManager.OcrCallback>(processorCallback));
        }
        if (newTaskId >= 0) {
            taskId = newTaskId;
            listener.onStart2();
            // A touch point is rounded to whole pixels to set the scan region; with no touch
            // point, the full scan container is restored.
            if (touchPoint == null) {
                scannerLayout.restoreScanContainer();
            } else {
                scannerLayout.setScanRegion(Math.round(touchPoint.x),Math.round(touchPoint.y));
            }
            // The request starts only after the id is recorded and the layout is set up, so a fast
            // result passes the task id check.
            OcrManager.getInstance().startRequest(newTaskId);
        }
    }

    /**
     * Static and holding the controller weakly, so the manager never keeps the controller alive;
     * events are passed on only while running is true.
     */
    private static class ScanProcessorCallback implements OcrManager.OcrCallback{
        final WeakReference<ScannerController> ref;
        ScanProcessorCallback(ScannerController controller){
            ref = new WeakReference<>(controller);
        }

        @Override
        public void onStart(long taskId) {

        }

        @Override
        public void onStageChanged(int processId) {
            final ScannerController controller = ref == null ? null : ref.get();
            if (controller != null && controller.running) {
                controller.onProgressUpdate(processId);
            }
        }

        @Override
        public void onResult(long processTaskId, final boolean success,final int page,final String text, final String path,final int stage, final Object data) {
            final ScannerController controller = ref == null ? null : ref.get();
            if (controller != null && controller.running) {
                // The manager gives text before path, and onProcessResult takes path before text,
                // so the two are swapped here.
                controller.onProcessResult(processTaskId, success, page, path, text,stage, data);
            }
        }
    }

}
