/*
 * Shows a local file, passed in as the "local_path" extra, and uploads it to a cloud folder the
 * user picks. onCreate builds the title bar, reads the path and starts a background lookup of a
 * default destination. It then either renders the file in PDFView through LoadPdfFileTask or hands
 * it to openWithTbs. loadFile runs the lookup on a DbJob, and its result sets currentFile and the
 * shown path; when asked to export, it chains into the Wi-Fi transfer warning and then the upload.
 * PDFView callbacks post messages to the activity handler, and handleMsg hides the loading bar,
 * shows the page menu or closes the screen.
 */
package com.qq.qcloud.note.scan.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.preview.PreviewConstants;
import com.qq.qcloud.preview.pdf.PDFPageDialog;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import app.upload.UploadBoxFragment2;

import pdflistener.ErrorListener;
import pdflistener.LoadCompleteListener;
import pdflistener.PageChangeListener;
import pdflistener.PageScrollListener;

import app.upload.BaseDirPickerFragment;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.cache.BasicMetaQuery;
import app.media.WifiTransferWarning;
import app.model.NotePathBuilder;
import app.filegrid.ItemIdentity;
import app.provider.UserActivityTracker;
import app.team3.RootPathConfig;
import events.EventCenter;
import task.TaskRunner.TaskContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 预览本地文件并上传到所选目录
 */
public class TranslatePDFActivity extends RootTitleBarActivity implements View.OnClickListener, PDFPageDialog.PdfPagerItemClickListener, LoadCompleteListener, ErrorListener, PageScrollListener, PageChangeListener {

    private static final String TAG = "TranslatePDFActivity";
    public MainFrameTitleBarAdapter titleBarAdapter7;
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    /**
     * Read from the intent in initLocalPath. It is used to load the PDF, to build the page dialog,
     * and as the only entry in the upload list.
     */
    public String localPath;

    /**
     * Handler message codes, all consumed in handleMsg.
     */
    private static final int MSG_PDF_PREVIEW = 220;
    private static final int MSG_PDF_PREVIEW_FAIL = 221;
    private static final int MSG_CLEAR_SHOW_DIALOG = 234;

    public ProgressBar loadingBar;
    /**
     * Destination folder set by showFileInfo whenever a lookup completes. It stays null until the
     * first lookup finishes, and showTransferDialog checks for that case.
     */
    public NotePathBuilder currentFile;
    /**
     * Set by finishWithEvent, so the upload callback posts the refresh event and finishes only
     * once.
     */
    public boolean finished;

    private static final int REQUEST_PICKER_FOLDER = 1000;
    /**
     * Set when the folder picker is launched and cleared in onActivityResult, so repeated taps do
     * not stack several pickers.
     */
    public boolean pickerOpening = false;

    public PDFPageDialog pageDialog;
    public PDFView pdfView;
    public View pdfLayout;
    public View uploadPathView;
    public TextView uploadPathText;
    public LinearLayout exportButton;
    public ImageView pageMenuView;

    /**
     * Debounce flag for showPageDialog, cleared by MSG_CLEAR_SHOW_DIALOG 250 ms after it is set.
     */
    public boolean dialogShowing;

