/*
 * Runs an OCR screen whose capture and recognition work is handled by an OcrController, while the
 * activity keeps the launch state and connects to the rest of the app. Launch extras carry an
 * optional image path or image item, an OCR type (1 when absent, 2 tested by isBusinessCardType, 3
 * tested by isPhotoSearchType) and a return-result flag. onCreate reads these extras and tells the
 * controller whether an input image already exists. The controller then calls back into
 * package-private methods to open the gallery, request permissions, show search details or submit
 * recognized text. Submitting either hands the text back to the caller through setResult or
 * creates a note through FileSystemServiceHelper and opens the note list on success.
 */
package com.qq.qcloud.ocr;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.note.NotePickerGalleryActivity;
import com.qq.qcloud.search.SearchDetailActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.device.DeviceUtils;
import com.tencent.component.utils.ThreadUtils;

import app.action.FileSystemServiceHelper;

import java.io.File;
import java.util.Arrays;

public class AddOcrActivity extends BaseFragmentActivity {

    /**
     * Stops a second submitOcr while one is pending. It is cleared only when note creation fails,
     * because the other outcomes finish the activity.
     */
    private boolean submitting = false;
    /**
     * Created together with the activity, and receives every lifecycle event and back press
     * forwarded below.
     */
    private OcrController controller = new OcrController(this);

    private String filePath;
    private ListItems.ImageItem imageItem;
    /**
     * When a result is returned, this path wins over filePath as the image reported to the caller.
     */
    private String resultImagePath;
    private int ocrType;
    /**
     * Only startInternalForResult sets this extra, so plain launches finish without returning OCR
     * text.
     */
    private boolean returnResult;

    /**
     * Each extra is added only when present, and a file that does not exist on disk is dropped. A
     * null ocrType leaves the extra out, so onCreate falls back to type 1.
     */
    private static void startInternal(Context context, File file, ListItems.ImageItem imgItem, Integer ocrType) {
        Intent intent = new Intent(context, AddOcrActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra("intent_key_file_path", file.getAbsolutePath());
        }
        if (imgItem != null) {
            intent.putExtra("intent_key_image_item", imgItem);
        }
        if (ocrType != null) {
            intent.putExtra("intent_key_ocr_type", ocrType);
        }
        context.startActivity(intent);
    }

    /**
     * Same extras as startInternal, plus the return flag. A non-null fragment is preferred so the
     * result reaches that fragment's onActivityResult rather than the activity's.
     */
    private static void startInternalForResult(Activity activity, Fragment fragment, int requestCode, File file,
            ListItems.ImageItem imgItem, Integer ocrType) {
        Intent intent = new Intent(activity, AddOcrActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra("intent_key_file_path", file.getAbsolutePath());
        }
        if (imgItem != null) {
            intent.putExtra("intent_key_image_item", imgItem);
        }
        if (ocrType != null) {
            intent.putExtra("intent_key_ocr_type", ocrType);
        }
        intent.putExtra("intent_key_return_result", true);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_add_ocr);

        final Intent intent = getIntent();
        filePath = intent.getStringExtra("intent_key_file_path");
        imageItem = intent.getParcelableExtra("intent_key_image_item");
        ocrType = intent.getIntExtra("intent_key_ocr_type", 1);
        returnResult = intent.getBooleanExtra("intent_key_return_result", false);
        submitting = false;
        resultImagePath = null;
        if (isPhotoSearchType()) {
            // 1 and 2 alternate the two photo search tips
            getHandler().sendEmptyMessage(1);
        }
        // A local path on the image item replaces any file path, and the item is cleared so only
        // one input source remains. For example, an item with local path "/a.jpg" leaves filePath
        // "/a.jpg" and imageItem null.
        if (imageItem != null) {
            String thumbPath = imageItem.getLocalPath();
            if (!TextUtils.isEmpty(thumbPath)) {
                filePath = thumbPath;
                imageItem = null;
            }
        }

