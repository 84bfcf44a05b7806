/*
 * Controls AddOcrActivity's recognition flow. init wires the permission and gallery buttons and
 * then either recognizes the file the screen was opened with or shows the permission prompt. A
 * granted permission leads to the gallery, and a picked image comes back through onImagePicked to
 * recognize, which runs FaceProcessor on its own thread for photo search or queues an OcrManager
 * request of the screen's OCR type. onResult moves the outcome to the main thread and passes it to
 * showSearchDetail or, as note text and a title, to submitOcr. init has to run before
 * onPermissionGranted and recognition, because the views and the OcrManager are set up there.
 */
package com.qq.qcloud.ocr;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.ai.ocr.processor.OcrManager;
import com.qq.qcloud.ocr.processor.FaceProcessor;
import com.qq.qcloud.R;
import com.tencent.component.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import textlayout.TextBox;
import textlayout.TextLine;

/**
 * Drives the OCR screen: asks for the storage permission, lets the user pick an image from the
 * gallery, recognizes it (text, business card or photo search by the screen's type) and hands the
 * result back to the screen.
 */
class OcrController implements OcrManager.OcrCallback {
    private final AddOcrActivity activity;
    private View permissionsContent;
    private TextView tipView;
    /**
     * Id of the queued OCR request, or -1 when there is none; face search does not set it.
     */
    private long requestId = -1;

    OcrController(AddOcrActivity activity) {
        this.activity = activity;
    }

    void init(boolean hasFile) {
        // Looked up here, so init must follow the screen's layout; the permission and gallery
        // buttons are used without a null check.
        permissionsContent = activity.findViewById(R.id.permissions_content);
        View tips = activity.findViewById(R.id.guide_tips_arrow);
        tipView = tips instanceof TextView ? (TextView) tips : null;
        activity.findViewById(R.id.permissions_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestPermission(true);
            }
        });
        activity.findViewById(R.id.scan_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openGallery();
            }
        });
        // Released again in onDestroy.
        OcrManager.getInstance().init(activity);
        // A screen opened with a file skips the permission prompt and recognizes at once.
        if (hasFile) {
            permissionsContent.setVisibility(View.GONE);
            recognize();
        } else {
            permissionsContent.setVisibility(View.VISIBLE);
        }
    }

    void onResume() {
    }

    void onPause() {
    }

    void onDestroy() {
        if (requestId >= 0) {
            // Cancels only the queued OCR request; a face search already running still posts, and
            // onResult drops it if the screen is finishing.
            OcrManager.getInstance().cancelRequest(requestId);
            requestId = -1;
        }
        OcrManager.getInstance().release(activity);
    }

    void onPermissionGranted() {
        permissionsContent.setVisibility(View.GONE);
        activity.openGallery();
    }

    void onImagePicked(String imagePath) {
        activity.setFilePath(imagePath);
        // Each picked image is recognized right away with the screen's current type.
        recognize();
    }

    void onBackPressed() {
        activity.finish();
    }

    void showTip(String tip) {
        if (tipView != null) {
            // Only the text changes here; the tip's visibility is left as it is.
            tipView.setText(tip);
        }
    }

    private void recognize() {
        activity.showLoadingDialog(activity.getString(R.string.loading_data));
        if (activity.isPhotoSearchType()) {
            final String path = activity.getFilePath();
            // Search runs off the main thread and reports through onResult with -1 as the request
            // value, since it has no OcrManager id.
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
            }, "OcrFaceSearch").start();
            return;
        }
        OcrManager manager = OcrManager.getInstance();
        String path = activity.getFilePath();
        // An image item without a file path is queued as an item, otherwise the path is queued;
        // both use the screen's OCR type.
        if (TextUtils.isEmpty(path) && activity.getImageItem() != null) {
            // Held weakly, so the queue does not keep the controller and its screen alive.
            requestId = manager.enqueueFile(activity.getOcrType(), activity.getImageItem(),
                    new WeakReference<OcrManager.OcrCallback>(this));
        } else {
            requestId = manager.enqueuePath(activity.getOcrType(), path, null, 0, true, true,
                    new WeakReference<OcrManager.OcrCallback>(this));
        }
        // Stored before starting, so onDestroy can cancel from this point.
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
        // Results may arrive on a worker thread; the screen and requestId are only touched on the
        // main thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, even for a finishing screen, because the request is over.
                requestId = -1;
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingDialog();
                if (!success) {
                    // Shows the error message, or the error code when the message is empty, and
                    // keeps the screen as it is.
                    activity.showBubble(TextUtils.isEmpty(errorMessage) ? String.valueOf(errorCode) : errorMessage);
                    return;
                }
                if (activity.isPhotoSearchType()) {
                    activity.showSearchDetail(data);
                    return;
                }
                activity.setResultImagePath(filePath);
                // [TextLine "Total 12", TextBox label "Phone" tag "12345"] becomes "Total
                // 12\nPhone: 12345"; non-list data gives empty content.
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
                // Any item after text exists is preceded by a newline, even one that adds no text.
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
        // "  Shopping list\nmilk" gives "Shopping list"; a longer first line is cut to its first
        // 20 characters.
        String first = content.trim();
        int lineEnd = first.indexOf('\n');
        if (lineEnd >= 0) {
            first = first.substring(0, lineEnd);
        }
        return first.length() > 20 ? first.substring(0, 20) : first;
    }
}
