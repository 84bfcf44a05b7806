/*
 * Hosts the camera and image-recognition screen, which hands most of its flow to a
 * BeldeVikPresenter (ocrManager) and a ScanHelper (presenter) and acts on their results. Static
 * launch methods pack an optional file path, image item and type into intent extras, and onCreate
 * reads them back before it builds the presenter. The type field picks one of four flows: word,
 * scan, note or search. Each flow sets the presenter mode, a rotating chain of handler tips and
 * the flash state. Image jobs get the current mode in the top four bits of a 16-bit id, and the
 * ScanListener callbacks drop results whose mode no longer matches. Finished text is either
 * returned to the caller or saved as a note through an async callback.
 */
package com.qq.qcloud.ai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.ScanDetailActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.helper.ExploreHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchDetailActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.SystemClipboard;
import com.qq.qcloud.widget.ActivityPopupWindow;
import com.qq.qcloud.widget.GuideView;
import com.qq.qcloud.widget.PopupController;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.permission.AccountPermissionHelper;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import app.action.FileSystemServiceHelper;
import app.action.SearchJobFactory;
import app.action.WeakResultCallback;
import app.provider.UserActivityTracker;
import app.scan.ScanHelper;
import app.thread.ThreadUtil2;
import beldevik.BeldeVikPresenter;

/**
 * Acts as the ScanHelper listener, so onQuadDetected and onRectCorrected arrive here with the ids
 * that processBitmap and processBitmapWithFloats encoded.
 */
public class AddAIActivity extends BaseFragmentActivity implements ScanHelper.ScanListener {
    private static final String INTENT_KEY_FILE_PATH = "intent_key_file_path";
    private static final String INTENT_KEY_TYPE = "intent_key_type";
    private static final String INTENT_KEY_IMAGE_ITEM = "intent_key_image_item";
    private static final String INTENT_KEY_RETURN_RESULT = "intent_key_return_result";
    private static final String INTENT_KEY_IS_FROM_NOTE = "intent_key_is_from_note";
    private static final String INTENT_KEY_OPEN_FROM_WIDGET = "intent_key_open_from_widget";
    private static final String TAG_REQ_FACE = "req_face";
    /**
     * Values of the type field and of the INTENT_KEY_TYPE extra; onCreate falls back to TYPE_WORD
     * when the extra is absent.
     */
    private static final int TYPE_SCAN = 1;
    private static final int TYPE_NOTE = 2;
    private static final int TYPE_SEARCH = 3;
    private static final int TYPE_WORD = 4;
    /**
     * Request codes that onActivityResult dispatches on once the started screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_PIC = 1000;
    private static final int REQUEST_CODE_SCAN_GALLERY = 1001;
    private static final int REQUEST_CODE_SCAN_DETAIL = 1004;
    private static final int REQUEST_CODE_ASSISTANT = 1005;
    private static final int REQUEST_CODE_FEEDBACK = 2000;
    private static final int REQUEST_CAMERA_PERMISSIONS = 1;
    /**
     * Handler message ids handled in handleMsg; several cases post each other after a delay to
     * form timed tip cycles.
     */
    private static final int MSG_TIP_REQ_FACE = 100;
    private static final int MSG_TIP_SEARCH = 1;
    private static final int MSG_TIP_SEARCH_MORE = 2;
    private static final int MSG_TIP_TAKE_PHOTO = 3;
    private static final int MSG_TIP_TAKE_PHOTO_DEPRECATED = 4;
    private static final int MSG_TIP_SCAN = 5;
    private static final int MSG_TIP_WORD_MORE = 6;
    private static final int MSG_TIP_WORD_MORE2 = 7;