    @Override
    public void onUserInteraction() {
        // Records the interaction before the default handling runs.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    /**
     * The extra key must match the one read in initLocalPath. overridePendingTransition(0, 0)
     * removes the open animation.
     */
    public static void launch(Activity activity, String localPath) {
        Intent intent = new Intent(activity, TranslatePDFActivity.class);
        intent.putExtra("local_path", localPath);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_translate_pdf);
        initTitleBar7();
        // Reads the path and starts the default destination lookup; the result arrives
        // asynchronously through handleResult. showFileInfo null-checks uploadPathText before
        // writing the path.
        initLocalPath();
        initViews();

        // PDFs render in place; every other type goes to the external file reader.
        if (isPdfFile(localPath)) {
            loadPdf(localPath);
        } else {
            openWithTbs(localPath);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the page dialog so its window is not left attached to a destroyed activity.
        if (pageDialog != null) {
            pageDialog.dismiss();
        }
    }

    /**
     * Posts a StateHolder on EventCenter before finishing, then marks the screen finished so
     * forceTransfer does not repeat this.
     */
    public final void finishWithEvent() {
        EventCenter.getInstance().post(new UploadBoxFragment2.StateHolder());
        finish();
        finished = true;
    }

    /**
     * The root label is the team name in team mode, otherwise the root_path string. The chain of
     * parents runs from the file's note id up to rootDir, and each item's path is joined with "/".
     * For example, items with paths Root, Docs and Scans give "Root/Docs/Scans".
     */
    public final String buildFolderPathText(CloudNode rootDir, NotePathBuilder file) {
        Context ctx = getApp();
        String team = VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() :
                ctx.getResources().getString(R.string.root_path);
        ItemIdentity parent = new ItemIdentity(team, rootDir.getId(), rootDir.getCloudKey(), 0);
        Collection<ItemIdentity> parents = MetaItemQuery.getParentChain(file.getNote().getId(), parent);
        StringBuilder sb = new StringBuilder();
        Iterator<ItemIdentity> it = parents.iterator();
        while (it.hasNext()) {
            ItemIdentity item = it.next();
            sb.append(item.path);
            if (it.hasNext()) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

    /**
     * Looks up the destination off the main thread and delivers it on the handler. An id of 0 is
     * passed both by initLocalPath and by forceTransfer when no destination is known yet. With
     * export true, the transfer dialog is offered once the folder is shown.
     */
    public final void loadFile(long folderId, boolean export) {
        new DbJob<Long, BaseDirPickerFragment.DirState>(folderId, getHandler()) {
            @Override
            public BaseDirPickerFragment.DirState loadData(Long folderId) {
                NotePathBuilder file = findFile(folderId);
                String folderPath = null;
                String folderDisplayPath;
                VelneliaApplication app = getApp();
                CloudNode fa = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getUin());
                // The full path is built only when both a folder and the root directory were
                // found; otherwise folderPath stays null.
                if (file != null && fa != null) {
                    folderPath = buildFolderPathText(fa, file);
                }
                // The short label is the root label when the found folder is the root directory
                // itself, otherwise the folder's own name. It is empty when no root directory
                // loaded.
                if (fa != null) {
                    folderDisplayPath = fa.getId().intValue() == file.getNote().getId().intValue()
                            ? VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName()
                            : app.getResources().getString(R.string.root_path)
                            : file.getNote().getName();
                } else {
                    folderDisplayPath = "";
                }
                return new BaseDirPickerFragment.DirState(file, folderPath, folderDisplayPath);
            }

            @Override
            public void handleResult(BaseDirPickerFragment.DirState result) {
                // Drops the result once the activity is no longer active, so finished screens are
                // not updated.
                if (!isActive2()) return;

                showFileInfo(result.dir, result.dirPath, result.dirDisplayPath);

                if (export) {
                    startExportIfEnabled(result.dir, result.dirPath, result.dirDisplayPath);
                }
            }
        }.execute();
    }

    /**
     * Tries the record with the given id first and falls back to BasicMetaQuery.listAll() when
     * none is found.
     */
    public final NotePathBuilder findFile(long folderId) {
        NotePathBuilder builder = BasicMetaQuery.findRecordById(folderId);
        if (builder != null) {
            return builder;
        } else {
            return BasicMetaQuery.listAll();
        }
    }

    public final void initLocalPath() {
        Intent intent = getIntent();
        localPath = intent.getStringExtra("local_path");
        // The initial lookup only fills in the destination; it does not export.
        loadFile(0, false);
    }

    public final void initTitleBar7() {
        // These settings are pushed to the title bar through updateItem.
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        titleBarConfig.mainTitle = getString(R.string.pdf_preview);
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.cancelVisibility = 3;
        titleBarConfig.backVisibility = 0;
        titleBarConfig.rightImageVisibility = 0;
        titleBarConfig.expandable = false;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.pullRefreshEnable = false;
        updateItem(titleBarConfig);
    }

    public final void initViews() {
        uploadPathView = findViewById(R.id.upload_path);
        uploadPathView.setOnClickListener(this);
        uploadPathText = findViewById(R.id.upload_path_text);
        exportButton = findViewById(R.id.export_btn);
        exportButton.setOnClickListener(this);

        pdfLayout = findViewById(R.id.pdf_layout);
        pdfView = findViewById(R.id.pdf_view);
        // A tap on the page toggles the page menu button between VISIBLE and INVISIBLE. INVISIBLE
        // keeps the button's layout space.
        pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageMenuView != null) {
                    if (pageMenuView.getVisibility() == View.VISIBLE) {
                        pageMenuView.setVisibility(View.INVISIBLE);
                    } else {
                        pageMenuView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        loadingBar = findViewById(R.id.pdf_loading);
        pageMenuView = findViewById(R.id.pdf_page_menu);
        // The page menu button opens the page-jump dialog.
        pageMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageDialog();
            }
        });
    }

    /**
     * Null or empty paths are not PDFs. Otherwise this returns true only when PreviewConstants
     * maps the file name to type 8.
     */
    public final boolean isPdfFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;

