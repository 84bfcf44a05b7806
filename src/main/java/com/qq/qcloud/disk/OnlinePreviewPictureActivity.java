/*
 * Shows the complete, non-empty picture files of the directory list held by MetaDataManager in a
 * swipeable gallery, with buttons to view the original image, save, share and delete. onCreate
 * builds the filtered list and two PictureLoaders (thumbnails for the gallery, originals for
 * onViewSrc) and wires the gallery to the shared handler. Gallery, loaders, tasks and callbacks
 * report back through numeric message codes that onMessageReceived turns into progress, title,
 * button and toast updates. The fields currentIndex, srcShown, currentKey, totalSize, loadedSize
 * and bitmapCache hold per-picture state, and onItemSelected resets it whenever the shown picture
 * changes. Deleting runs from onDelete through dialog 401 and deleteFile, and message 10011 then
 * removes the picture from the gallery.
 */
package com.qq.qcloud.disk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SaveFileToActivity;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.action.FileSaver;
import com.qq.qcloud.disk.loader.PictureLoader;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.share.ShareTargetPickerActivity;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.StatusBarUtils;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.ConfirmDialog;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.MotionListener;
import com.qq.qcloud.widget.OnlinePreviewPictureTencentGallery;
import com.qq.qcloud.widget.PreviewItem;
import com.qq.qcloud.widget.PreviewViewHolder;
import com.qq.qcloud.widget.ProgressWheel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * 图片预览Activity，展示当前目录中的图片
 */
