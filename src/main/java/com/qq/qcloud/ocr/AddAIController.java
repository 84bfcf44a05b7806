/*
 * Controls the AI capture screen on behalf of AddAIActivity: it wires the permission and gallery
 * buttons, keeps the image source and the modes that may not be entered, and starts recognition
 * when a picked or file image is present in text or photo search mode. Photo search runs
 * FaceProcessor on its own thread; other recognition is queued on the shared OcrManager under a
 * request id that onDestroy cancels. Results come to onResult, move to the main thread and either
 * go to the screen's search handler or become note text and a title for submitOcr. The constructor
 * looks the views up once and skips any that are missing.
 */
package com.qq.qcloud.ocr;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.ocr.processor.OcrManager;
import com.qq.qcloud.ocr.processor.FaceProcessor;
import com.tencent.component.utils.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import textlayout.TextBox;
import textlayout.TextLine;

/**
 * Drives the AI screen (AddAIActivity): keeps its mode (1 text, 2 capture, 3 photo search, 4 scan),
 * where the image comes from (1 camera, 2 a file or picked image), recognizes the image of the text
 * and search modes and hands the result back to the screen.
 */
class AddAIController implements OcrManager.OcrCallback {
    private final AddAIActivity activity;
    /**
     * Modes that switchMode ignores; a mode added here cannot be entered through it.
     */
    private final Set<Integer> disabledModes = new HashSet<Integer>();
    /**
     * After each accepted mode switch it is visible only when sourceType is 1; it is hidden once
     * the permission is granted.
     */
    private View permissionsContent;
    private TextView tipView;
    private int sourceType;
    private int recMode;
    private boolean flashEnabled;
    private boolean modeSet;
    /**
     * Id of the queued OcrManager request, or -1 when there is none; the face search path never
     * sets it.
     */
    private long requestId = -1;
    private ArrayList<?> scanResults;