    /**
     * Created in initOcrController and set to null in onDestroy; setOcrMode checks for null
     * because setRecognizeType runs in onCreate before this exists.
     */
    public BeldeVikPresenter ocrManager;
    public ListItems.ImageItem imageItem;
    public String filePath;
    public int type;
    public boolean returnResult;
    public boolean fromNote;
    /**
     * Guards submitOcrResult against a second submission; it is cleared again only when saving a
     * note fails.
     */
    public boolean requesting = false;
    /**
     * The flash state the user asked for, kept apart from activeFlag, the state actually applied;
     * search mode restores it, while the other modes turn the applied flash off.
     */
    public boolean requestedFlag;
    public boolean setResultOnFinish;
    public WeakResultCallback resultCallback;
    public boolean wordTipsShown = false;
    public String sessionKey;
    public boolean activeFlag;
    public View permissionsView;
    public ScanHelper presenter;
    public String ocrImagePath;
    public View scanGalleryView;
    /**
     * Tracks the pause and resume cycle so that setOcrMode can tell the presenter whether the
     * screen is in the foreground.
     */
    public boolean resumed;
    /**
     * Static, so the scan tip keeps alternating across instances of this screen instead of
     * restarting for each one.
     */
    public static long ocrTipCounter;

    /**
     * Receives the result of the assistant list job queued in search mode and holds the activity
     * only through WeakResultCallback.
     */
    public static class AssistantResultReceiver extends WeakResultCallback<AddAIActivity> {

        public AssistantResultReceiver(AddAIActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(AddAIActivity target, int resultCode, PackMap resultData) {
            // Only result code 0 is read; when the returned bean reports no further results, it
            // asks for the MSG_TIP_REQ_FACE prompt, whose case in handleMsg shows the request
            // dialog.
            if (resultCode == 0) {
                CloudSearchAssistantBean result = (CloudSearchAssistantBean) resultData
                        .get("com.qq.qcloud.extra.RESULT");
                if (!result.hasMore) {
                    target.sendMessage(MSG_TIP_REQ_FACE, null);
                }
            }
        }
    }

    public static void launch(Activity activity) {
        launchWithOptions(activity, null, null, null);
    }

    public static void launchSearchMode(Activity activity) {
        launchWithOptions(activity, null, null, TYPE_SEARCH);
    }

    public static void launchWithItem(Activity activity, ListItems.ImageItem imageItem) {
        launchWithOptions(activity, null, imageItem, null);
    }

    /**
     * Adds a file path only if the file exists, and adds the item and the type only when they are
     * non-null; onCreate then sees null, null and TYPE_WORD for anything that was left out.
     */
    public static void launchWithOptions(Activity activity, File file, ListItems.ImageItem imageItem,
            Integer type) {
        Intent intent = new Intent(activity, AddAIActivity.class);

        if (file != null && file.exists()) {
            intent.putExtra(INTENT_KEY_FILE_PATH, file.getAbsolutePath());
        }

        if (imageItem != null) {
            intent.putExtra(INTENT_KEY_IMAGE_ITEM, imageItem);
        }

        if (type != null) {
            intent.putExtra(INTENT_KEY_TYPE, type);
        }

        activity.startActivity(intent);
    }

    public static void launchForResult(Activity activity, Fragment fragment, int requestCode) {
        launchFromNoteForResult(activity, fragment, requestCode, null, null, null);
    }

