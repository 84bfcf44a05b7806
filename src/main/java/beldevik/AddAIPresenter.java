/*
 * Runs a document-scan screen that switches between a camera mode (mode 0) and a crop mode (mode
 * 1). It routes bar actions, camera captures, crop results, picked files and loaded results to the
 * camera, crop, gallery and bar views that initViews builds. Pages go into the gallery list. Every
 * page after the first is also submitted to a task queue whose executor enhances it, and whose
 * callbacks refresh that entry and, once the queue is idle, update the save count and pause the
 * camera. Most handlers branch on the shared mode, source and enhanced fields. onCreate must run
 * before any handler that touches the views, and onDestroy detaches and stops the queue.
 */
package beldevik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.scan2.CropPresenter;
import app.scan2.ScanCameraPresenter;
import app.scan2.ScanResultEnhancer;
import app.scan2.ScanResultListView;

import app.image4.ImageUtils;
import app.ocr.scan.BackListener;
import app.thread.ThreadUtil2;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.ai.ocr.ui.BarLayout;
import com.qq.qcloud.ai.ocr.ui.CameraLayout;
import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.ai.scan.ScanDocSaveActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;

import app.permission.AccountPermissionHelper;
import task.dispatch.TaskCallback;
import task.dispatch.ThreadedTaskQueue;
import ui.dialog.AlertDialogFragment;