    AddAIController(String filePath, ListItems.ImageItem imageItem, AddAIActivity activity) {
        this.activity = activity;
        activity.setFilePath(filePath);
        permissionsContent = activity.findViewById(R.id.permissions_content);
        View tips = activity.findViewById(R.id.guide_tips_arrow);
        // If the layout has no TextView under this id, showTip and hideTip do nothing.
        tipView = tips instanceof TextView ? (TextView) tips : null;
        View request = activity.findViewById(R.id.permissions_request);
        if (request != null) {
            request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAIController.this.activity.checkStoragePermission(false);
                }
            });
        }
        View gallery = activity.findViewById(R.id.scan_gallery);
        if (gallery != null) {
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAIController.this.activity.openGallery();
                }
            });
            // The guide is set up only when the gallery button exists.
            activity.setupGuide();
        }
        // Paired with the release call in onDestroy.
        OcrManager.getInstance().init(activity);
    }

    void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    void disableMode(int mode) {
        disabledModes.add(mode);
    }

    void switchMode(int mode) {
        if (disabledModes.contains(mode)) {
            return;
        }
        // The first mode comes from the launch intent and was reported by the screen already.
        activity.setMode(mode, !modeSet);
        // Set after the call, so only the first accepted switch passes true.
        modeSet = true;
        if (permissionsContent != null) {
            permissionsContent.setVisibility(sourceType == 1 ? View.VISIBLE : View.GONE);
        }
        // A picked image (source 2) switched to mode 3 starts a photo search at once; switching to
        // mode 4, or with the camera as source, only updates the screen.
        if (sourceType == 2 && (mode == 1 || mode == 3) && hasImage()) {
            recognize();
        }
    }

    void setRecMode(int recMode, boolean resumed) {
        this.recMode = recMode;
    }

    void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
        activity.syncFlash();
    }

    void onResume() {
    }

    void onPause() {
    }

    void onDestroy() {
        // Cancels a queued OCR request so its result no longer arrives; a running face search is
        // not tracked and still posts, which onResult drops if the screen is finishing.
        if (requestId >= 0) {
            OcrManager.getInstance().cancelRequest(requestId);
            requestId = -1;
        }
        OcrManager.getInstance().release(activity);
    }

    void onPermissionGranted() {
        if (permissionsContent != null) {
            permissionsContent.setVisibility(View.GONE);
        }
        activity.openGallery();
    }

    void beforeOpenGallery() {
        hideTip();
    }

    void onImagePicked(String imagePath) {
        activity.setFilePath(imagePath);
        // Any picked image makes the source a file from now on, which switchMode checks before
        // recognizing.
        sourceType = 2;
        int mode = activity.getMode();
        if (mode == 1 || mode == 3) {
            recognize();
        } else {
            // In scan mode (4), picking an image switches to text mode, and switchMode then
            // recognizes because the source is now 2, as long as the path is not empty; if mode 1
            // is disabled nothing happens.
            switchMode(1);
        }
    }

    void onScanResults(ArrayList<?> results) {
        scanResults = results;
        // A missing or empty scan result sends the screen back to scan mode.
        if (results == null || results.isEmpty()) {
            switchMode(4);
        }
    }

    /** Deletes the image this screen took, once the user confirmed. */
    void onDeleteConfirmed() {
        String path = activity.getResultImagePath();
        if (!TextUtils.isEmpty(path)) {
            // Only the result image path is deleted; an empty path does nothing.
            new File(path).delete();
        }
    }

    void onBackPressed() {
        activity.finish();
    }

    void showTip(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private boolean hasImage() {
        // Either a file path or an image item given to the screen counts as an image.
        return !TextUtils.isEmpty(activity.getFilePath()) || activity.getImageItem() != null;
    }

    private void recognize() {
        // onResult dismisses this dialog on every outcome unless the screen is already finishing.
        activity.showLoadingDialog(activity.getString(R.string.loading_data));
        if (activity.isModeSearch()) {
            final String path = activity.getFilePath();
            // Search runs off the main thread, and its result takes the same onResult path with -1
            // as the request value, since it has no OcrManager id.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final FaceProcessor.Result result = new FaceProcessor().search(path);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onResult(-1, result.errorCode == 0, result.errorCode, result.errorMessage, path, 0,
                                    result.searchResult);
                        }
                    });
                }
            }, "AIFaceSearch").start();
            return;
        }
        OcrManager manager = OcrManager.getInstance();
        String path = activity.getFilePath();
        // An image item without a file path is queued as an item, otherwise the path is queued;
        // both use type 1 here, whatever the mode.
        if (TextUtils.isEmpty(path) && activity.getImageItem() != null) {
            // The weak reference keeps the queue from holding the controller, and through it the
            // screen, alive.
            requestId = manager.enqueueFile(1, activity.getImageItem(),
                    new WeakReference<OcrManager.OcrCallback>(this));
        } else {
            requestId = manager.enqueuePath(1, path, null, 0, true, true,
                    new WeakReference<OcrManager.OcrCallback>(this));
        }
        // The id is stored before starting, so onDestroy can cancel the request from here on.
        manager.startRequest(requestId);
    }

    @Override
    public void onStart(long rand) {
    }

    @Override
    public void onStageChanged(int stage) {
    }

    @Override
    public void onResult(long rand, final boolean success, final int errorCode, final String errorMessage,
            final String filePath, int resultType, final Object data) {
        // The callback may come on a worker thread, so requestId and all view work are handled on
        // the main thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, even when the screen is finishing, since the request has ended
                // either way.
                requestId = -1;
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingDialog();
                if (!success) {
                    // Failure shows the error message, or the bare error code when the message is
                    // empty, and leaves the screen as it is.
                    activity.showBubble(TextUtils.isEmpty(errorMessage) ? String.valueOf(errorCode) : errorMessage);
                    return;
                }
                if (activity.isModeSearch()) {
                    activity.onSearchResultSelected(data);
                    return;
                }
                activity.setResultImagePath(filePath);
                // A list [TextLine "Total 12", TextBox label "Phone" tag "12345"] becomes "Total
                // 12\nPhone: 12345"; data that is not a List gives empty content.
                String content = toText(data);
                activity.submitOcr(content, makeTitle(content), "");
            }
        });
    }

    /** Recognized lines one per line; card fields as "label: tag" lines. */
    private static String toText(Object data) {
        StringBuilder sb = new StringBuilder();
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                // The separator goes before every item once some text exists, also before an item
                // of another type, which itself adds nothing.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                if (o instanceof TextLine) {
                    sb.append(((TextLine) o).text);
                } else if (o instanceof TextBox) {
                    TextBox box = (TextBox) o;
                    sb.append(box.label);
                    if (!TextUtils.isEmpty(box.tag)) {
                        sb.append(": ").append(box.tag);
                    }
                }
            }
        }
        return sb.toString();
    }

    /** The note title: the first line, at most 20 characters. */
    private static String makeTitle(String content) {
        // "  Shopping list\nmilk" gives "Shopping list"; a first line of 26 letters keeps its
        // first 20; empty content gives an empty title.
        String first = content.trim();
        int lineEnd = first.indexOf('\n');
        if (lineEnd >= 0) {
            first = first.substring(0, lineEnd);
        }
        return first.length() > 20 ? first.substring(0, 20) : first;
    }
}