public class OnlinePreviewPictureActivity extends BaseActivity implements OnItemSelectedListener, MotionListener,
        OnTouchListener {

    /**
     * Request code passed to startActivityForResult in onSaveAs; onActivityResult acts only on
     * this code.
     */
    private static final int REQUEST_CODE_SAVE_FILE = 0x07;
    OnlinePreviewPictureTencentGallery gallery;
    /**
     * Original-size bitmaps keyed by file key; case 10004 looks one up by the key in msg.obj, and
     * onDestroy recycles every live entry and clears the map.
     */
    HashMap<String, SoftReference<Bitmap>> bitmapCache;
    private LoadingDialog srcLoadingDialog;
    private View titleBar;
    private View operationBar;
    private TextView titleText;
    private View viewSrcButton;
    private View saveButton;
    private View shareButton;
    private View removeButton;
    private View operationHover;
    private ArrayList<FileInfo> picList = null;
    /**
     * Index into the gallery's picture list for the picture being acted on; save, share, delete
     * and view-original read the list at this index without a bounds check, so it must be kept in
     * range.
     */
    int currentIndex = -1;
    private int picCount = 0;
    private String dirKey;
    PictureLoader srcLoader;
    PictureLoader thumbLoader;
    private MimeTypeHelper mimeTypeHelper;
    private boolean fullScreen = true;
    LoadingDialog deleteLoadingDialog;
    /**
     * Byte counts for the original-image download; onItemSelected resets both to 0, and
     * updateProgress turns them into a wheel angle.
     */
    long totalSize = 0;
    long loadedSize = 0;
    /**
     * Key of the picture whose original was last requested in onViewSrc; emptied when the
     * selection changes.
     */
    String currentKey = "";
    ProgressWheel srcProgressWheel;
    View srcCoverView;
    /* 原图是否已展示 */
    private volatile boolean srcShown = false;
    AppContext appContext;
    /**
     * Handed to the gallery and FileSaver and used for delayed self-posted messages; onDestroy
     * removes everything still queued on it.
     */
    Handler handler = getHandler();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_preview_pic);
        // With FLAG_LAYOUT_NO_LIMITS the window draws under the status bar, so the status_bar
        // placeholder view below is resized to cover that area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int height = StatusBarUtils.getStatusBarHeight(this);
        // 25 dp in pixels, rounded: at density 2.0 this is 50.5, cast to 50; the placeholder is
        // resized only when the real height is known (non-zero) and differs from this value.
        int defaultHeight = (int) (25 * getResources().getDisplayMetrics().density + .5f);
        if (height != 0 && height != defaultHeight) {
            View v = findViewById(R.id.status_bar);
            LayoutParams lp = v.getLayoutParams();
            lp.height = height;
        }

        mimeTypeHelper = MimeTypeHelper.getInstance();
        titleText = (TextView) findViewById(R.id.online_preview_pic_title);
        titleBar = findViewById(R.id.titleBar);
        viewSrcButton = findViewById(R.id.olp_viewSrc);
        saveButton = findViewById(R.id.olp_save);
        shareButton = findViewById(R.id.olp_share);
        removeButton = findViewById(R.id.olp_remove);
        operationHover = findViewById(R.id.online_preview_operation_hover);
        srcProgressWheel = (ProgressWheel) findViewById(R.id.pic_src_loading);
        srcProgressWheel.setVisibility(View.GONE);
        srcCoverView = findViewById(R.id.pic_src_cover);
        srcCoverView.setVisibility(View.GONE);

        // Created before initPicList can finish the activity, so onDestroy can always iterate it
        // even when the rest of onCreate is skipped.
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        // On failure initPicList has already called finish; returning here leaves gallery and the
        // loaders null, which is why onDestroy checks gallery for null.
        boolean ret = initPicList();
        if (!ret) {
            return;
        }
        appContext = AppContext.getInstance();
        // Two separate loaders: the thumbnail one is given to the gallery, the source one is used
        // only by onViewSrc for full pictures.
        thumbLoader = new PictureLoader(appContext, 2);
        srcLoader = new PictureLoader(appContext, 3);

        // 添加事件处理
        TransferListener mTransferListener = new TransferListener(this);
        // Registers a listener on the shared TaskExecutor so transfer events reach this activity.
        TaskExecutor.getInstance().addListener(mTransferListener);
        gallery = (OnlinePreviewPictureTencentGallery) findViewById(R.id.gallery);
        gallery.setMotionListener(this);
        operationBar = findViewById(R.id.online_preview_operation);

        gallery.setPictureList(picList);
        gallery.setHandler(handler);
        gallery.setPictureLoader(thumbLoader);
        gallery.setDirKey(dirKey);
        gallery.setItemSelectedListener((OnItemSelectedListener) this);
        gallery.setOnTouchListener(this);
        // Posted to the gallery so the initialisation runs on the UI thread after onCreate has
        // returned.
        gallery.post(new InitGalleryTask(this));
        // Defaults are index 0 and full screen; onDestroy writes both values back into the intent
        // under the same keys.
        currentIndex = getIntent().getIntExtra("PIC_INDEX", 0);
        fullScreen = getIntent().getBooleanExtra("FULL_SCREEN", true);
        updateTitle(currentIndex);
        setFullScreen(fullScreen);
    }

    /**
     * 在后台线程中加载原图
     */
    void startSrcDecode(String path, String key) {
        // Each call spawns a new plain thread running DecodeSrcTask with the screen size and the
        // file key.
        int width = appContext.getScreenWidth();
        int height = appContext.getScreenHeight();
        new Thread(new DecodeSrcTask(this, path, width, height, key)).start();
    }

    /**
     * Skipped while finishing; an exception from dismissDialog, such as for a dialog id never
     * shown, is logged rather than thrown.
     */
    void dismissDialogSafely(int id) {
        if (!isFinishing()) {
            try {
                dismissDialog(id);
            } catch (Exception e) {
                LoggerFactory.getLogger("PreviewPicture").warn(Log.getStackTraceString(e));
            }
        }
    }

    void hideSrcProgress() {
        srcProgressWheel.setVisibility(View.GONE);
        srcCoverView.setVisibility(View.GONE);
    }

    FileInfo getCurrentFileInfo() {
        // No bounds check: currentIndex must be a valid position in the gallery's list.
        return gallery.getPictureList().get(currentIndex);
    }

    private boolean initPicList() {
        List<FileInfo> allPicList = null;
        ArrayList<FileInfo> tmpList = null;
        FileInfo finfo = null;

        // The picture set is taken from the metadata manager's current nodes; a null or empty node
        // list finishes the activity at once.
        allPicList = MetaDataManager.getInstance(AppContext.getInstance()).getCurNodes();
        if (allPicList == null) {
            finish();
            return false;
        }

        int count = allPicList.size();
        if (count <= 0) {
            finish();
            return false;
        }

        tmpList = new ArrayList<FileInfo>();
        // Entries that are null, not files, partially downloaded or empty are skipped, as are
        // files whose suffix is not a picture type.
        for (int i = 0; i < count && i < allPicList.size(); i++) {
            finfo = allPicList.get(i);
            if (finfo == null || !finfo.isFile()) {
                continue;
            }
            // 只保留完整且非空的文件
            if (finfo.fileSize != finfo.curSize || finfo.fileSize == 0) {
                // For example fileSize 2048 with curSize 1024 is skipped, as is any file with
                // fileSize 0.
                continue;
            }
            String fileSuffix = SizeFormatter.getFileSuffix(finfo.path);
            if (MimeTypeHelper.isPicture(fileSuffix)) {
                tmpList.add(finfo);
            }
        }

        Intent intent = getIntent();
        // The directory key is passed on to the gallery in onCreate.
        dirKey = intent.getStringExtra("DIR_KEY");
        picList = tmpList;
        picCount = picList.size();

        // A directory that holds files but no usable pictures also finishes the activity.
        if (picCount <= 0) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back returns the key of the displayed picture under FILE_PREVIEW with RESULT_OK; when
        // the gallery has no item at the current position, the activity finishes without setting a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int index = gallery.getCurrentPosition();
            PreviewItem previewItem = (PreviewItem) gallery.getItemAt(index);
            if (previewItem != null) {
                Intent intent = new Intent();
                intent.putExtra("FILE_PREVIEW", previewItem.fileInfo.key);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // gallery is null when initPicList ended onCreate early.
        if (gallery != null) {
            gallery.release();
        }
        // Keys are copied to an array first; each cached bitmap that is still referenced and not
        // yet recycled is recycled before the map is cleared.
        Object[] keys = bitmapCache.keySet().toArray();
        for (int i = 0; i < keys.length; ++i) {
            Object key = keys[i];
            if (key == null) {
                continue;
            }
            SoftReference<Bitmap> bitmapRef = bitmapCache.get(key);
            if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
                bitmapRef.get().recycle();
            }
        }
        bitmapCache.clear();
        // Stores the last index and full-screen state in the intent under the keys onCreate reads.
        getIntent().putExtra("PIC_INDEX", currentIndex);
        getIntent().putExtra("FULL_SCREEN", fullScreen);
        // Drops queued messages and runnables such as delayed 10002, RefreshPictureRunnable and
        // ReloadRunnable, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onSaveAs(View view) {
        FileInfo item = gallery.getPictureList().get(currentIndex);
        if (item != null) {
            // A file whose downloaded size is below its full size is refused with a toast;
            // statistic 503 is recorded either way.
            if (item.curSize < item.fileSize) {
                String tip = getString(R.string.save_file_fail_unintegrated, item.getName());
                showToastMessage("" + tip);
            } else {
                Intent intent = new Intent(this, SaveFileToActivity.class);
                // Extras for SaveFileToActivity; the chosen folder comes back in onActivityResult
                // as LOCAL_DIR together with the FileInfo as FI.
                intent.putExtra("fromKey", "_disk");
                intent.putExtra("FI", (Parcelable) gallery.getPictureList().get(currentIndex));
                intent.putExtra("ORIENTION_SOENSOR", true);
                startActivityForResult(intent, REQUEST_CODE_SAVE_FILE);
            }
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(503, 0, 1);
    }

    public void onShare(View view) {
        FileInfo fi = gallery.getPictureList().get(currentIndex);
        Intent intent = new Intent(this, ShareTargetPickerActivity.class);
        intent.putExtra("fi", (Parcelable) fi);
        startActivity(intent);
    }

    public void onDelete(View view) {
        // Deleting needs the network; the confirm dialog 401 opens only when a user is logged in,
        // and statistic 506 is recorded in every case.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_cannot_delete);
        } else {
            AppContext context = AppContext.getInstance();
            if (context != null && context.getUserInfo() != null) {
                showDialog(401);
            }
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(506, 0, 1);
    }

    public void onViewSrc(View view) {
        boolean needShow = true;
        StatisticsReportHelper.getInstance(this).insertStatistics(509, 0, 1);
        FileInfo info = gallery.getPictureList().get(currentIndex);
        if (info == null) {
            return;
        }
        String path = info.path;
        if (path == null) {
            return;
        }

        // srcShown is set by message 10004 and reset by onItemSelected, so each picture's original
        // is loaded at most once while it stays selected.
        if (srcShown) {
            showToastResource(R.string.view_src_already_text);
            return;
        }

        // 判断磁盘有效性
        // 1.磁盘不可用
        long stroageCaptity = info.fileSize;
        if (!StorageUtil.isStorageAvailable()) {
            showToastResource(R.string.media_unavailable);
            needShow = false;
        }
        // 2.磁盘空间不足
        else if (StorageUtil.getAvailableSize() <= stroageCaptity) {
            showToastResource(R.string.storage_unavailable);
            needShow = false;
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            needShow = false;
        } else if (appContext.isNetworkLimited()) {
            showToastResource(R.string.offline_net_limit);
            needShow = false;
        }

        if (!needShow) {
            return;
        }

        String key = info.key;
        // The loading dialog is built once, on the first request, and reused for later ones.
        if (srcLoadingDialog == null) {
            LoadMediaTask retryListener = new LoadMediaTask(this, key);
            LoadingDialogBuilder builder = new LoadingDialogBuilder(this);
            srcLoadingDialog = builder.setMessage("").setRetryListener(retryListener).build();
        }

        // 原图未缓存时重置加载状态并显示进度
        PreviewItem pi = gallery.getPreviewItems().get(info.key);
        Bitmap bit = srcLoader.getCachedBitmap(info.parentPath, info.getName());
        if (bit == null) {
            if (pi != null) {
                pi.loading = false;
            }
            updateProgress(totalSize, loadedSize);
        }
        gallery.resetLoading();

        // Records the key of the picture whose original is now being requested before the load
        // starts.
        currentKey = info.key;
        srcLoader.load(info, null, null, null, new ConfirmPhotoListener(this, path));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs not created by the base class are built here: 401 is the delete confirmation,
        // 402 the deletion progress, any other id gives null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            CharSequence title = getText(R.string.alert_dialog_title);// 对话框标题
            String ok = getString(R.string.ok);// 按钮
            String cancel = getString(R.string.cancel);
            LoadingDialogBuilder builder = null;
            switch (id) {
                case 401:
                    DialogInterface.OnClickListener listener = new DeleteConfirmListener(this);
                    dialog = DialogHelper.createConfirmDialog(this, (String) title, getString(R.string.confirm_delete),
                            ok, cancel, listener);
                    break;
                case 402:
                    // The progress text differs for Wi-Fi and other networks; the dialog is also
                    // kept in deleteLoadingDialog.
                    if (NetworkUtil.isWifi(this)) {
                        String str = getString(R.string.loading_delete);
                        builder = new LoadingDialogBuilder(this);
                        deleteLoadingDialog = builder.setMessage(str).build();
                    } else {
                        String str = getString(R.string.loading_delete_longtime);
                        builder = new LoadingDialogBuilder(this);
                        deleteLoadingDialog = builder.setMessage(str).build();
                    }
                    dialog = deleteLoadingDialog;
                    break;
                default:
                    dialog = null;
                    break;
            }

            // Only 402 gets a dismiss listener; dialog is non-null for that id because the first
            // switch always builds it.
            switch (id) {

                case 402:
                    dialog.setOnDismissListener(new DialogDismissListener(this, id));
                    break;
                default:
                    break;
            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialogs are cached after creation, so the title is reset here to the current file's name
        // each time dialog 401 is shown.
        FileInfo info = gallery.getPictureList().get(currentIndex);
        switch (id) {
            case 401:
                ConfirmDialog aboutDialog = (ConfirmDialog) dialog;
                aboutDialog.setTitle(info.getName());
                if (info.isFile()) {
                    aboutDialog.setMessage(getString(R.string.confirm_delete));
                }
                break;
            default:
                break;
        }
    }

    protected final void deleteFile() {
        FileInfo item = gallery.getPictureList().get(currentIndex);
        if (item == null) {
            return;
        }
        // The progress dialog is shown before the delete request; DeleteCallback receives the item
        // being removed.
        showDialog(402);
        MetaDataManager.getInstance(appContext).deleteFile(item, new DeleteCallback(this, item));
    }

    private void updateTitle(int currentIndex) {
        // An out-of-range index leaves the title unchanged; a null entry blanks it.
        if (currentIndex >= 0 && currentIndex < picList.size()) {
            FileInfo fi = picList.get(currentIndex);
            if (fi != null) {
                titleText.setText(fi.getName());
            } else {
                titleText.setText("");
            }
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            // INVISIBLE rather than GONE keeps the bars' layout space while hidden.
            titleBar.setVisibility(View.INVISIBLE);
            operationBar.setVisibility(View.INVISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.VISIBLE);
            operationBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSingleTap() {
        // A single tap first syncs currentIndex with the gallery, then toggles between full screen
        // and showing the bars.
        currentIndex = gallery.getCurrentPosition();
        updateTitle(currentIndex);
        fullScreen = !fullScreen;
        setFullScreen(fullScreen);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= gallery.getItemCount()) {
            return;
        }
        // A new selection clears the per-picture original-image state: shown flag, requested key
        // and byte counts.
        srcShown = false;
        currentIndex = position;
        updateTitle(position);
        currentKey = "";
        sendUpdateMessage();
        totalSize = 0;
        loadedSize = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When a touch ends, the buttons are re-enabled if the current picture is already in
        // memory; returning false lets the gallery handle the event too.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            refreshSrcButtons();
        }
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ignore
    }

    /**
     * Sends 3000 to enable the buttons only when the current item's bitmap is still held; this
     * method never disables them.
     */
    private void refreshSrcButtons() {
        int mPosition = gallery.getCurrentPosition();
        if (mPosition < 0 || mPosition >= gallery.getPictureList().size()) {
            return;
        }
        String key = gallery.getPictureList().get(mPosition).key;
        PreviewItem previewItem = gallery.getPreviewItems().get(key);

        if (previewItem != null) {
            Bitmap bt = null;
            if (previewItem.bitmapRef != null) {
                bt = previewItem.bitmapRef.get();
            }

            if (bt != null) {
                handler.sendEmptyMessage(3000);
            }
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        // Messages arriving after finish has been called are ignored.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 10005:
                // 10005 shows msg.obj as toast text.
                String tipText = msg.obj.toString();
                showToastMessage(tipText);
                break;
            case 10004:
                // 10004 carries the key of a decoded original in msg.obj; if the soft reference
                // was cleared or the bitmap recycled, it only logs, otherwise the bitmap is set
                // through TaskListener on the current image view. The wheel and cover are hidden
                // in both cases.
                String curKey = msg.obj.toString();
                PreviewViewHolder holder = (PreviewViewHolder) gallery.getCurrentView().getTag();
                if (holder != null) {
                    srcShown = true;
                    SoftReference<Bitmap> srcBitmapRef = bitmapCache.get(curKey);
                    if (srcBitmapRef == null || srcBitmapRef.get() == null || srcBitmapRef.get().isRecycled()) {
                        LoggerFactory.getLogger("PreviewPicture").info("src pic recycled.");
                    } else {

                        Bitmap srcBitmap = srcBitmapRef.get();
                        holder.imageView.post(new TaskListener(this, holder, srcBitmap));
                    }
                }
                srcProgressWheel.setVisibility(View.GONE);
                srcCoverView.setVisibility(View.GONE);
                break;
            case 10007:
                // 10007 hides the wheel and reports an invalid original; 10008 only hides the
                // wheel.
                srcProgressWheel.setVisibility(View.GONE);
                srcCoverView.setVisibility(View.GONE);
                showToastResource(R.string.view_src_invalid_text);
                break;
            case 10008:
                srcProgressWheel.setVisibility(View.GONE);
                srcCoverView.setVisibility(View.GONE);
                break;
            case 10003:
                // 10003 redraws the wheel from the current totalSize and loadedSize.
                updateProgress(totalSize, loadedSize);
                break;
            case 10001:
                try {
                    int position = gallery.getCurrentPosition();
                    String thisKey = gallery.getPictureList().get(position).key;
                    PreviewItem pi = gallery.getPreviewItems().get(thisKey);
                    if (pi != null) {
                        long curSize = pi.downloadedSize;
                        long totalSize = pi.fileSize;
                        // The percentage uses integer long division before widening to float: 512
                        // of 2048 bytes gives 51200 / 2048 = 25. A fileSize of 0 throws
                        // ArithmeticException, which the catch below logs.
                        float precent = (curSize * 100) / totalSize;
                        if (precent > 100) {
                            precent = 100;
                        }
                        if (precent < 0) {
                            precent = 0;
                        }
                        gallery.setProgress((int) precent);
                    }
                } catch (Exception e) {
                    LoggerFactory.getLogger("PreviewPicture").warn(Log.getStackTraceString(e));
                }
                break;

            case 10000:
                // 10000 marks the thumbnail fully loaded, refreshes the gallery, hides the cover
                // 100 ms later via 10002 and re-checks the buttons.
                gallery.setLoadingProgress(100F);
                gallery.refresh();
                handler.sendEmptyMessageDelayed(10002, 100L);
                refreshSrcButtons();
                break;
            case 10002:
                PreviewViewHolder holders = (PreviewViewHolder) gallery.getCurrentView().getTag();
                // 10002 hides the cover view of the current page, if that view has a holder.
                if (holders != null) {
                    holders.coverView.setVisibility(View.INVISIBLE);
                }
                break;
            /* 展示文件已从服务器中删除 */
            case 10006:
                int resId = R.string.on_share_file_delete_from_server;
                showToastResource(resId);
                break;
            /* 展示toast并隐藏加载进度 */
            case 10009: {
                // arg1 of 10009 is a string resource id, and 0 means no toast; the cover is then
                // hidden at once.
                if (msg.arg1 != 0) {
                    showToastResource(msg.arg1);
                }
                handler.sendEmptyMessageDelayed(10002, 0);
            }
            break;
            case 10010:
                // 10010 re-checks whether the buttons can be enabled.
                refreshSrcButtons();
                break;
            /* 通知成功删除选中的文件，刷新列表界面 */
            case 10011:
                handler.postDelayed(new RefreshPictureRunnable(this), 500);
                FileInfo removefi = (FileInfo) msg.obj;
                // msg.obj of 10011 is the deleted FileInfo; a refresh is also scheduled 500 ms
                // later.
                gallery.removePicture(removefi);
                gallery.refresh();
                picCount = gallery.getPictureList().size();
                // currentIndex itself is not changed; only the title is clamped to the last
                // picture, so with 3 pictures and index 2 deleted, picCount becomes 2 and the
                // title shows index 1.
                if (currentIndex < picCount) {
                    updateTitle(currentIndex);
                } else {
                    updateTitle(picCount - 1);
                }
                // The activity finishes once the last picture is gone.
                if (gallery.getItemCount() <= 0) {
                    finish();
                }
                break;
            case 10012:
                if (!isFinishing()) {
                    // 10012 reloads after 500 ms and dismisses the tip after 2 s.
                    handler.postDelayed(new ReloadRunnable(this), 500);
                    handler.postDelayed(new DismissTipRunnable(this), 2000L);
                }
                break;
            case 3000:
                // 3000 enables the four action buttons and hides the hover overlay; 3001 does the
                // opposite.
                viewSrcButton.setEnabled(true);
                saveButton.setEnabled(true);
                shareButton.setEnabled(true);
                removeButton.setEnabled(true);
                operationHover.setVisibility(View.GONE);
                break;
            case 3001:
                viewSrcButton.setEnabled(false);
                saveButton.setEnabled(false);
                shareButton.setEnabled(false);
                removeButton.setEnabled(false);
                operationHover.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the loading dialog's layout in step with the new orientation before the base class
        // handles the change.
        if (srcLoadingDialog != null) {
            boolean isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            srcLoadingDialog.setPortrait(isPortrait);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void updateProgress(long totalSize, long loadedSize) {
        float progress = 0;
        if (totalSize != 0) {
            // The wheel takes degrees: 360 × loaded / total with integer division, so 300 of 1200
            // bytes gives 90; a zero total leaves 0, and the result is clamped to 0–360.
            progress = (360 * loadedSize) / totalSize;
        }
        if (progress > 360) {
            progress = 360;
        }
        if (progress < 0) {
            progress = 0;
        }

        // Also makes the wheel and its cover visible, so every progress update shows them again.
        srcProgressWheel.setVisibility(View.VISIBLE);
        srcCoverView.setVisibility(View.VISIBLE);
        srcProgressWheel.setProgress((int) progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success SaveFileToActivity returns the target folder and the FileInfo, and FileSaver
        // copies the file there; if either is missing, only a warning is logged.
        if (requestCode == REQUEST_CODE_SAVE_FILE && resultCode == RESULT_OK) {
            String localPath = data.getStringExtra("LOCAL_DIR");
            FileInfo item = (FileInfo) data.getParcelableExtra("FI");
            if (localPath != null && item != null) {
                FileSaver task = new FileSaver(this, handler, localPath);
                task.save(item);
            } else {
                LoggerFactory.getLogger("PreviewPicture").warn("save file fail,destDir or fi is null.");
            }
        }
    }

}
