/*
 * Runs a camera-to-result recognition flow inside an AddAIActivity by switching between four
 * presenters (camera, crop, scanner, result) and a bar layout. The int state field (0 to 3)
 * decides which layer is shown, which bar appears, and how back, save and resume events are
 * handled. Image data lives in the activity (file path, image item, OCR image path), and this
 * class only reads and updates it there. A typical run is: a photo is taken or an image is
 * selected, startRecognize moves to state 1, the crop presenter recognizes, onStart2 moves to
 * state 2, and onRecognized moves to state 3 or back to state 1. start must run before any other
 * method, because the presenters and barLayout stay null until initLayers creates them.
 */
package beldevik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.ai.ocr.ui.BarLayout;
import com.qq.qcloud.ai.ocr.ui.CameraLayout;
import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.ai.ocr.ui.ResultLayout;
import com.qq.qcloud.ai.ocr.ui.ScannerLayout;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.ImageViewLayout;

import app.ocr.scan.CameraPresenter;
import app.ocr.scan.CropPresenter;
import app.ocr.scan.ResultController;
import app.ocr.scan.ScanListener;
import app.ocr.scan.ScannerController;
import app.permission.AccountPermissionHelper;
import app.thread.ThreadUtil2;

import java.util.ArrayList;

public final class AiOcrFlow implements BarLayout.BarHandler, ScanListener, ScanCallback {
    /**
     * May be null; isInvalid treats a null or finishing activity as a reason for most callbacks to
     * return early.
     */
    public AddAIActivity activity;
    // 0 camera, 1 crop, 2 scanning, 3 result
    public int state = 0;
    // 1 after an image was selected, 2 after a photo was taken
    public int resultSource = 0;
    /**
     * Set by onPictureTaken from isRecognizeMode. refreshBar consumes and clears it, and
     * startRecognize reads it to show a progress bar instead of the start bar.
     */
    public boolean needsRecognize = false;
    /**
     * Set true just before cropPresenter.recognize and cleared by retryScan and reset. While it is
     * true, onSelectPage ignores page changes.
     */
    public boolean recognizing = false;
    /**
     * When true, startRecognize swaps the layers itself, back in state 1 finishes the activity,
     * and resume in state 0 restores into the crop screen.
     */
    public boolean fromNote;
    public BarLayout barLayout;
    public CameraPresenter cameraPresenter;
    public CropPresenter cropPresenter;
    public ScannerController scannerPresenter;
    public ResultController resultPresenter;

    /**
     * Only stores the activity; the presenters are created later by initLayers.
     */
    public AiOcrFlow(AddAIActivity aiActivity) {
        this.activity = aiActivity;
    }

    /**
     * Looks up the five layer views by id and builds new presenters, replacing any presenters from
     * an earlier start call.
     */
    public final void initLayers() {
        this.cameraPresenter = new CameraPresenter(this, (CameraLayout) this.activity.findViewById(R.id.camera_layer), true, false);
        this.cropPresenter = new CropPresenter(this, (CropLayout) this.activity.findViewById(R.id.image_layer));
        this.scannerPresenter = new ScannerController(this.activity, this, (ScannerLayout) this.activity.findViewById(R.id.scanner_layer));
        this.resultPresenter = new ResultController(this.activity, (ResultLayout) this.activity.findViewById(R.id.result_layer), (ImageViewLayout) this.activity.findViewById(R.id.image_panel));
        this.barLayout = (BarLayout) this.activity.findViewById(R.id.bar_layer);
        this.barLayout.setBarHandler(this);
    }

    /**
     * True only with a non-null activity that is not in search mode.
     */
    public boolean isSingleMode() {
        return this.activity != null && !this.activity.isSearchMode();
    }

    public final boolean isInvalid() {
        return this.activity == null || this.activity.isFinishing();
    }

    /**
     * Clears the activity's active flag before the layers exist, then creates the presenters and
     * initializes each one; init must come after initLayers.
     */
    public void start(boolean fromNote, ListItems.NoteItem noteItem) {
        this.activity.setActiveFlag(false);
        this.fromNote = fromNote;
        initLayers();
        this.cameraPresenter.init();
        this.cropPresenter.init();
        this.scannerPresenter.init();
        this.resultPresenter.init();
    }