    /**
     * Like launchWithOptions, but it always marks the launch as coming from a note and as wanting
     * a returned result, and it starts the screen for a result.
     */
    public static void launchFromNoteForResult(Activity activity, Fragment fragment,
            int requestCode, File file, ListItems.ImageItem imageItem, Integer type) {
        Intent intent = new Intent(activity, AddAIActivity.class);
        if (file != null && file.exists()) {
            intent.putExtra(INTENT_KEY_FILE_PATH, file.getAbsolutePath());
        }
        if (imageItem != null) {
            intent.putExtra(INTENT_KEY_IMAGE_ITEM, imageItem);
        }

        if (type != null) {
            intent.putExtra(INTENT_KEY_TYPE, type);
        }

        intent.putExtra(INTENT_KEY_IS_FROM_NOTE, true);
        intent.putExtra(INTENT_KEY_RETURN_RESULT, true);

        // Starting through the fragment sends the result to that fragment's onActivityResult
        // rather than to the activity's.
        if(fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_add_ocr);

        Intent intent = getIntent();
        // These fields, and type, must be filled before initOcrController, because the presenter
        // is built from filePath and imageItem and its start mode depends on type.
        filePath = intent.getStringExtra(INTENT_KEY_FILE_PATH);
        imageItem = intent.getParcelableExtra(INTENT_KEY_IMAGE_ITEM);
        resultCallback = new AssistantResultReceiver(this);
        // ocrManager does not exist yet, so setOcrMode returns early here and the first mode comes
        // from initOcrController; the flash calls are skipped too, because activeFlag and
        // requestedFlag are both still false.
        setRecognizeType(intent.getIntExtra(INTENT_KEY_TYPE, TYPE_WORD),
                true);
        returnResult = intent.getBooleanExtra(INTENT_KEY_RETURN_RESULT, false);
        fromNote = intent.getBooleanExtra(INTENT_KEY_IS_FROM_NOTE, false);

        requesting = false;
        ocrImagePath = null;

        // 有缩略图路径时改用该路径识别，不再使用item
        if (imageItem != null) {
            String firstThumUrl = imageItem.getThumbUrl();
            if (!TextUtils.isEmpty(firstThumUrl)) {
                filePath = firstThumUrl;
                imageItem = null;
            }
        }
        // Kept for dialog id 10, which opens the explore center with this key.
        sessionKey = ExploreHelper.getExploreCenterName();

        initOcrController();

        // The ScanHelper is built after ocrManager, and its callbacks read ocrManager.getMode().
        presenter = new ScanHelper();
        presenter.setListener(this);
        presenter.init("scan_model");

        permissionsView = findViewById(R.id.permissions_content);
        findViewById(R.id.permissions_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermissionFor(false);
            }
        });

        // Read last; finish() uses it to set RESULT_OK on every exit when the screen was opened
        // with the widget extra.
        setResultOnFinish = intent.getBooleanExtra(INTENT_KEY_OPEN_FROM_WIDGET, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before the looper quits so that late ScanHelper callbacks
        // cannot reach this destroyed activity or its nulled ocrManager.
        presenter.setListener(null);
        presenter.quitLooper();
        ocrManager.release();
        ocrManager = null;

        ActivityCleaner.release(this);
        ActivityCleaner.fixWindowManagerLeak(this);
    }

    @Override
    public void onBackPressed() {
        // Back-press and back-key handling both go to the presenter, with false here and true from
        // onKeyUp, so the presenter decides whether to step back inside the flow or to leave.
        ocrManager.onBack(false);
    }