import taskrunner.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AddAIPresenter implements BarLayout.BarHandler, BackListener, ScanCallback {
    public final AddAIActivity activity;
    public ScanCameraPresenter cameraPresenter;
    public CropPresenter cropPresenter;
    public ScanResultListView galleryPresenter;
    public BarLayout barLayout;
    /**
     * Set to true by onEnhanceDone and to false by enhance. In crop mode it decides whether
     * onSave, onBack, onDetect and onRotate treat the page as already enhanced.
     */
    public boolean enhanced;
    public ThreadedTaskQueue<ScanResult> taskQueue;
    // 0: camera, 1: crop
    public int mode = 0;
    /**
     * Origin of the image being cropped: 0 after resetState, 1 after onImageSelected, 2 after
     * onTextLoaded. startProcessing passes it on and treats 2 as a gallery image.
     */
    public int source = 0;
    /**
     * When true, onResume leaves the camera alone, and backing out of an unenhanced crop finishes
     * the activity instead of returning to the camera.
     */
    public boolean fromNote;

    /**
     * Replaced through setMaxCount; onScanResultAdded stamps it on each new page as its filter id.
     */
    public int maxCount = 10;

    public AddAIPresenter(AddAIActivity activity) {
        this.activity = activity;
        // The queue is built with the main-thread handler, and the executor set next does the
        // enhancement of each submitted page.
        taskQueue = new ThreadedTaskQueue<>(ThreadUtil2.getMainHandler());
        taskQueue.setExecutor(new ScanResultEnhancer());
        // Success and failure are handled the same way: the checked flag is cleared and the entry
        // redrawn. resetState reads that flag to hold back the save count, and onScanResultsLoaded
        // reads it to pick pages to resubmit.
        taskQueue.setCallback(new TaskCallback<ScanResult>() {
            @Override
            public void onSuccess(ScanResult scanResult) {
                scanResult.setChecked(false);
                galleryPresenter.updateResult(scanResult);
            }

            @Override
            public void onFailure(ScanResult scanResult) {
                scanResult.setChecked(false);
                galleryPresenter.updateResult(scanResult);
            }

            @Override
            public void onIdle() {
                barLayout.showSaveCount(galleryPresenter.getResultCount());
                closeCamera();
                showDone();
            }
        });
    }

    /**
     * Every view field used by the handlers is null until this runs; onCreate calls it first.
     */
    public final void initViews() {
        cameraPresenter = new ScanCameraPresenter(this, (CameraLayout) activity.findViewById(R.id.camera_layer), true, false);
        cropPresenter = new CropPresenter(this, (CropLayout) activity.findViewById(R.id.image_layer));

        galleryPresenter = new ScanResultListView(this, (RecyclerView) activity.findViewById(R.id.scan_gallery), activity.getApplicationContext());
        barLayout = (BarLayout) activity.findViewById(R.id.bar_layer);
        barLayout.setBarHandler(this);
    }

    public final void closeCamera() {
        cameraPresenter.pauseCamera();
    }

    @Override
    public void onRetake() {
        cameraPresenter.releaseCamera();
    }

    @Override
    public void onDetect() {
        // Only crop mode detects. Quad detection runs in the background job, and the dialog is
        // dismissed and the quad applied to the crop box only in onPostExecute.
        if (mode == 1) {
            activity.showLoadingDialog(activity.getString(R.string.note_group_doing));
            AsyncJob.execute(new AsyncJob<float[]>() {
                @Override
                public float[] doInBackground(TaskRunner.TaskContext taskContext) {
                    return cropPresenter.detectQuad2();
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext taskContext, float[] quad) {
                    activity.dismissLoadingDialog();
                    cropPresenter.setCropBox2(quad, false);
                }
            });

            // The report is sent right after the job is scheduled, not after detection ends.
            if (enhanced) {
                ReportDispatcher.reportById(4524);
            }
        }
    }

    @Override
    public void onFilter(int type) {
        cameraPresenter.setCameraOrientation(type);
    }

    @Override
    public void onReset() {
        mode = 0;
        cameraPresenter.focusCamera();
    }

    @Override
    public void onFlashSwitched(boolean on) {
        // Treats the flash switch as a focus switch, forwarding to onSwitchCamera, which sets
        // autofocus.
        onSwitchCamera(on);
    }

    @Override
    public void onRotate() {
        // Only in crop mode: reports one of two ids depending on enhanced, then stops the crop.
        if (mode == 1) {
            if (enhanced) {
                ReportDispatcher.reportById(4526);
            } else {
                ReportDispatcher.reportById(45006);
            }
            cropPresenter.stopCrop();
        }
    }

    @Override
    public void onSwitchCamera(boolean open) {
        cameraPresenter.setAutoFocus(open);
    }

    @Override
    public void onCropStart() {
        if (isActivityGone()) {
            return;
        }
        if (mode == 0) {
            cropPresenter.hide();
        }
    }

    @Override
    public void onSave() {
        // An enhanced crop is enhanced again with the current crop points. Otherwise every gallery
        // page is handed to the event tracker and the save screen is opened, with request code
        // 1005.
        if (mode == 1 && enhanced) {
            float[] points = cropPresenter.getCropPoints2();
            enhance(points);
            ReportDispatcher.reportById(4528);
        } else {
            ReportDispatcher.reportById(45022);
            VelneliaApplication.getInstance().getEventTracker().putScanResults(18, galleryPresenter.getResults());
            ScanDocSaveActivity.start(activity, 18, 1005);
        }
    }

    @Override
    public void onActionBgClick() {
        // Taking a picture needs camera mode and permission, and is refused while any page is
        // still queued for enhancement. In crop mode the same running bubble is shown and nothing
        // is captured.
        if (mode == 0 && AccountPermissionHelper.hasPermission()) {
            // still enhancing earlier pages
            if (taskQueue.pendingCount() >= 1) {
                activity.showBubble(R.string.scan_enhance_running);
                return;
            }
            cameraPresenter.takePicture();
        } else if (mode == 1) {
            activity.showBubble(R.string.scan_enhance_running);
        }
    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onEdit() {

    }

    @Override
    public void onAddPage() {
        if (isActivityGone()) {
            return;
        }
        if (mode == 0) {
            ReportDispatcher.reportById(45003);
            activity.openDocumentPicker();
        }
    }

    @Override
    public void onShowLoading(boolean load) {
        if (isActivityGone()) {
            return;
        }
        activity.handleCameraPermission(load);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    public boolean isEnhancing() {
        return false;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void onResume() {
        // Back on screen in camera mode, and not opened from a note, the camera is closed and the
        // state reset so the preview restarts.
        if (!fromNote && mode == 0) {
            cameraPresenter.closeCamera();
            resetState(true);
        }
    }

    @Override
    public void onRotate(int mode) {
        cameraPresenter.setDefaultType(mode);
    }

    @Override
    public void onImageCaptured(Bitmap bitmap, float[] quad, int id) {
        // The id is the mode in which the capture started. For example, a camera capture (id 0)
        // that arrives after onImageSelected set mode to 1 is dropped.
        if (id != mode) {
            return;
        }
        if (mode == 0) {
            cameraPresenter.onQuadDetected(bitmap, quad);
        } else if (mode == 1) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean enhance = false;
                    // Enhancement counts as done at once only for the first page when no quad was
                    // found. Then setCropBox2 gets false as its second argument; in every other
                    // case it gets true.
                    if (getScanCount() == 0 && quad == null) {
                        enhance = true;
                    }

                    if (enhance) {
                        onEnhanceDone();
                    }
                    cropPresenter.setCropBox2(quad, !enhance);
                }
            });
        }
    }

    @Override
    public void onCropApplied(Bitmap source, Bitmap cropped, float[] quad, int id) {
        if (mode == 1) {
            cropPresenter.onCropResult(source, cropped, quad, id);
        }
    }

    @Override
    public void onError(String error, boolean finish) {
        if (isActivityGone()) {
            return;
        }
        activity.showBubbleFail(error);
        if (finish) {
            // The activity finishes 100 ms after the failure bubble rather than at once.
            ThreadUtil2.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 100);
        }
    }

    public void showDone() {
        activity.setupScanGalleryGuide();
    }

    public void showBitmap(Bitmap bitmap, float[] quad, int id) {
        activity.processBitmapWithFloats(bitmap, quad, id);
    }

    public void showResults(ArrayList<ScanResult> items, int reason, boolean openDetail) {
        if (isActivityGone()) {
            return;
        }
        if (openDetail) {
            ReportDispatcher.reportById(45020);
        }
        activity.openScanDetail(items, reason);
    }

    public void onScanResultAdded(ScanResult result) {
        // The filter id is maxCount as text; with the default maxCount of 10 it is "10".
        result.setFilterId(Integer.toString(maxCount));

        // Read before the page is added, so 0 means this result will be the first page.
        boolean first = (getScanCount() == 0);
        if (first) {
            Bitmap bitmap = result.getBitmap();
            if (bitmap != null) {
                //把扫描文件转存到缓存间
                Pair<String, String> paths = ScanResult.newCachePaths(VelneliaApplication.getInstance());
                ImageUtils.compressToFile(bitmap, 100, paths.first, Bitmap.CompressFormat.JPEG);
                result.setScannedLocalPath(paths.first);
            }

            ArrayList<ScanResult> list = new ArrayList<>();
            list.add(result);
            // The first page opens the detail view straight away, with reason 0.
            showResults(list, 0, false);
        }

        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropPresenter.hide();
                // The preview restarts only for later pages; for the first page the camera is
                // closed below, since the detail view is opening.
                if (!first) {
                    cameraPresenter.startPreview();
                }
                galleryPresenter.show();
                mode = 0;
                if (first) {
                    closeCamera();
                }
                barLayout.showSaveCount(0);
                barLayout.showCameraMode(false);
                activity.dismissLoadingDialog();

                // The size is taken before addResult, so 0 again marks the first page. The first
                // page is not queued; an empty message 6 goes to the activity's handler instead,
                // while later pages go to the enhancement queue.
                int size = getScanCount();
                galleryPresenter.addResult(result);
                if (0 == size) {
                    activity.getHandler().sendEmptyMessage(6);
                } else {
                    taskQueue.submit(result);
                }
            }
        });
    }

    @Override
    public void onFileNameChanged(String name) {
        cameraPresenter.showTips(name);
    }

    @Override
    public void onImageSelected(String uri) {
        // A chosen file is cropped: source 1, crop mode, and startProcessing(false) pauses the
        // crop before showing it.
        source = 1;
        activity.setFilePath(uri);
        mode = 1;
        startProcessing(false);
    }

    @Override
    public void onBack(boolean ok) {
        // In crop mode, an enhanced page is enhanced again with no quad. Otherwise it returns to
        // the camera, or finishes if opened from a note.
        if (mode == 1) {
            if (enhanced) {
                enhance(null);
                ReportDispatcher.reportById(4527);
            } else {
                if (fromNote) {
                    activity.finish();
                } else
                    resetState(false);
            }
        } else {
            ReportDispatcher.reportById(45004);
            // With pages already scanned, a confirm dialog carrying the page count is shown; its
            // buttons carry ids 104 and 204. With no pages, the activity finishes directly.
            if (getScanCount() > 0) {
                AlertDialogFragment dialog = AlertDialogFragment.Builder
                        .create()
                        .setMessage(activity.getString(R.string.cancel_scan_word, getScanCount()))
                        .setMessageDesc(activity.getString(R.string.cancel_scan_word2))
                        .setPositiveButton(activity.getString(R.string.cancel_scan_OK), 104)
                        .setNegativeId(204)
                        .build();
                dialog.show(activity.getSupportFragmentManager(), "tag_delete");
            } else {
                ReportDispatcher.reportById(45021);
                activity.finish();
            }
        }
    }

    /**
     * Counts pages from the gallery list, so it depends on initViews having run.
     */
    public int getScanCount() {
        return galleryPresenter.getResults().size();
    }

    /**
     * Order matters: fromNote and the views are set up before the scan thread and crop start, and
     * a note's pages are loaded last into the ready gallery.
     */
    public void onCreate(boolean fromNote, ListItems.NoteItem note) {
        activity.setActiveFlag(false);
        this.fromNote = fromNote;

        initViews();

        cameraPresenter.startScanThread();
        cropPresenter.init();

        if (null != note) {
            galleryPresenter.setResults(note.getScanResults());
        }
    }

    public void onDestroy() {
        this.fromNote = false;

        cameraPresenter.stopScanThread();
        cropPresenter.release();

        // The callback is detached before the queue is stopped.
        taskQueue.setCallback(null);
        taskQueue.stop();
    }

    @Override
    public void onPageSelected(int position) {
        if (isActivityGone()) {
            return;
        }
        activity.setRecognizeType(position, false);
    }

    public void onPageScrolled(int position) {
        cameraPresenter.setCameraOrientation(position);
    }

    public void onNoteSelected(ListItems.NoteItem item) {
    }

    public void onLoadFinished(boolean success) {
        if (isActivityGone()) {
            return;
        }
        if (success) {
            if (mode == 1) {
                cropPresenter.activate(false);
                cameraPresenter.hideCamera();
                galleryPresenter.hide();
            }
        } else {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void deleteScanFiles() {
        // Runs on the shared thread pool and walks the gallery pages there. An enhanced file is
        // always deleted, a raw file only when the source type is not 1, and a scanned file only
        // when its path differs from the raw one.
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                for (ScanResult result : galleryPresenter.getResults()) {
                    String enhanced = result.getEnhancedLocalPath();
                    String raw = result.getRawLocalPath();
                    String scanned = result.getScannedLocalPath();
                    if (!TextUtils.isEmpty(enhanced)) {
                        File file = new File(enhanced);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (result.getSourceType() != 1 && !TextUtils.isEmpty(raw)) {
                        File file = new File(raw);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (!TextUtils.isEmpty(scanned) && !TextUtils.equals(scanned, raw)) {
                        File file = new File(scanned);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns to camera mode with no file and a running preview. The save count is shown only when
     * the gallery has pages and none of them is still checked.
     */
    public final void resetState(boolean activityChanged) {
        mode = 0;
        source = 0;
        activity.setFilePath(null);
        cameraPresenter.startPreview();

        if (!AccountPermissionHelper.hasPermission()) {
            // mode was just set to 0, so onCropStart hides the crop view unless the activity is
            // finishing.
            onCropStart();
        }
        barLayout.showCameraMode(false);

        boolean preview = false;
        List<ScanResult> list = galleryPresenter.getResults();
        int size = list.size();
        for (ScanResult result : list) {
            if (result != null && result.isChecked()) {
                preview = true;
                break;
            }
        }

        if (!preview && size > 0) {
            barLayout.showSaveCount(size);
        }
    }

    /**
     * Starts enhancement: enhanced stays false until onEnhanceDone, and a null quad is passed
     * through as is, as onBack does.
     */
    public final void enhance(float[] quad) {
        if (cropPresenter.isCropShowing()) {
            ReportDispatcher.reportById(4525);
        }

        enhanced = false;
        activity.showLoadingDialog(activity.getString(R.string.scan_enhance_running));
        cropPresenter.setCropBox2(quad, true);
    }

    /**
     * Ends enhancement: marks the page enhanced and shows the cancel/OK bar.
     */
    public final void onEnhanceDone() {
        enhanced = true;
        activity.dismissLoadingDialog();
        barLayout.showCancelOk(true);
    }

    /**
     * Needs a file path or an image item, and otherwise falls back to resetState. With scan false,
     * the crop is paused before the image is shown.
     */
    public final void startProcessing(boolean scan) {
        String filePath = activity.getFilePath();
        if (TextUtils.isEmpty(filePath) && activity.getImageItem() == null) {
            resetState(false);
            return;
        }
        mode = 1;
        activity.showLoadingDialog(activity.getString(R.string.scan_enhance_running));
        boolean gallery = source == 2;
        if (!scan)
            cropPresenter.pauseCrop();
        cropPresenter.show(activity, filePath, source, false, true, gallery, 4);
    }

    public final boolean isActivityGone() {
        // Also true when no activity is held, so the guarded handlers can return early.
        return null == activity || activity.isFinishing();
    }

    /**
     * Non-empty loaded text is used as a file path and cropped as a gallery image (source 2);
     * empty text returns to the camera.
     */
    @Override
    public void onTextLoaded(String text) {
        if (isActivityGone()) {
            return;
        }
        ReportDispatcher.reportById(45018);
        activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(text)) {
            source = 2;
            activity.setFilePath(text);
            startProcessing(false);
        } else {
            resetState(false);
        }
    }

    @Override
    public void onTorchToggled() {
        cameraPresenter.stopCamera();
    }

    public void restoreViews() {
        barLayout.setBarHandler(this);
        cameraPresenter.enableQuadDetect();
        cropPresenter.resetHandler();
    }

    @Override
    public void onPreviewImage(Bitmap bitmap) {
        // Camera frames are searched scaled down; the picture to crop at its own size, as its corners crop it.
        activity.processBitmap(bitmap, mode == 0, mode);
    }

    /**
     * Resumes whichever part matches the current mode; any other mode value does nothing.
     */
    public void onStateChanged() {
        switch (mode) {
            case 0:
                cameraPresenter.resumeCamera();
                break;
            case 1:
                cropPresenter.resetCrop();
                break;
        }
    }

    @Override
    public void onScanResultsLoaded(ArrayList<ScanResult> results) {
        // Checked pages are queued for enhancement before the list replaces the gallery's. A null
        // or empty list resets the camera, and its save count is 0.
        if (null != results && !results.isEmpty()) {
            for (ScanResult result : results) {
                if (result.isChecked()) {
                    taskQueue.submit(result);
                }
            }
        }

        galleryPresenter.setResults(results);

        if (null != results && !results.isEmpty()) {
            showDone();
        } else {
            cameraPresenter.resetCamera();
        }
        barLayout.showSaveCount(results == null ? 0 : results.size());
    }

    // ---- the forms the document scan screen calls ----

    public ListItems.NoteItem noteItem;

    /**
     * The note whose pages are edited; null for a new scan. Set before init.
     */
    public void setNoteItem(ListItems.NoteItem noteItem) {
        // Only stored here.
        this.noteItem = noteItem;
    }

    public void init(boolean fromNote, ListItems.NoteItem note) {
        // Same as onCreate.
        onCreate(fromNote, note);
    }

    public void exit(boolean ok) {
        // Same as onBack.
        onBack(ok);
    }

    public void onPause() {
        // Pausing the screen pauses the camera.
        closeCamera();
    }

    /**
     * Camera permission was just granted: the camera is brought back.
     */
    public void onPermissionGranted() {
        // Returns to camera mode and refocuses the camera.
        onReset();
    }

    /**
     * An image chosen in the browser is cropped like a selected one.
     */
    public void onImageBrowsed(String path) {
        // Takes the same crop path as onImageSelected, so source becomes 1.
        onImageSelected(path);
    }

    /**
     * Each picked photo with a local file becomes a page of the scan.
     */
    public void onPhotosPicked(ArrayList<?> files) {
        // Each entry gives a path either as a CommonItem's local path or as a String. Other
        // entries and empty paths are skipped. Each remaining path becomes a new page with raw
        // type 1, added through onScanResultAdded.
        if (files == null) {
            return;
        }
        for (Object file : files) {
            String path = file instanceof ListItems.CommonItem ? ((ListItems.CommonItem) file).getLocalPath()
                    : file instanceof String ? (String) file : null;
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            ScanResult result = new ScanResult();
            result.setRawLocalPath(path, 1);
            onScanResultAdded(result);
        }
    }
}