    /**
     * Releases all four presenters and clears the flags, but leaves state and resultSource as they
     * were.
     */
    public void reset() {
        this.fromNote = false;
        this.recognizing = false;
        this.cameraPresenter.release();
        this.cropPresenter.release();
        this.scannerPresenter.release();
        this.resultPresenter.release();
    }

    /**
     * A non-empty scanId becomes the OCR image path and is scanned with no rectangle (null, angle
     * 0, both flags false). Otherwise the original file path is scanned with the detected
     * rectArray, angle and shape flags.
     */
    public void onScanResult(String scanId, PointF rectWH, float[] rectArray, int angle, boolean hasRect, boolean quadrilateral, boolean formChanged) {
        if (isInvalid()) {
            return;
        }
        if (formChanged) {
            ReportDispatcher.reportById(45008);
        }
        this.activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(scanId)) {
            this.activity.setOcrImagePath(scanId);
            this.scannerPresenter.startScan(rectWH, this.activity.getType(), this.activity.getOcrImagePath(), this.activity.getImageItem(), null, 0, false, false);
        } else {
            this.scannerPresenter.startScan(rectWH, this.activity.getType(), this.activity.getFilePath(), this.activity.getImageItem(), rectArray, angle, hasRect, quadrilateral);
        }
    }

    /**
     * Acts only in state 1. It shows the crop layer over the hidden camera, then shows either a
     * progress bar with recognition or the start bar.
     */
    public void refreshBar() {
        if (isInvalid()) {
            return;
        }
        if (this.state == 1) {
            this.cropPresenter.show(true);
            this.cameraPresenter.hide();
            if (this.needsRecognize) {
                this.barLayout.showProgress(this.activity.getString(this.activity.isSearchMode() ? R.string.face_ocr_running : R.string.ocr_running));
                // The 10 ms delay lets the progress bar appear before recognition begins.
                // needsRecognize is cleared right away so a second refreshBar cannot schedule
                // another run.
                ThreadUtil2.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AiOcrFlow.this.recognizing = true;
                        AiOcrFlow.this.cropPresenter.recognize();
                    }
                }, 10L);
                this.needsRecognize = false;
            } else {
                // For example, type 2 with resultSource 1 gives true, type 2 with resultSource 2
                // gives false, and type 3 always gives false.
                boolean cropMode = this.activity.getType() != 3 && (this.resultSource == 0 || this.resultSource == 1);
                this.barLayout.showStartBar(!this.activity.isSearchMode() && !this.activity.isRecognizeMode(), getActivity().getString(this.activity.isSearchMode() ? R.string.start_search : R.string.ocr_start), cropMode);
            }
        }
    }

    /**
     * Hands the back action to the presenter of the current screen; the scanning state 2 ignores
     * it.
     */
    public void onBack() {
        switch (this.state) {
            case 0:
                this.cameraPresenter.onCancelFocus();
                return;
            case 1:
                this.cropPresenter.onBack();
                return;
            case 3:
                this.resultPresenter.onBack();
                return;
            default:
                return;
        }
    }

    /**
     * Sets state to 0 before onScanReset is called, so that method's state check passes and the
     * crop layer is hidden when the account lacks permission.
     */
    public final void resetState(boolean z) {
        this.state = 0;
        this.resultSource = 0;
        this.activity.setFilePath(null);
        this.cameraPresenter.reset();
        if (!AccountPermissionHelper.hasPermission()) {
            onScanReset();
        }
        this.scannerPresenter.hide();
        this.resultPresenter.hide();
        this.barLayout.showCameraBar(this.activity.isSearchMode());
        this.barLayout.refresh();
    }

    /**
     * Needs either a file path or an image item; with neither, it falls back to the camera screen.
     * It clears the OCR image path so that an earlier result image is not reused.
     */
    public final void startRecognize(boolean restore) {
        String filePath = this.activity.getFilePath();
        ListItems.ImageItem imageItem = this.activity.getImageItem();
        if (TextUtils.isEmpty(filePath) && imageItem == null) {
            resetState(false);
            return;
        }
        this.state = 1;
        this.activity.setOcrImagePath(null);
        boolean cropMode = false;
        // Only the note flow swaps the camera and crop layers here; otherwise refreshBar does this
        // in state 1.
        if (this.fromNote) {
            this.cameraPresenter.hide();
            this.cropPresenter.show(restore);
        }
        this.scannerPresenter.hide();
        this.resultPresenter.hide();
        int type = this.activity.getType();
        if (type != 3) {
            cropMode = this.resultSource == 0 || this.resultSource == 1;
        }
        if (this.fromNote) {
            if (this.needsRecognize) {
                this.barLayout.showProgress(this.activity.getString(this.activity.isSearchMode() ? R.string.face_ocr_running : R.string.ocr_running));
            } else {
                this.barLayout.showStartBar(!this.activity.isSearchMode() && !this.activity.isRecognizeMode(), getActivity().getString(this.activity.isSearchMode() ? R.string.start_search : R.string.ocr_start), cropMode);
            }
        }
        this.barLayout.refresh();
        // Loads the image item if there is one, else the file path. The fourth argument is false
        // for type 3, or for type 2 with a taken photo; the fifth is true only for a taken photo
        // outside type 3. For example, type 1 with resultSource 2 gives true, true, and type 2
        // with resultSource 1 gives true, false.
        this.cropPresenter.load(this.activity, imageItem == null ? filePath : imageItem, cropMode, (type == 3 || (type == 2 && this.resultSource == 2)) ? false : true, (type == 3 || this.resultSource != 2) ? false : true, true, type);
    }

    /**
     * Always clears recognizing, but enters state 2 only when the scanner reports ready; otherwise
     * the state and the layers stay unchanged.
     */
    public final void retryScan(boolean z) {
        this.recognizing = false;
        if (this.scannerPresenter.isReady()) {
            this.state = 2;
            this.cameraPresenter.hide();
            this.cropPresenter.show(false);
            this.scannerPresenter.show();
            this.resultPresenter.hide();
            this.barLayout.showProgress(this.activity.getString(this.activity.isSearchMode() ? R.string.face_ocr_running : R.string.ocr_running));
            this.barLayout.refresh();
        }
    }

    /**
     * onResume passes true, so saved content reopens in edit mode with the save bar. onRecognized
     * passes false, so a fresh result shows the back bar.
     */
    public final void showResult(boolean z) {
        this.state = 3;
        this.cameraPresenter.hide();
        this.cropPresenter.hide();
        this.scannerPresenter.hide();
        this.resultPresenter.show(this.activity, z);
        if (z && this.resultPresenter.isShowingContent()) {
            showSaveBar();
        } else {
            showBackBar(false);
        }
    }

    public final void showSaveBar() {
        boolean isRecognizeMode = this.activity.isRecognizeMode();
        // In recognize mode the labels are save-contact and complete; otherwise they are copy,
        // plus insert-note when returning a result or save-note when not.
        this.barLayout.showResultBar(true, this.activity.getString(isRecognizeMode ? R.string.ocr_bar_layout_save_contact : R.string.copy), this.activity.getString(isRecognizeMode ? R.string.complete_text : this.activity.isReturnResult() ? R.string.ocr_insert_note : R.string.ocr_save_note), this.activity.getString(R.string.ocr_cancel));
        this.resultPresenter.enterEditMode();
    }

    public final void showBackBar(boolean z) {
        this.barLayout.showResultBar(false, this.activity.getString(this.activity.isRecognizeMode() ? R.string.ocr_bar_layout_save_contact : R.string.copy), this.activity.getString(this.activity.isReturnResult() ? R.string.ocr_insert_note : R.string.ocr_save_note), this.activity.getString(R.string.back_btn_text));
        this.resultPresenter.exitEditMode(z);
    }

    /**
     * Returns null once the activity is gone; otherwise the activity crops the bitmap with the
     * value 10.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        if (isInvalid()) {
            return null;
        }
        return this.activity.cropBitmap(bitmap, 10);
    }

    /**
     * Attaches this flow again as the bar's handler and rebinds each presenter, without changing
     * state.
     */
    public void rebind() {
        this.barLayout.setBarHandler(this);
        this.cameraPresenter.rebind();
        this.cropPresenter.rebind();
        this.scannerPresenter.rebind();
        this.resultPresenter.rebind();
    }

    public void setPreviewZoom(int i) {
        this.cameraPresenter.setZoom(i);
    }

    /**
     * Bar back button. State 0 reports and finishes. State 1 finishes in the note flow, or else
     * rebuilds the flow and returns to the camera. State 2 cancels the scan and returns to crop.
     * State 3 first lets the result presenter handle it, then leaves edit mode or returns to crop.
     */
    @Override
    public void onBack(boolean z) {
        switch (this.state) {
            case 0:
                ReportDispatcher.reportById(45004);
                this.activity.finishWithResult();
                return;
            case 1:
                if (this.fromNote) {
                    this.activity.finishWithResult();
                    return;
                }
                // start clears fromNote and the activity's active flag, so search mode syncs the
                // flag again after resetState.
                start(false, null);
                resetState(false);
                if (this.activity.isSearchMode()) {
                    this.activity.syncActiveFlag();
                    return;
                }
                return;
            case 2:
                this.scannerPresenter.cancel();
                startRecognize(false);
                return;
            case 3:
                if (!this.resultPresenter.handleBack()) {
                    if (this.resultPresenter.isShowingContent()) {
                        showBackBar(z);
                        return;
                    }
                    ReportDispatcher.reportById(45011);
                    startRecognize(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Stage 2 shows the face-search text and stage 1 the face-OCR text; any other value leaves the
     * bar unchanged.
     */
    @Override
    public void onProgress(int i) {
        if (i == 2) {
            this.barLayout.showProgress(this.activity.getString(R.string.face_search_running));
        } else if (i == 1) {
            this.barLayout.showProgress(this.activity.getString(R.string.face_ocr_running));
        }
    }

    /**
     * Works only on the camera screen. Type 3 reports an extra event, and then the document picker
     * opens rather than the camera.
     */
    public void onTakePhoto() {
        if (!isInvalid() && this.state == 0) {
            ReportDispatcher.reportById(45003);
            if (this.activity.getType() == 3) {
                ReportDispatcher.reportById(45015);
            }
            this.activity.openDocumentPicker();
        }
    }

    /**
     * Ignored during recognition so the recognize type cannot change partway through.
     */
    public void onSelectPage(int i) {
        if (!isInvalid() && !this.recognizing) {
            this.activity.setRecognizeType(i, false);
        }
    }

    public int getSourceType() {
        return 0;
    }

    @Override
    public void onRetake() {
        this.cameraPresenter.retake();
    }

    /**
     * Forwards to the activity's camera-permission handler unless the activity is gone.
     */
    public void setFlashEnabled(boolean z) {
        if (!isInvalid()) {
            this.activity.handleCameraPermission(z);
        }
    }

    @Override
    public void onRotate(int i) {
        this.cameraPresenter.setZoom(i);
    }

    @Override
    public void onFilter(int i) {
        this.cameraPresenter.applyFilter(i);
    }

    /**
     * Only in crop state. The loading dialog shown here is dismissed by onImageCaptured when the
     * crop points arrive.
     */
    @Override
    public void onDetect() {
        if (this.state == 1) {
            this.activity.showLoadingDialog(this.activity.getString(R.string.note_group_doing));
            this.cropPresenter.detect();
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Reads the activity's active flag, not activity.isSearchMode(). start sets this flag to
     * false.
     */
    public boolean isSearchMode() {
        return this.activity.isActiveFlag();
    }

    @Override
    public void onImageCaptured(Bitmap bitmap, float[] rectArray, int state) {
        if (state != this.state) {
            return;
        }
        if (state == 1) {
            this.activity.dismissLoadingDialog();
            this.cropPresenter.setCropPoints(rectArray);
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        this.resultSource = 1;
        this.activity.setFilePath(imagePath);
        this.state = 1;
    }

    public void onScanStart() {
        if (!isInvalid()) {
            retryScan(false);
        }
    }

    /**
     * In search mode the requested flag is also stored on the activity before the camera switches.
     */
    @Override
    public void onSwitchCamera(boolean z) {
        if (this.activity.isSearchMode()) {
            this.activity.setRequestedFlag(z);
        }
        this.cameraPresenter.switchCamera(z);
    }

    public void onOrientation(int i) {
    }

    @Override
    public void onCropApplied(Bitmap bitmap, Bitmap bitmap2, float[] rectArray, int angle) {
    }

    /**
     * Rotation applies only on the crop screen, with an extra report for type 3.
     */
    @Override
    public void onRotate() {
        if (this.state == 1) {
            ReportDispatcher.reportById(45006);
            if (this.activity.getType() == 3) {
                ReportDispatcher.reportById(45014);
            }
            this.cropPresenter.rotate();
        }
    }

    @Override
    public void onFlashSwitched(boolean z) {
        onSwitchCamera(z);
    }

    @Override
    public void onEdit() {
        ReportDispatcher.reportById(45009);
        showSaveBar();
    }

    /**
     * In crop state it starts recognition behind a non-cancelable dialog. In result state,
     * recognize mode with content only leaves edit mode; any other case submits the share text,
     * title and HTML.
     */
    @Override
    public void onSave() {
        switch (this.state) {
            case 1:
                ReportDispatcher.reportById(45007);
                this.activity.showLoadingDialog(this.activity.getString(R.string.ocr_photo_processing), false);
                this.recognizing = true;
                this.cropPresenter.recognize();
                return;
            case 3:
                if (this.activity.isRecognizeMode() && this.resultPresenter.isShowingContent()) {
                    showBackBar(true);
                    return;
                } else {
                    ReportDispatcher.reportById(45010);
                    this.activity.submitOcrResult(this.resultPresenter.getShareContent(), this.resultPresenter.getResultTitle(), this.resultPresenter.getHtmlContent());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * On success in search mode, the activity receives the result and the flow returns to crop.
     * Otherwise the recognize type is stored and the result shown. On failure, the OCR path is
     * cleared, an error is shown without finishing, and the flow returns to crop.
     */
    public void onRecognized(boolean success, String ocrImagePath, Object result, String errorMessage, int recognizeType) {
        if (isInvalid()) {
            return;
        }
        if (success) {
            if (this.activity.isSearchMode()) {
                this.activity.onSearchResult(result);
                startRecognize(false);
            } else {
                this.activity.setRecognizeType(recognizeType, true);
                if (!TextUtils.isEmpty(ocrImagePath)) {
                    this.activity.setOcrImagePath(ocrImagePath);
                }
                String imagePath = this.activity.getOcrImagePath();
                // For example, if recognition returned an empty path after startRecognize had
                // cleared the OCR path, the result shows the original file path.
                this.resultPresenter.setResult(TextUtils.isEmpty(imagePath) ? this.activity.getFilePath() : imagePath, this.activity.getImageItem(), this.activity.isRecognizeMode(), result);
                showResult(false);
            }
        } else {
            this.activity.setOcrImagePath(null);
            showError(errorMessage, false);
            startRecognize(false);
        }
    }

    /**
     * Marks the image as a taken photo and, in recognize mode, requests immediate recognition. An
     * empty path means the capture failed and returns to the camera.
     */
    public void onPictureTaken(String path) {
        if (isInvalid()) {
            return;
        }
        ReportDispatcher.reportById(45005);
        this.activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(path)) {
            this.resultSource = 2;
            this.activity.setFilePath(path);
            this.needsRecognize = this.activity.isRecognizeMode();
            startRecognize(false);
        } else {
            resetState(false);
        }
    }

    /**
     * Returns to state 0 and restarts the camera, without touching the bar or the other layers.
     */
    @Override
    public void onReset() {
        this.state = 0;
        this.cameraPresenter.restart();
    }

    /**
     * Recognize mode opens the result's share intent; other modes copy the plain text to the
     * clipboard.
     */
    @Override
    public void onCopy() {
        if (this.activity.isRecognizeMode()) {
            ReportDispatcher.reportById(45012);
            this.activity.startIntentSafely(this.resultPresenter.getShareIntent());
            return;
        }
        ReportDispatcher.reportById(45037);
        this.activity.copyToClipboard(this.resultPresenter.getPlainText());
    }

    /**
     * Captures only on the camera screen with account permission. The dialog shown first is
     * dismissed in onPictureTaken.
     */
    @Override
    public void onActionBgClick() {
        if (this.state == 0 && AccountPermissionHelper.hasPermission()) {
            this.activity.showLoadingDialog(this.activity.getString(R.string.ocr_photo_processing), false);
            this.cameraPresenter.capture();
        }
    }

    @Override
    public void onFileNameChanged(String path) {
        this.cameraPresenter.setFileName(path);
    }

    /**
     * The bubble appears only while the activity is alive.
     */
    public void showError(String message, boolean finishActivity) {
        if (!isInvalid()) {
            this.activity.showBubbleFail(message);
            if (finishActivity) {
                // When finishActivity is true the activity finishes 100 ms after the failure bubble
                // is shown. isInvalid is not checked again at that point.
                ThreadUtil2.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AiOcrFlow.this.activity.finish();
                    }
                }, 100L);
            }
        }
    }

    /**
     * Rebuilds the screen that belongs to the saved state, restoring the activity's state before
     * any crop screen.
     */
    @Override
    public void onResume() {
        switch (this.state) {
            case 0:
                if (this.fromNote) {
                    this.activity.restoreState();
                    startRecognize(true);
                    return;
                } else {
                    // The camera resumes before resetState so that reset applies to a running
                    // preview.
                    this.cameraPresenter.onResume();
                    resetState(true);
                    return;
                }
            case 1:
                this.activity.restoreState();
                startRecognize(true);
                return;
            case 2:
                retryScan(true);
                return;
            case 3:
                showResult(true);
                return;
            default:
                return;
        }
    }

    public void onFlashToggled() {
        this.cameraPresenter.toggleFlash();
    }

    /**
     * Passes the current state along, so the activity can tell which screen the bitmap came from.
     */
    public void onBitmapCaptured(Bitmap bitmap) {
        if (!isInvalid()) {
            this.activity.processBitmap(bitmap, true, this.state);
        }
    }

    @Override
    public void onScanResultsLoaded(ArrayList<ScanResult> arrayList) {
    }

    /**
     * Hides the crop layer only on the camera screen.
     */
    public void onScanReset() {
        if (!isInvalid() && this.state == 0) {
            this.cropPresenter.hide();
        }
    }

    public void onCropChanged() {
    }

    // ---- the scanner's listener ----

    @Override
    public void onStart2() {
        // The scanner's start event moves the flow into the scanning state through retryScan.
        onScanStart();
    }

    @Override
    public void onResult(boolean success, String content, Object data, String path, int stage) {
        // Reorders the arguments: the scanner's content becomes the error message, path becomes
        // the OCR image path, and stage becomes the recognize type.
        onRecognized(success, path, data, content, stage);
    }

    // ---- the scan screen's callback ----

    /**
     * The flow keeps one picture in the activity, not a set of scan pages, so nothing is stored
     * to delete.
     */
    @Override
    public void deleteScanFiles() {
    }

    @Override
    public void onTorchToggled() {
        // Forwards the torch toggle to the camera presenter.
        onFlashToggled();
    }

    // ---- what the camera and crop presenters report ----

    /**
     * The camera saved a photo to the given path.
     */
    public void showText(String path) {
        // Treated as a finished capture with the given path.
        onPictureTaken(path);
    }

    /**
     * The flow shows no focus state.
     */
    public void onQuadDetected(boolean success) {
    }

    /**
     * Once the preview runs, the crop layer is taken off the camera screen.
     */
    public void onPreviewReady() {
        onScanReset();
    }

    /**
     * Handled like a page selection, so it is ignored during recognition.
     */
    public void onTypeChanged(int type) {
        onSelectPage(type);
    }

    /**
     * Face detection runs only on the camera screen of the face search.
     */
    public boolean isReady() {
        return !isInvalid() && this.state == 0 && this.activity.isSearchMode();
    }

    /**
     * Shows or dismisses the non-cancelable processing dialog, unless the activity is gone.
     */
    public void setLoading(boolean loading) {
        if (isInvalid()) {
            return;
        }
        if (loading) {
            this.activity.showLoadingDialog(this.activity.getString(R.string.ocr_photo_processing), false);
        } else {
            this.activity.dismissLoadingDialog();
        }
    }

    /**
     * Handled the same way as a captured bitmap.
     */
    public void onBitmapReady(Bitmap bitmap) {
        onBitmapCaptured(bitmap);
    }
}
