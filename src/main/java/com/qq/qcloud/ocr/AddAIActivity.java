/*
 * Runs a camera and image recognition screen whose behaviour is set by an integer mode (1, 2, 3 or
 * 4), and hands almost all of the work to an AddAIController built in onCreate. The static launch
 * helpers put a file path, image item, type and, for result callers, note and return flags into
 * the Intent. onCreate reads those extras back, picks the starting mode, and the controller then
 * calls back through the package-private accessors below. Handler messages 1 to 7 rotate on-screen
 * tips for each mode, and message 100 opens a dialog whose buttons come back through
 * onDialogClick. Recognised text either goes back to the caller as an Intent result or is posted
 * as a note through ExploreNotifier, and resultDelivered blocks a second submission while one is
 * in flight.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.ScanDetailActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.helper.ExploreHelper;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.note.NotePickerGalleryActivity;
import com.qq.qcloud.search.SearchDetailActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ExploreNotifier;
import com.qq.qcloud.service.ConnectionManager;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.ConfigUtils;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.device.DeviceUtils;
import com.qq.qcloud.widget.GuideView;
import com.qq.qcloud.widget.ActivityPopupWindow;
import com.qq.qcloud.widget.PopupController;
import com.tencent.component.utils.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AddAIActivity extends BaseFragmentActivity {
    /**
     * Static, so it is shared by every instance and keeps counting across launches; in mode 1 an
     * even value picks the recommend tip and an odd value picks the limit tip.
     */
    private static long tipCounter = 0;
    /**
     * Set when message 6 shows the longer scan tip; message 7 then skips its second tip so the two
     * do not overlap.
     */
    private boolean tipShown = false;
    private AddAIController ocrController;
    private String filePath;
    private int mode;
    private boolean returnResult;
    /**
     * Guards submitOcr so that only one submission runs; it is cleared again only when adding the
     * note fails.
     */
    private boolean resultDelivered = false;
    private ListItems.ImageItem imageItem;
    private boolean isFromNote;
    /**
     * flashRequested is the flash state that was asked for, and flashActive is the state last
     * pushed to the controller; setMode compares the two to decide whether to call
     * setFlashEnabled.
     */
    private boolean flashRequested;
    private boolean flashActive;
    /**
     * Mirrors onResume/onPause and is passed to setRecMode, so the controller knows whether the
     * screen is in the foreground.
     */
    private boolean resumed;
    private String resultImagePath;
    private View galleryButton;
    /**
     * Fetched once in onCreate and passed to openExploreCenterForResult when the req_face dialog's
     * positive button (id 10) is pressed.
     */
    private String verifyToken;
    /**
     * Registered with ConnectionManager each time setMode enters search mode 3; its success branch
     * can post message 100.
     */
    private ServiceCallback connectionListener;

    public static void start(Context context) {
        launch(context, null, null, null);
    }

    public static void startWithImage(Context context, ListItems.ImageItem imageItem) {
        launch(context, null, imageItem, null);
    }

    public static void startForResult(Activity activity, Fragment fragment, int requestCode) {
        launchForResult(activity, fragment, requestCode, null, null, null);
    }

    public static void startSearch(Context context) {
        // Type 3 is the search mode that initOcrController and setMode check for.
        launch(context, null, null, 3);
    }

    /**
     * Extras are added only when present, and a file only when it exists on disk; with no type
     * extra, onCreate falls back to mode 4.
     */
    private static void launch(Context context, File file, ListItems.ImageItem imageItem, Integer type) {
        Intent intent = new Intent(context, AddAIActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra("intent_key_file_path", file.getAbsolutePath());
        }
        if (imageItem != null) {
            intent.putExtra("intent_key_image_item", imageItem);
        }
        if (type != null) {
            intent.putExtra("intent_key_type", type);
        }
        context.startActivity(intent);
    }

    /**
     * Always sets the from-note and return-result flags. With no type, onCreate therefore ends up
     * in the last branch of initOcrController: mode 1, with modes 4 and 3 disabled.
     */
    private static void launchForResult(Activity activity, Fragment fragment, int requestCode, File file, ListItems.ImageItem imageItem, Integer type) {
        Intent intent = new Intent(activity, AddAIActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra("intent_key_file_path", file.getAbsolutePath());
        }
        if (imageItem != null) {
            intent.putExtra("intent_key_image_item", imageItem);
        }
        if (type != null) {
            intent.putExtra("intent_key_type", type);
        }
        intent.putExtra("intent_key_is_from_note", true);
        intent.putExtra("intent_key_return_result", true);
        // When a fragment is given it starts the activity, so the result is delivered to that
        // fragment's onActivityResult rather than to the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Also sets flashActive, so no difference is left for setMode or syncFlash to reconcile.
     */
    public void setFlashRequested(boolean flashRequested) {
        this.flashRequested = flashRequested;
        this.flashActive = this.flashRequested;
    }

    /**
     * Records the applied flash state without changing the requested one.
     */
    public void setFlashActive(boolean flashActive) {
        this.flashActive = flashActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_add_ocr);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("intent_key_file_path");
        imageItem = intent.getParcelableExtra("intent_key_image_item");
        int type = intent.getIntExtra("intent_key_type", 4);
        // Passing true suppresses the stat report. ocrController does not exist yet, so
        // updateOcrMode skips its controller call; only the mode field and the queued tip message
        // take effect here.
        setMode(type, true);
        returnResult = intent.getBooleanExtra("intent_key_return_result", false);
        isFromNote = intent.getBooleanExtra("intent_key_is_from_note", false);
        resultDelivered = false;
        resultImagePath = null;
        // An image item that has a local path is turned into a plain file path and dropped, so the
        // controller sees a local file. Items without a local path are kept as imageItem.
        if (imageItem != null) {
            String path = imageItem.getLocalPath();
            if (!TextUtils.isEmpty(path)) {
                filePath = path;
                imageItem = null;
            }
        }
        verifyToken = ExploreHelper.getExploreCenterName();
        connectionListener = new AssistantResultCallback(this);
        // Must come after the extras are read and normalised, because the controller is
        // constructed from filePath and imageItem.
        initOcrController();
    }

    private void initOcrController() {
        ocrController = new AddAIController(filePath, imageItem, this);
        // Examples: startSearch gives mode 3, source 2 and switchMode(3). start() on a device with
        // a camera gives source 1 and switchMode(4). startWithImage with a local path gives a
        // non-empty filePath, so source 2 and switchMode(1).
        if (mode == 3) {
            ocrController.setSourceType(2);
            ocrController.switchMode(3);
        } else if (TextUtils.isEmpty(filePath) && imageItem == null && CompatUtils.isCameraAvailable() && !isFromNote) {
            ocrController.setSourceType(1);
            ocrController.switchMode(4);
        } else {
            ocrController.setSourceType(2);
            ocrController.switchMode(1);
            if (isFromNote) {
                ocrController.disableMode(4);
                ocrController.disableMode(3);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new Intent's extras are not read; the screen simply goes back to mode 4.
        ocrController.switchMode(4);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ocrController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        ocrController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is torn down first and then its reference is released.
        ocrController.onDestroy();
        ocrController = null;
    }

    @Override
    public boolean onDialogClick(int which, Bundle data) {
        // Buttons 1 and 10 belong to the req_face dialog built for message 100: 1 returns to mode
        // 4, and 10 opens the explore center with request 2000. Buttons 104 and 204 belong to the
        // tag_delete dialog: 104 reports, confirms the delete and closes the screen, while 204
        // only dismisses. Every code, known or not, returns true.
        switch (which) {
            case 1:
                ocrController.switchMode(4);
                dismissDialog("req_face");
                break;
            case 10:
                ExploreHelper.openExploreCenterForResult(this, verifyToken, null, 2000);
                dismissDialog("req_face");
                break;
            case 104:
                dismissDialog("tag_delete");
                StatReporter.report(45021);
                ocrController.onDeleteConfirmed();
                finish();
                break;
            case 204:
                dismissDialog("tag_delete");
                break;
        }
        return true;
    }

    public void dismissDialog(String tag) {
        CommonDialog dialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Every case checks the current mode, so a delayed message that arrives after a mode
        // change does nothing. In mode 3, messages 1 and 2 alternate every 5 s, and each removes
        // the other's pending copy so only one cycle runs. In mode 4, message 3 shows a tip and
        // queues 7 after 2 s, 7 shows a second tip unless 6 already ran, and both 6 and 7 queue
        // hide message 4 after 3 s.
        switch (msg.what) {
            case 1:
                if (mode == 3) {
                    ocrController.showTip(getString(R.string.take_picture_search));
                    getHandler().removeMessages(2);
                    getHandler().sendEmptyMessageDelayed(2, 5 * 1000);
                }
                break;

            case 2:
                if (mode == 3) {
                    ocrController.showTip(getString(R.string.keep_photo_clear));
                    getHandler().removeMessages(1);
                    getHandler().sendEmptyMessageDelayed(1, 5 * 1000);
                }
                break;

            case 3:
                if (mode == 4) {
                    ocrController.showTip(getString(R.string.scan_word_tips));
                    getHandler().sendEmptyMessageDelayed(7, 2 * 1000);
                }
                break;

            case 4:
                if (mode == 4) {
                    ocrController.hideTip();
                }
                break;

            case 5:
                if (mode == 1) {
                    // Example: with tipCounter at 0 the recommend tip is shown and the counter
                    // becomes 1, so the next entry into mode 1 shows the limit tip.
                    ocrController.showTip(getString((tipCounter++ % 2 == 0) ? R.string.ocr_tip_recommend : R.string.ocr_tip_limit));
                }
                break;

            case 6:
                if (mode == 4) {
                    tipShown = true;
                    ocrController.showTip(getString(R.string.scan_word_more_tips));
                    getHandler().sendEmptyMessageDelayed(4, 3* 1000);
                }
                break;

            case 7:
                if (mode == 4 && !tipShown) {
                    ocrController.showTip(getString(R.string.scan_word_tips2));
                    getHandler().sendEmptyMessageDelayed(4, 3* 1000);
                }
                break;

            case 100:
                // Posted by AssistantResultCallback when a search reports no more results. The
                // positive button sends 10 and the negative button sends 1 to onDialogClick.
                new CommonDialog.CommonDialogBuilder().setMessage(getString(R.string.ocr_dialog_req_face))
                        .setConfirmStyle().setPositiveButton("", 10).setNegativeButton("", 1).build()
                        .show(getSupportFragmentManager(), "req_face");
                break;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up and handed to the controller, so the default back
        // handling never finishes the screen directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ocrController.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped completely, including unknown request codes
        // that would otherwise reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1000 comes from openGallery; an empty path is ignored.
                case 1000:
                    // 照片选择成功
                    String path = data.getStringExtra("IMAGE_PATH");
                    if (!TextUtils.isEmpty(path)) {
                        ocrController.onImagePicked(path);
                    }
                    break;
                // Request 2000 comes from the explore center opened by dialog button 10.
                case 2000:
                    ocrController.switchMode(4);
                    break;
                case 1001:
                    finish();
                    break;
                // Request 1004 comes from openScanDetail; the returned list is handed over
                // unchecked.
                case 1004:
                    ArrayList list = data.getParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
                    ocrController.onScanResults(list);
                    break;
                case 1005:
                    if (resultCode == RESULT_OK) {
                        finish();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.log("AddAIActivity",
                "onRequestPermissionsResult: requestCode=" + requestCode
                        + ", permissions=" + Arrays.toString(permissions)
                        + ", grantResults=" + Arrays.toString(grantResults));
        // These codes match checkStoragePermission: 1003 when writing, 1002 otherwise.
        if (requestCode == 1003 || requestCode == 1002) {
            // An empty grantResults array counts as denied.
            boolean hasPermission = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            String perm = "";
            if (requestCode == 1003) {
                perm = "";
            } else {
                perm = "";
            }
            if (hasPermission) {
                if (!TextUtils.isEmpty(perm)) {
                    // PermissionChecker also checks app ops, so a runtime grant that app ops
                    // blocks is still treated as denied.
                    int permissionCheckResult = PermissionChecker.checkSelfPermission(
                            getApplicationContext(), perm);
                    int selfCheckResult = ContextCompat.checkSelfPermission(
                            getApplicationContext(), perm);
                    if (permissionCheckResult != PermissionChecker.PERMISSION_GRANTED
                            || selfCheckResult != 0) {
                        hasPermission = false;
                    }
                }
            }
            if (!hasPermission) {
                showBubble(getString(R.string.ocr_permission_request));
                // Shows the permission bubble and closes the screen 100 ms later.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100L);
            }else {
                ocrController.onPermissionGranted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the controller instead of finishing.
        ocrController.onBackPressed();
    }


    // ======================= 微型接口到controller
    public void setFilePath(String filePath) {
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

    /**
     * Copies the requested flash state into the applied state without calling the controller.
     */
    public void syncFlash() {
        if (this.flashActive != this.flashRequested) {
            this.flashActive = this.flashRequested;
        }
    }

    public boolean isFlashRequested() {
        return flashRequested;
    }

    /**
     * Mode 4 uses recognition mode 1 and every other mode uses 2. The stat report is sent only
     * when nofify is false. Only search mode 3 applies the requested flash; modes 4, 1 and 2 force
     * it off while leaving flashRequested unchanged. Example: with the flash requested, entering
     * mode 3 turns it on, entering mode 1 turns it off, and going back to 3 turns it on again.
     */
    void setMode(int mode, boolean nofify) {
        this.mode = mode;
        if (this.mode == 4) {
            updateOcrMode(1);
        } else {
            updateOcrMode(2);
        }
        if (this.mode == 3) {
            if (!nofify) {
                StatReporter.report(45013);
            }
            ConnectionManager.getInstance().register(connectionListener);
            // Clearing a queued message 1 before sending a new one, together with message 1
            // clearing any pending 2, leaves a single tip alternation running.
            getHandler().removeMessages(1);
            getHandler().sendEmptyMessage(1);
            if (this.flashActive != this.flashRequested) {
                ocrController.setFlashEnabled(this.flashRequested);
                this.flashActive = this.flashRequested;
            }
        } else if (this.mode == 4) {
            if (!nofify) {
                StatReporter.report(45017);
            }
            getHandler().sendEmptyMessage(3);
            if (this.flashActive) {
                ocrController.setFlashEnabled(false);
                this.flashActive = false;
            }
        } else if (this.mode == 1) {
            if (!nofify) {
                StatReporter.report(45001);
            }
            getHandler().sendEmptyMessage(5);
            if (this.flashActive) {
                ocrController.setFlashEnabled(false);
                this.flashActive = false;
            }
        } else if (this.mode == 2) {
            if (!nofify) {
                StatReporter.report(45002);
            }
            if (this.flashActive) {
                ocrController.setFlashEnabled(false);
                this.flashActive = false;
            }
        }
    }

    int getMode() {
        return mode;
    }

    boolean isModeCapture() {
        return mode == 2;
    }

    boolean isModeSearch() {
        return mode == 3;
    }

    boolean shouldReturnResult() {
        return returnResult;
    }

    /**
     * The controller is told first; the picked path comes back under request 1000. The no_copy
     * extra goes to the picker.
     */
    void openGallery() {
        ocrController.beforeOpenGallery();
        Intent intent = new Intent(this, NotePickerGalleryActivity.class);
        intent.putExtra("no_copy", true);
        startActivityForResult(intent, 1000);
    }

    /**
     * A null controller is skipped, which is the case during onCreate.
     */
    void updateOcrMode(int imageRecMode) {
        if (ocrController != null) {
            ocrController.setRecMode(imageRecMode, resumed);
        }
    }

    /**
     * On M and later, when DeviceUtils asks for it, the app op is checked first: write-storage
     * when isWrite, otherwise camera. MODE_IGNORED shows a bubble and finishes. Otherwise, if a
     * rationale should be shown the screen also closes; if not, a request is sent with code 1003
     * or 1002, which onRequestPermissionsResult handles.
     */
    void checkStoragePermission(boolean isWrite) {
        String permission = "";
        if (isWrite) {
            permission = "";
        } else {
            permission = "";
        }
        boolean needShowRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && DeviceUtils.shouldCheckAppOps()) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            boolean permissionDenied = appOpsManager.checkOp(isWrite ? AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE : AppOpsManager.OPSTR_CAMERA, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_IGNORED;

            if (permissionDenied) {
                showBubble(getString(R.string.ocr_permission_request));
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100L);
            } else {
                needShowRequest = true;
            }
        } else {
            needShowRequest = true;
        }
        if (needShowRequest) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showBubble(getString(R.string.ocr_permission_request));
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100L);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{},
                        isWrite ? 1003 : 1002);
            }
        }
    }

    /**
     * Acts only in search mode 3; the result is stored in the data cache under key 16 before the
     * detail screen opens.
     */
    void onSearchResultSelected(Object imageSearchResult) {
        if (mode == 3) {
            ImageSearchResult result = (ImageSearchResult) imageSearchResult;
            VelneliaApplication.getInstance().getDataCache().put(16, imageSearchResult);
            SearchDetailActivity.start(this, result);
        }
    }

    /**
     * RESULT_OK is set only when the caller asked for a result; otherwise the screen just
     * finishes.
     */
    void finishWithResult() {
        if (returnResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * When returning a result, the image extra prefers resultImagePath, falls back to filePath,
     * and is omitted if both are empty. Otherwise the note body is content followed by prefix, and
     * mode 2 uses addNoteWithType(2, ...). On success the note list opens and this screen closes.
     * On failure the bubble shows the error code and message joined together (code 5 with message
     * "x" gives "5x"), and resultDelivered is cleared so a retry can go through.
     */
    void submitOcr(String content, String input, String prefix) {
        if (!resultDelivered) {
            resultDelivered = true;
            if (returnResult) {
                Intent intent = new Intent();
                intent.putExtra("intent_key_ocr_result", content);
                if (!TextUtils.isEmpty(resultImagePath)) {
                    intent.putExtra("intent_key_ocr_image", resultImagePath);
                } else if (!TextUtils.isEmpty(filePath)) {
                    intent.putExtra("intent_key_ocr_image", filePath);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String complteContent = content + prefix;
                ServiceCallback callback = new ServiceCallback(this) {

                    @Override
                    protected void onReceiveResult(Object context, int resultCode, PackMap resultData) {
                        handleResult((AddAIActivity) context, resultCode, resultData);
                    }

                    protected void handleResult(AddAIActivity activity, final int resultCode, final PackMap resultData) {
                        // The check is made once before posting and again inside the runnable,
                        // because the screen may finish before the posted work runs.
                        if (activity != null && !activity.isFinishing()) {
                            ThreadUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!AddAIActivity.this.isFinishing()) {
                                        if (resultCode == 0) {
                                            NoteListActivity.start(AddAIActivity.this);
                                            AddAIActivity.this.finish();
                                        } else {
                                            String s4 = ((Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE")).intValue() + (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                                            showBubble(s4);
                                            resultDelivered = false;
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                if (mode == 2) {
                    ExploreNotifier.addNoteWithType(2, input, complteContent, callback);
                } else {
                    ExploreNotifier.addNote(input, complteContent, callback);
                }
            }
        }
    }

    /**
     * A null intent is ignored. An intent that no installed activity can handle shows a bubble
     * instead of being started.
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
     * The detail screen returns under request 1004, which onActivityResult passes to
     * onScanResults.
     */
    void openScanDetail(ArrayList<ScanResult> scanResults, int index) {
        ScanDetailActivity.start(this, scanResults, index, 1004);
    }

    /**
     * The guide flag is saved as soon as the guide is shown, so it appears at most once even if it
     * is never tapped. The popup fills the screen (-1, -1), highlights galleryButton and places
     * the tips above it, 15 dp up. Tapping either the tips or the guide view dismisses it.
     */
    private void showGuide() {
        if (!isFinishing()) {
            ConfigUtils.putBoolean("show_guide_album", true);
            final PopupController popup = new ActivityPopupWindow(this);
            View guideLayout = LayoutInflater.from(getApp()).inflate(R.layout.guide_layout, null);
            GuideView guideView = (GuideView) guideLayout.findViewById(R.id.guide_view);
            View highlightView = galleryButton;
            ViewGroup tipsView = (ViewGroup) LayoutInflater.from(getApp())
                    .inflate(R.layout.guide_scan_result_layout, null);
            View tipsArrow = tipsView.findViewById(R.id.guide_tips_arrow);
            guideView.show(getWindow().getDecorView(), highlightView, false,
                    tipsView, tipsArrow, 0, DensityUtil.dip2px(this, -15.0F), true,
                    GuideView.ShowPosition.TOP, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            markGuideShown();
                            popup.dismiss();
                        }
                    });
            popup.createPopup(guideLayout, -1, -1);
            popup.showAt(0, 0, 0);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markGuideShown();
                    popup.dismiss();
                }
            });
        }
    }

    public void setupGuide() {
        // Needs the layout that contains scan_gallery. post defers showGuide until the button's
        // message queue runs.
        galleryButton = findViewById(R.id.scan_gallery);
        if (!ConfigUtils.getBoolean("show_guide_album", false)) {
            galleryButton.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    private void markGuideShown() {
        ConfigUtils.putBoolean("show_guide_album", true);
    }

    /**
     * A static nested class, so it holds no implicit reference to the outer activity; the activity
     * is passed to super and comes back as the context in onReceiveResult.
     */
    private static class AssistantResultCallback extends ServiceCallback {

        public AssistantResultCallback(AddAIActivity activity) {
            super(activity);
        }

        @Override
        protected void onReceiveResult(Object context, int resultCode, PackMap resultData) {
            handleResult((AddAIActivity) context, resultCode, resultData);
        }

        protected void handleResult(AddAIActivity activity, int resultCode, PackMap resultData) {
            // Only success is handled: a bean with hasMore false posts message 100, which shows
            // the req_face dialog.
            if (resultCode == 0) {
                CloudSearchAssistantBean bean = (CloudSearchAssistantBean) resultData.get("com.qq.qcloud.extra.RESULT");
                if (!bean.hasMore) {
                    activity.sendMessage(100, null);
                }
            }
        }
    }
}