        String fileName = FileUtils2.getFileName(filePath);
        int type = PreviewConstants.getFileType(fileName);
        return 8 == type;
    }

    /**
     * The loading dialog only wraps the synchronous call to openFileWithQb. Codes 1 and 2 are
     * logged as opened; any other code closes the screen.
     */
    public final void openWithTbs(final String filePath) {
        showLoadingDialog(this.getString(R.string.loading_data));
        LogUtils.d(TAG, "loadFileWithTbs  ---  local file path = " + filePath);
        int code = openFileWithQb(this, filePath, null);
        dismissLoadingDialog();
        switch (code) {
            case 1:
                LogUtils.d(TAG, "open file with qqbrowser");
                break;
            case 2:
                LogUtils.d(TAG, "open file with tbs mini");
                break;
            default:
                LogUtils.d(TAG, "open file with error");
                finish();
                break;
        }
    }

    /**
     * Allows user-controlled rotation for reading. The page menu stays hidden until
     * MSG_PDF_PREVIEW shows it after the document loads.
     */
    public final void loadPdf(final String filePath) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        pdfLayout.setVisibility(View.VISIBLE);
        pageMenuView.setVisibility(View.INVISIBLE);
        AsyncJob.execute(new LoadPdfFileTask(this, filePath));
    }

    /**
     * A static class holding only a WeakReference, so a pending job does not keep a closed
     * activity in memory.
     */
    public static class LoadPdfFileTask extends AsyncJob<File> {

        public WeakReference<TranslatePDFActivity> activityRef;
        public String filePath;

        public LoadPdfFileTask(TranslatePDFActivity activity, String filePath) {
            activityRef = new WeakReference<>(activity);
            this.filePath = filePath;
        }

        @Override
        public File doInBackground(TaskContext task) {
            TranslatePDFActivity activity = activityRef.get();
            // Returns null when the activity has gone or is finishing, or when the file does not
            // exist. onPostExecute treats null by closing the screen.
            if (activity == null || activity.isFinishing()) return null;

            File file = new File(filePath);
            if (!file.exists()) return null;

            return file;
        }

        @Override
        public void onPostExecute(TaskContext task, File file) {
            TranslatePDFActivity activity = activityRef.get();
            // Checks again after the background step, since the activity may have closed in
            // between.
            if (activity == null || activity.isFinishing()) return;

            if (file == null) {
                activity.finish();
                return;
            }

            // The activity receives the load, error, scroll and page-change callbacks, and the
            // viewer opens at the first page.
            activity.pdfView.fromFile(file)
                    .defaultPage(0)
                    .onLoad(activity)
                    .onError(activity)
                    .onPageScroll(activity)
                    .onPageChange(activity)
                    .load();
        }
    }

    /**
     * This receives the lookup's folder, which may be null.
     */
    public final void startExportIfEnabled(NotePathBuilder file, String dirPath, String displayPath) {
        // Export starts only while the export button is enabled and a destination was found.
        if (file != null && exportButton.isEnabled()) {
            showTransferDialog();
        }
    }

    /**
     * The path text is only replaced while it is visible. currentFile is always overwritten, even
     * with null.
     */
    public final void showFileInfo(NotePathBuilder file, String dirPath, String displayPath) {
        if (uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(dirPath);
        }
        currentFile = file;
    }

    @SuppressWarnings({"SameParameterValue", "unchecked", "rawtypes"})
    public final int openFileWithQb(Activity act, String filePath, ValueCallback callback) {
        QbSdk.closeFileReader(act);
        LogUtils.d(TAG, "loadFileWithTbs  filePath = " + filePath);
        HashMap bundle = new HashMap();
        String vc = QbSdk.getMiniQBVersion(act.getApplication());
        if (!TextUtils.isEmpty(vc)) {
            // The dots are removed and the digits compared as one integer. For example, 3.1.2
            // becomes 312, which is below 140000.
            vc = vc.replace(".", "");
            if (Integer.parseInt(vc) >= 140000) {
                LogUtils.d(TAG, "mini vc > 140000");
                bundle.put("local", "true");
                bundle.put("style", "0");
            }

        }

        return 3;
    }

    /**
     * Returns early while a dialog was opened less than 250 ms ago.
     */
    public final void showPageDialog() {
        if (dialogShowing) return;
        dialogShowing = true;

        // 250ms内忽略重复点击
        getHandler().sendEmptyMessageDelayed(MSG_CLEAR_SHOW_DIALOG, 250);

        // The old dialog's listener is cleared before dismissing it, so a late item click from it
        // cannot move the viewer.
        if (pageDialog != null) {
            pageDialog.setPdfPagerItemClickListener(null);
            pageDialog.dismiss();
        }

        // The new dialog starts from the viewer's current page and total page count.
        pageDialog = new PDFPageDialog(this, localPath, pdfView.getCurrentPage(), pdfView.getPageCount());
        pageDialog.setPdfPagerItemClickListener(this);
        pageDialog.show();
    }

    /**
     * The result comes back in onActivityResult under REQUEST_PICKER_FOLDER. With a null dir, as
     * passed from onClick, no current folder is sent to the picker.
     */
    public final void openFolderPicker(NotePathBuilder dir) {
        if (pickerOpening) return;
        pickerOpening = true;

        Intent request = new Intent(this, PickerVelneliaFolderActivity.class);
        request.putExtra("save_to", true);
        request.putExtra("path_prefix", "");
        if (dir != null) {
            CommonBean commonBean = new CommonBean();
            commonBean.id = dir.getNote().getId();
            commonBean.key = dir.getNote().getCloudKey();
            commonBean.name = dir.getNote().getName();
            commonBean.parentKey = dir.getNote().getParentKey();

            request.putExtra("current_dir_id", commonBean);
        }
        startActivityForResult(request, REQUEST_PICKER_FOLDER);
        overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Builds a one-item list holding localPath. WifiTransferWarning decides whether to warn first,
     * and the upload itself runs in forceTransfer.
     */
    public final void showTransferDialog() {
        final List<String> SELECTED_FILE_PATHS = new ArrayList<>();
        SELECTED_FILE_PATHS.add(localPath);
        LogUtils.i(TAG, "selectedFilesCount:" + SELECTED_FILE_PATHS.size());

        final WifiTransferWarning transferWarning = new WifiTransferWarning(getApp());
        transferWarning.showWarning(getSupportFragmentManager(), new WifiTransferWarning.TransferCallback() {
            @Override
            public void forceTransfer(boolean searchDevice) {

                ListItems.DirItem dir = new ListItems.DirItem();
                // If no destination has loaded yet, this starts a fresh asynchronous lookup that
                // offers the export again once it finishes, and returns for now.
                if (currentFile == null) {
                    loadFile(0, true);
                    return;
                }
                dir.setCloudKey(currentFile.getNote().getCloudKey());
                dir.setName(currentFile.getNote().getName());
                dir.setParentKey(currentFile.getNote().getParentKey());

                // Uploads to currentFile's cloud key using its built path, then closes the screen
                // unless it has already finished.
                UploadTaskHelper.uploadItems(dir, currentFile.buildPath(), SELECTED_FILE_PATHS, false, false);
                if (!finished) {
                    finishWithEvent();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before the result code is checked, so a cancelled picker can be opened again.
        pickerOpening = false;

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICKER_FOLDER:
                CommonBean folder = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                // Reloads the destination for the picked folder id without exporting. This updates
                // currentFile and the path text.
                loadFile(folder.id, false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The path row opens the picker with no preselected folder; the export button starts the
        // transfer flow.
        if (v.getId() == R.id.upload_path) {
            openFolderPicker(null);
        } else if (v.getId() == R.id.export_btn) {
            showTransferDialog();
        }
    }

    @Override
    public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType clickType) {
        switch (clickType) {
            // The title bar's cancel action closes the screen; other title clicks go to the base
            // class.
            case CANCEL_CLICK_TYPE:
                finish();
                return true;
        }
        return super.onTitleClickUnhandled(view, clickType);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CLEAR_SHOW_DIALOG:
                dialogShowing = false;
                break;
            // Posted by loadComplete once the document is ready.
            case MSG_PDF_PREVIEW:
                loadingBar.setVisibility(View.GONE);
                pageMenuView.setVisibility(View.VISIBLE);
                break;
            // Posted by onError; shows a failure bubble and closes the screen.
            case MSG_PDF_PREVIEW_FAIL:
                showBubbleFail(R.string.file_preview_failed);
                loadingBar.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    @Override
    public void onPdfPagerItemClick(int page) {
        // Negative page numbers from the dialog are clamped to 0.
        pdfView.jumpTo(page < 0 ? 0 : page);
    }

    @Override
    public void loadComplete(int nbPages) {
        // Signals through the handler rather than touching views directly in the listener.
        getHandler().sendEmptyMessage(MSG_PDF_PREVIEW);
    }

    @Override
    public void onError(Throwable t) {
        getHandler().sendEmptyMessage(MSG_PDF_PREVIEW_FAIL);
        t.printStackTrace();
    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {
        LogUtils.i(TAG, "onPageScrolled --- page = " + page + "   positionOffset = " + positionOffset);
        // The page menu shows only at the very top of the first page, where both page and offset
        // are 0. Any scroll away hides it.
        if (page == 0 && positionOffset == 0) {
            if (pageMenuView != null) {
                pageMenuView.setVisibility(View.VISIBLE);
            }
        } else {
            if (pageMenuView != null) {
                pageMenuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        // Keeps a reference to the adapter it creates in titleBarAdapter7.
        titleBarAdapter7 = new MainFrameTitleBarAdapter<>(this);
        return titleBarAdapter7;
    }
}