    @Override
    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissions, @NonNull boolean[] hasGranted) {
        switch (requestCode) {
        // Once the camera is allowed, the permission panel is hidden and wordTipsShown is reset so
        // that the word tip chain can run again.
        case REQUEST_CAMERA_PERMISSIONS:
            this.hidePermissionsView();
            wordTipsShown = false;
            ocrManager.onPermissionGranted();
            break;
        default:
            super.onRequestPermissionsHasGranted(requestCode, permissions, hasGranted);
            break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        // Positive button id 10 and negative id 1 are later handled in onDialogClick.
        case MSG_TIP_REQ_FACE:
            new AlertDialogFragment.Builder().setMessage(getString(R.string.ocr_dialog_req_face))
                    .hideTitle()
                    .setPositiveButton(getString(R.string.request), 10)
                    .setNegativeButton(getString(R.string.cancel_text), 1).build()
                    .show(getSupportFragmentManager(), TAG_REQ_FACE);
            break;
        // Search tips alternate: this case shows one tip and posts MSG_TIP_SEARCH_MORE after 5000
        // ms, which posts this message back after another 5000 ms; the cycle stops once type
        // leaves TYPE_SEARCH because the case breaks before posting again.
        case MSG_TIP_SEARCH: // 显示搜索图片提示
            if (type != TYPE_SEARCH) {
                break;
            }
            if (!AccountPermissionHelper.hasPermission()) {
                ocrManager.hideTip();
            } else {
                ocrManager.showTip(getString(R.string.take_picture_search));
            }
            // Removing the pending message first keeps a single cycle running when
            // setRecognizeType triggers this case again.
            getHandler().removeMessages(MSG_TIP_SEARCH_MORE);
            getHandler().sendEmptyMessageDelayed(MSG_TIP_SEARCH_MORE, 5000);
            break;
        case MSG_TIP_SEARCH_MORE:
            if (type != TYPE_SEARCH) {
                break;
            }
            if (!AccountPermissionHelper.hasPermission()) {
                ocrManager.hideTip();
            } else {
                ocrManager.showTip(getString(R.string.keep_photo_clear));
            }
            getHandler().removeMessages(MSG_TIP_SEARCH);
            getHandler().sendEmptyMessageDelayed(MSG_TIP_SEARCH, 5000);
            break;
        // Word tip chain: this tip, then MSG_TIP_WORD_MORE2 after 2000 ms, then
        // MSG_TIP_TAKE_PHOTO_DEPRECATED after 3000 ms hides it; a true wordTipsShown cuts the
        // chain short.
        case MSG_TIP_TAKE_PHOTO: // 提示拍照
            if (type == TYPE_WORD && !wordTipsShown) {
                ocrManager.showTip(getString(R.string.scan_word_tips));
                getHandler().sendEmptyMessageDelayed(MSG_TIP_WORD_MORE2, 2000);
            }
            break;
        case MSG_TIP_WORD_MORE2:
            if (type != TYPE_WORD || wordTipsShown) {
                break;
            }
            ocrManager.showTip(getString(R.string.scan_word_tips2));
            getHandler().sendEmptyMessageDelayed(MSG_TIP_TAKE_PHOTO_DEPRECATED, 3000);
            break;
        case MSG_TIP_TAKE_PHOTO_DEPRECATED: // 隐藏提示
            if (type != TYPE_WORD) {
                break;
            }
            ocrManager.hideTip();
            break;
        // Runs once for each entry into scan mode and does not repeat itself.
        case MSG_TIP_SCAN:
            if (type != TYPE_SCAN) {
                break;
            }
            if (!AccountPermissionHelper.hasPermission()) {
                ocrManager.hideTip();
            } else {
                // Post-increment alternates the text: a counter of 0 shows the recommend tip and
                // moves to 1, so the next entry shows the limit tip.
                String tip = getString(ocrTipCounter++ % 2 == 0 ? R.string.ocr_tip_recommend
                        : R.string.ocr_tip_limit);
                ocrManager.showTip(tip);
            }
            break;
        // Sets wordTipsShown, which stops the MSG_TIP_TAKE_PHOTO and MSG_TIP_WORD_MORE2 steps, and
        // hides this tip after 3000 ms.
        case MSG_TIP_WORD_MORE:
            if (type != TYPE_WORD) {
                break;
            }
            wordTipsShown = true;
            ocrManager.showTip(getString(R.string.scan_word_more_tips));
            getHandler().sendEmptyMessageDelayed(MSG_TIP_TAKE_PHOTO_DEPRECATED, 3000);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any started screen are dropped here, before the switch.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // The picked document is copied into the "scan" storage directory under a millisecond
        // timestamp name, so the presenter gets a local file path instead of a content URI.
        case REQUEST_CODE_SELECT_PIC:
            Uri uri = data.getData();
            if (uri != null) {
                File dest = new File(StorageUtils.getDirPath("scan"));
                File copyTo = new File(dest, System.currentTimeMillis() + ".jpg");
                try {
                    InputStream src = getContentResolver().openInputStream(uri);
                    boolean isSuccess = FileUtils2.copy(src, copyTo);
                    LogUtils.logInfo("AddAIActivity", "[onActivityResult] select photo copy file, isSuccess:" + isSuccess);
                } catch (Throwable e) {
                    LogUtils.logErrorThrowable("AddAIActivity", "[onActivityResult] select photo error", e);
                }

                // A failed copy is only logged; the exists check stops a missing file from
                // reaching the presenter.
                String picPath = copyTo.getAbsolutePath();
                if (!TextUtils.isEmpty(picPath) && copyTo.exists()) {
                    ocrManager.onImageSelected(picPath);
                }
            }
            break;
        // A gallery result that returns OK closes this screen as well.
        case REQUEST_CODE_SCAN_GALLERY:
            finish();
            break;
        // The edited results are handed back to the presenter, and the screen closes only when the
        // detail screen reports that it saved them.
        case REQUEST_CODE_SCAN_DETAIL:
            ArrayList<ScanResult> orgResults = data
                    .getParcelableArrayListExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
            ocrManager.onScanResultsLoaded(orgResults);
            if (data.getBooleanExtra("intent_key_ocr_saved", false)) {
                finish();
            }
            break;
        case REQUEST_CODE_ASSISTANT:
            if (resultCode == RESULT_OK) {
                finish();
            }
            break;
        // Returning from the explore center opened by dialog id 10 restarts the presenter with
        // start(1).
        case REQUEST_CODE_FEEDBACK:
            ocrManager.start(1);
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent only restarts the presenter; the new extras are not read.
        ocrManager.start(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is updated before the presenter hears of the pause or resume, so a setOcrMode
        // call made during those hooks sees the current state.
        resumed = false;
        ocrManager.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ocrManager.onResume();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        // Ids 1 and 10 belong to the request dialog from MSG_TIP_REQ_FACE; ids 104 and 204 dismiss
        // the dialog tagged "tag_delete", and 104 also deletes the scan files and closes the
        // screen.
        switch (dialogId) {
        case 1:
            ocrManager.start(1);
            dismissDialogByTag(TAG_REQ_FACE);
            break;
        case 104:
            dismissDialogByTag("tag_delete");
            ReportDispatcher.reportById(45021);
            ocrManager.deleteScanFiles();
            finish();
            break;
        case 10:
            ExploreHelper.openExploreCenterForResult(this, sessionKey, null, REQUEST_CODE_FEEDBACK);
            dismissDialogByTag(TAG_REQ_FACE);
            break;
        case 204:
            dismissDialogByTag("tag_delete");
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any back key release is consumed and routed to the presenter, so the default back
        // handling in the superclass does not run for it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ocrManager.onBack(true);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public final void requestCameraPermissionFor(boolean firstTime) {
        this.checkAndRequestCameraPermission(REQUEST_CAMERA_PERMISSIONS, true);
    }

    public final void markGuideShown() {
        PreferenceUtil.setUserFlag("show_guide_album", true);
    }

    /**
     * RESULT_OK is set only for callers that asked for a result; finish() may set it anyway when
     * the widget flag is on.
     */
    public void finishWithResult() {
        if (returnResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * When permission is missing, wordTipsShown is set to stop the word tips and the permission
     * panel is shown; its button calls requestCameraPermissionFor again.
     */
    public void handleCameraPermission(boolean granted) {
        if (!granted) {
            wordTipsShown = true;
            ocrManager.hideTip();
            permissionsView.setVisibility(View.VISIBLE);
        } else {
            requestCameraPermissionFor(true);
        }
    }

    /**
     * 打开图片搜索的结果页
     */
    public void openSearchDetail(Object item) {
        // Search results are ignored once the user has switched away from search mode.
        if (type != TYPE_SEARCH) {
            return;
        }
        ImageSearchResult result = (ImageSearchResult) item;
        VelneliaApplication.getInstance().getEventTracker()
                .put(16, item);
        SearchDetailActivity.start(AddAIActivity.this, result);
    }

    /** An image search result from the flow, opened as openSearchDetail does. */
    public void onSearchResult(Object result) {
        openSearchDetail(result);
    }

    /**
     * The detail screen's result returns through REQUEST_CODE_SCAN_DETAIL in onActivityResult.
     */
    public void openScanDetail(ArrayList<ScanResult> src, int index) {
        ScanDetailActivity.start(AddAIActivity.this, src, index,
                REQUEST_CODE_SCAN_DETAIL);
    }

    public void copyToClipboard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new SystemClipboard().setText(getApp(), text);
        showBubble(R.string.clipboard_copy_suc);
    }

    /**
     * The intent is started only when some installed app resolves it; otherwise a bubble is shown
     * instead.
     */
    public void startIntentSafely(Intent intent) {
        if (intent == null) {
            return;
        }
        if(intent.resolveActivity(getPackageManager())!=null) {
            startActivity(intent);
        }else {
            showBubble(R.string.business_card_no_contacts_application);
        }
    }

    /**
     * The presenter is told before the picker opens; the chosen image comes back through
     * REQUEST_CODE_SELECT_PIC.
     */
    public void openDocumentPicker() {
        ocrManager.beforePickImage();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
    }

    /**
     * Uses dismissAllowingStateLoss so that a dismissal after state has been saved does not throw.
     */
    public void dismissDialogByTag(String tag) {
        BaseDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isRecognizeMode() {
        return type == TYPE_NOTE;
    }

    public boolean isSearchMode() {
        return type == TYPE_SEARCH;
    }

    public boolean isReturnResult() {
        return returnResult;
    }

    /**
     * Applies the requested flash state to the presenter only when it differs from the applied
     * state, so repeated calls do nothing.
     */
    public void syncActiveFlag() {
        if (activeFlag != requestedFlag) {
            ocrManager.onFlashSwitched(requestedFlag);
            activeFlag = requestedFlag;
        }
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void processBitmapWithFloats(Bitmap image, float[] quad, int workId) {
        // Only the low 12 bits may be set, because the top four bits of a 16-bit id carry the mode
        // tag that onRectCorrected and onQuadDetected read back.
        if ((workId & 0xF000) != 0) {
            throw new IllegalArgumentException("Can only use lower 12 bits for sourceCode.");
        }
        // Mode tag is (1 for word, else 2) plus 1, shifted left 12, with the low 12 bits kept;
        // word mode with workId 5 gives 0x2000 + 5 = 0x2005.
        workId = ((type == TYPE_WORD ? 1 : 2) + 1 << 12) + (workId & 0xFFF);
        presenter.rectCorrectAsync(image, quad, workId);
    }

    public void processBitmap(Bitmap image, boolean scaleToScreenWidth, int processId) {
        if ((processId & 0xF000) != 0) { // 高4位MODE
            throw new IllegalArgumentException("Can only use lower 12 bits for sourceCode.");
        }
        // Same encoding as processBitmapWithFloats: in a non-word mode, processId 7 becomes 0x3000
        // + 7 = 0x3007.
        processId = ((type == TYPE_WORD ? 1 : 2) + 1 << 12)
                + (processId & 0xFFF);

        presenter.process(image, scaleToScreenWidth, processId);
    }

    @Override
    public void onImageEnhanced(Bitmap image, Bitmap result, int processId) {
    }

    @Override
    public void onRectCorrected(Bitmap image, Bitmap result, float[] quad, int processId) {
        // 高4位为模式+1，只处理当前模式的结果
        int mode = processId >> 12;
        // A top nibble of 0 means the id carries no mode tag, and the result is dropped; for
        // 0x2005 the mode is 2, decremented to 1, so it is shown only while ocrManager.getMode()
        // is 1, with 5 passed on as the id.
        if (mode != 0) {
            mode--;
            if (mode == ocrManager.getMode()) {
                ocrManager.showDetectResult(image, result, quad, processId & 0xFFF);
            }
        }
    }

    @Override
    public void onQuadDetected(Bitmap image, float[] quad, int processId) {
        // 高4位为模式+1，只处理当前模式的结果
        int mode = processId >> 12;
        if (mode != 0) {
            mode--;
            // A result that was started in one mode and arrives after the user switched modes
            // fails this check and is dropped.
            if (mode == ocrManager.getMode()) {
                ocrManager.showPointsResult(image, quad, processId & 0xFFF);
            }
        }
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public ListItems.ImageItem getImageItem() {
        return imageItem;
    }

    public Bitmap cropBitmap(Bitmap image, int processId) {
        return presenter.crop(image, processId);
    }

    public String getOcrImagePath() {
        return ocrImagePath;
    }

    /**
     * Returns the text to the caller when returnResult is set; otherwise it saves fullContent
     * followed by addrs as a note, with smary passed first to the note helper.
     */
    public void submitOcrResult(String fullContent, String smary, String addrs) {
        if (requesting) {
            return;
        }
        requesting = true;
        // 如果要求直接返回结果，则直接把结果返回给请求页面
        if (returnResult) {
            Intent toReturn = new Intent();
            toReturn.putExtra("intent_key_ocr_result", fullContent);

            // 如果有的话，把ocr照片信息发送回去
            if (!TextUtils.isEmpty(ocrImagePath)) {
                toReturn.putExtra("intent_key_ocr_image", ocrImagePath);
            } else if (!TextUtils.isEmpty(filePath)) {
                toReturn.putExtra("intent_key_ocr_image", filePath);
            }

            setResult(Activity.RESULT_OK, toReturn);
            finish();
        } else {
            // 其它情况直接把内容保存为笔记
            final String fullMmsg = fullContent + addrs;
            // The callback checks that the activity is not finishing both before and after moving
            // to the UI thread, because the screen can close while the save is still running.
            WeakResultCallback callback = new WeakResultCallback<AddAIActivity>(this) {
                @Override
                public void onReceiveResult(AddAIActivity target, int resultCode, PackMap resultData) {
                    if(target != null && !target.isFinishing()) {
                        final int code = resultCode;
                        final PackMap data = resultData;
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isFinishing()) {
                                    return;
                                }
                                // Code 0 opens the note list and closes this screen; any other
                                // code shows the error code number followed by the error message
                                // and clears requesting so the user can submit again.
                                if(code == 0) {
                                    NoteListActivity.start(AddAIActivity.this);
                                    finish();
                                }else {
                                    String msg = ((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue()
                                            + (String)data.get("com.qq.qcloud.extra.ERROR_MSG");
                                    showBubble(msg);
                                    requesting = false;
                                }
                            }
                        });
                    }
                }
            };
            // Note type saves through createRichTextNote; every other type saves through
            // createNoteInRoot.
            if (type == TYPE_NOTE) {
                FileSystemServiceHelper.createRichTextNote(2, smary, fullMmsg, callback);
            } else {
                FileSystemServiceHelper.createNoteInRoot(smary, fullMmsg, callback);
            }
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOcrImagePath(String ocrImagePath) {
        this.ocrImagePath = ocrImagePath;
    }

    /**
     * Puts back the image the screen was opened with when none is set, with the same thumbnail
     * substitution as onCreate, so the flow can return to cropping it.
     */
    public void restoreState() {
        if (TextUtils.isEmpty(filePath) && imageItem == null) {
            filePath = getIntent().getStringExtra(INTENT_KEY_FILE_PATH);
            imageItem = getIntent().getParcelableExtra(INTENT_KEY_IMAGE_ITEM);
            if (imageItem != null && !TextUtils.isEmpty(imageItem.getThumbUrl())) {
                filePath = imageItem.getThumbUrl();
                imageItem = null;
            }
        }
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setRequestedFlag(boolean requestedFlag) {
        this.requestedFlag = requestedFlag;
        // Both flags are set together, so a later syncActiveFlag or search-mode switch finds no
        // difference and leaves the presenter's flash alone.
        this.activeFlag = requestedFlag;
    }

    public void hidePermissionsView() {
        permissionsView.setVisibility(View.GONE);
    }

    public void setupScanGalleryGuide() {
        scanGalleryView = findViewById(R.id.scan_gallery);
        if (!PreferenceUtil.getUserFlag("show_guide_album", false)) {
            // Deferred with post so the gallery button has been positioned before the guide
            // anchors to it; the preference flag limits the guide to a single showing.
            scanGalleryView.post(new Runnable() {
                @Override
                public void run() {
                    showGuideOverlay();
                }
            });
        }
    }

    /**
     * Skipped while ocrManager is null, which happens during onCreate and after onDestroy.
     */
    public void setOcrMode(int mode) {
        if (ocrManager == null) {
            return;
        }
        ocrManager.enterMode(mode, resumed);
    }

    /**
     * Word type uses presenter mode 1 and every other type uses mode 2, matching the tags that
     * processBitmap puts into job ids; report events are sent only for user switches, not when
     * isInit is true.
     */
    public void setRecognizeType(int type, boolean isInit) {
        this.type = type;
        if (type == TYPE_WORD) {
            setOcrMode(1);
        } else {
            setOcrMode(2);
        }

        if (this.type == TYPE_SEARCH) { // 智能搜索
            if (!isInit) {
                ReportDispatcher.reportById(45013);
            }
            // Each entry into search mode queues an assistant list request, whose answer reaches
            // AssistantResultReceiver.
            new SearchJobFactory().enqueueAssistantList(resultCallback);
            getHandler().removeMessages(MSG_TIP_SEARCH);
            getHandler().sendEmptyMessage(MSG_TIP_SEARCH);

            // Search mode puts back the flash the user asked for; word, scan and note modes switch
            // the applied flash off but leave requestedFlag unchanged for the next search.
            if (activeFlag != requestedFlag) {
                ocrManager.onFlashSwitched(requestedFlag);
                activeFlag = requestedFlag;
            }
        } else if (this.type == TYPE_WORD) {
            if (!isInit) {
                ReportDispatcher.reportById(45017);
            }
            getHandler().sendEmptyMessage(MSG_TIP_TAKE_PHOTO);
            if (activeFlag) {
                ocrManager.onFlashSwitched(false);
                activeFlag = false;
            }
        } else if (this.type == TYPE_SCAN) {
            if (!isInit) {
                ReportDispatcher.reportById(45001);
            }
            getHandler().sendEmptyMessage(MSG_TIP_SCAN);
            if (activeFlag) {
                ocrManager.onFlashSwitched(false);
                activeFlag = false;
            }
        } else if (this.type == TYPE_NOTE) {
            if (!isInit) {
                ReportDispatcher.reportById(45002);
            }
            if (activeFlag) {
                ocrManager.onFlashSwitched(false);
                activeFlag = false;
            }
        }
    }

    @Override
    public void finish() {
        if (setResultOnFinish) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    public final void initOcrController() {
        // The presenter start depends on the launch. Search always uses mode 2 with start(3). With
        // no image, a usable camera and no note launch, scan uses (2,1), note uses (2,2) and word
        // uses (1,1). Every other case uses (2,1).
        ocrManager = new BeldeVikPresenter(filePath, imageItem, this);
        if (type == TYPE_SEARCH) {
            ocrManager.switchMode(2);
            ocrManager.start(3);
        } else if (TextUtils.isEmpty(filePath) && imageItem == null && CompatUtils.isCameraAvailable()
                && !fromNote) {
            if (type == TYPE_SCAN) {
                ocrManager.switchMode(2);
                ocrManager.start(1);
            } else if (type == TYPE_NOTE) {
                ocrManager.switchMode(2);
                ocrManager.start(2);
            } else {
                ocrManager.switchMode(1);
                ocrManager.start(1);
            }
        } else {
            ocrManager.switchMode(2);
            ocrManager.start(1);
            // Note launches drop tabs 4 and 3 from the presenter.
            if (fromNote) {
                ocrManager.removeTab(4);
                ocrManager.removeTab(3);
            }
        }
    }

    public final void showGuideOverlay() {
        if (isFinishing()) {
            return;
        }
        // The flag is set before the guide is built, so the guide is not offered again even if it
        // is closed without a tap.
        PreferenceUtil.setUserFlag("show_guide_album", true);
        final PopupController popup = new ActivityPopupWindow(this);
        View contentView = LayoutInflater.from(getApp()).inflate(R.layout.guide_layout, null);
        GuideView guide = (GuideView) contentView.findViewById(R.id.guide_view);
        View tap = scanGalleryView;
        ViewGroup tips = (ViewGroup) LayoutInflater.from(getApp()).inflate(R.layout.guide_scan_result_layout, null);
        View tipsArrow = tips.findViewById(R.id.guide_tips_arrow);
        // The tip is placed above the gallery button with a vertical offset of -40 dp on API 23
        // and later, and -15 dp on older versions.
        guide.show(getWindow().getDecorView(), tap, false, tips, tipsArrow, 0,
                UIHelper2.dpToPx(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? -40.0F : -15.0F), true,
                GuideView.ShowPosition.TOP, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AddAIActivity.this.markGuideShown();
                        popup.dismiss();

                    }
                });
        // The popup is created at full width and height (-1, -1) and shown at 0, 0 so the guide
        // covers the window; both the target's click listener and a tap on the guide mark it shown
        // and dismiss it.
        popup.createPopup(contentView, -1, -1);
        popup.showAt(0, 0, 0);
        guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                markGuideShown();
                popup.dismiss();
            }
        });
    }
}