        // True for a non-empty path or for an item kept because it had no local path.
        boolean hasFile = !TextUtils.isEmpty(filePath) || (imageItem != null);
        controller.init(hasFile);
    }

    /**
     * Each lifecycle callback calls super first and then forwards to the controller.
     */
    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    protected void handleMsg(Message msg) {
        // Each message shows one tip and schedules the other 5000 ms later, so the tips swap every
        // five seconds: message 1 at 0 s, message 2 at 5 s, message 1 again at 10 s.
        switch (msg.what) {
            case 1:
                controller.showTip(getString(R.string.take_picture_search));
                getHandler().sendEmptyMessageDelayed(2, 5000);
                break;
            case 2:
                controller.showTip(getString(R.string.keep_photo_clear));
                getHandler().sendEmptyMessageDelayed(1, 5000);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns here, including results for request codes that would otherwise
        // go to super.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 1000 comes from openGallery. An empty or missing IMAGE_PATH is ignored, and
            // the controller is not called.
            case 1000:
                String imagePath = data.getStringExtra("IMAGE_PATH");
                if (!TextUtils.isEmpty(imagePath)) {
                    controller.onImagePicked(imagePath);
                }
                break;
            // A successful result for request 1001 closes this screen as well.
            case 1001:
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions, @NonNull boolean[] granted) {
        // Only the two OCR request codes are handled here. The booleans are converted to platform
        // grant codes, so {true, false} becomes {PERMISSION_GRANTED, PERMISSION_DENIED}.
        if (requestCode != 1002 && requestCode != 1003) {
            super.onRequestPermissionsHasGranted(requestCode, permissions, granted);
            return;
        }
        int[] grantResults = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            grantResults[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    void handlePermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        LogUtils.info("AddOcrActivity",
                "onRequestPermissionsResult: requestCode=" + requestCode + ", permissions=" + Arrays
                        .toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));
        switch (requestCode) {
            case 1003:
            case 1002:
                // Only the first entry is checked. An empty array counts as denied.
                boolean allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                String permission = (requestCode == 1003) ? "" : "";

                // 动态申请失败
                if (allGranted && !TextUtils.isEmpty(permission) && (PermissionChecker.checkSelfPermission(getApplicationContext(), permission)
                        != PermissionChecker.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                        permission) != PermissionChecker.PERMISSION_GRANTED)) {
                    allGranted = false;
                }

                // A denial shows the bubble and finishes 100 ms later, so the message is shown
                // before the screen closes.
                if (allGranted) {
                    controller.onPermissionGranted();
                } else {
                    showBubble(getString(R.string.ocr_permission_request));
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
                break;
            default:
                super.onRequestPermissionsHasGranted(requestCode, permissions, new boolean[0]);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the controller alone decides what back does.
        controller.onBackPressed();
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    String getFilePath() {
        return filePath;
    }

    ListItems.ImageItem getImageItem() {
        return imageItem;
    }

    void setResultImagePath(String resultImagePath) {
        this.resultImagePath = resultImagePath;
    }

    String getResultImagePath() {
        return resultImagePath;
    }

    void setOcrType(int ocrType) {
        this.ocrType = ocrType;
    }

    int getOcrType() {
        return ocrType;
    }

    boolean isBusinessCardType() {
        return ocrType == 2;
    }

    boolean isPhotoSearchType() {
        return ocrType == 3;
    }

    boolean isReturnResult() {
        return returnResult;
    }

    /**
     * The picked image comes back through onActivityResult under request 1000.
     */
    void openGallery() {
        Intent intent = new Intent(this, NotePickerGalleryActivity.class);
        intent.putExtra("no_copy", true);
        startActivityForResult(intent, 1000);
    }

    /**
     * true selects the storage app-op and request code 1003; false selects the camera app-op and
     * request code 1002. On Android M and later, when DeviceUtils.shouldCheckAppOps is true, an
     * app-op mode of MODE_IGNORED counts as denied without asking for a rationale.
     */
    void requestPermission(boolean storageOrCamera) {
        final String permission = storageOrCamera ? "" : "";
        boolean denied;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && DeviceUtils.shouldCheckAppOps()) {
            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int result = manager.checkOp((storageOrCamera ? AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE :
                    AppOpsManager.OPSTR_CAMERA), android.os.Process.myUid(), getPackageName());
            if (result == AppOpsManager.MODE_IGNORED) {
                denied = true;
            } else {
                denied = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        } else {
            denied = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // A denied outcome shows the bubble and closes the screen 100 ms later. Otherwise the
        // request goes out with the code handled in onRequestPermissionsHasGranted.
        if (denied) {
            showBubble(getString(R.string.ocr_permission_request));
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        } else {
            requestPermissions(storageOrCamera ? 1003 : 1002, new String[] {}, null);
        }
    }

    /**
     * Does nothing unless the type is 3. Callers must pass an ImageSearchResult, because obj is
     * cast. The result is stored in the temp data holder under key 16 before the detail screen
     * opens.
     */
    void showSearchDetail(Object obj) {
        if (ocrType == 3) {
            ImageSearchResult imageSearchResult = (ImageSearchResult) obj;
            VelneliaApplication.getInstance().getTempDataHolder().put(16, obj);
            SearchDetailActivity.start(this, imageSearchResult);
        }
    }

    /**
     * When returnResult is false, the activity finishes without setting a result.
     */
    void finishWithResult() {
        if (returnResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The guard makes repeated taps harmless: only the first call runs until a failed note
     * creation clears the flag.
     */
    void submitOcr(String ocrContent, String ocrImageUrl, String suffix) {
        if (submitting) {
            return;
        }
        submitting = true;

        // The image extra prefers resultImagePath, falls back to filePath and is omitted when both
        // are empty. submitting stays true because the activity finishes.
        if (returnResult) {
            Intent intent = new Intent();
            intent.putExtra("intent_key_ocr_result", ocrContent);
            if (!TextUtils.isEmpty(resultImagePath)) {
                intent.putExtra("intent_key_ocr_image", resultImagePath);
            } else if (!TextUtils.isEmpty(filePath)) {
                intent.putExtra("intent_key_ocr_image", filePath);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The suffix is appended directly, so "Hello" with suffix " (x)" is saved as "Hello
            // (x)".
            String content = ocrContent + suffix;
            ServiceCallback listener = new ServiceCallback(AddOcrActivity.this) {
                @Override
                protected void onReceiveResult(Object ref, int resultCode, PackMap data) {
                    handleResult((AddOcrActivity) ref, resultCode, data);
                }

                protected void handleResult(final AddOcrActivity ref, final int resultCode,
                        final PackMap data) {
                    // The activity is checked here and again on the main thread, because it may
                    // start finishing between the callback and the posted runnable.
                    if (ref == null || ref.isFinishing()) {
                        return;
                    }
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AddOcrActivity.this.isFinishing()) {
                                return;
                            }
                            // resultCode 0 means success: the note list opens and this screen
                            // closes. Otherwise the error code is prepended to the message with no
                            // separator, so 12 and "fail" show as "12fail". submitting is then
                            // cleared so the user can retry.
                            if (resultCode == 0) {
                                NoteListActivity.start(AddOcrActivity.this);
                                AddOcrActivity.this.finish();
                            } else {
                                int errorCode = ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                                errorMsg = errorCode + errorMsg;
                                AddOcrActivity.this.showBubble(errorMsg);
                                submitting = false;
                            }
                        }
                    });
                }
            };

            // Type 2 creates a rich-text note with first argument 2. Every other type creates a
            // note in the root.
            if (ocrType == 2) {
                FileSystemServiceHelper.createRichTextNote(2, ocrImageUrl, content, listener);
            } else {
                FileSystemServiceHelper.createNoteInRoot(ocrImageUrl, content, listener);
            }
        }
    }

    /**
     * A null intent is ignored. When no activity can handle the intent, a bubble is shown instead
     * of starting it.
     */
    void startIntentSafely(Intent intent) {
        if (intent != null) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showBubble(R.string.business_card_no_contacts_application);
            }
        }
    }

    /**
     * Launches with no input, so the OCR type is 1 and the controller is told that no file exists.
     */
    public static void start(Context context) {
        startInternal(context, null, null, null);
    }

    /**
     * Image-only launch. onCreate switches to the item's local path when it has one.
     */
    public static void startWithImage(Context context, ListItems.ImageItem imgItem) {
        startInternal(context, null, imgItem, null);
    }

    /**
     * Sets the return flag, so submitOcr delivers the text through setResult instead of creating a
     * note.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode) {
        startInternalForResult(activity, fragment, requestCode, null, null, null);
    }

    /**
     * Type 3 starts the alternating photo-search tips in onCreate and enables showSearchDetail.
     */
    public static void startPhotoOcr(Context context) {
        startInternal(context, null, null, 3);
    }
}
