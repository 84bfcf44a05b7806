/*
 * Previews a local file named by the local_path extra. PDFs are rendered in place with a PDF view;
 * any other file is handed to the QbSdk file reader. PDF loading starts on a worker thread, and
 * the view's load and error callbacks post messages that handleMsg turns into loading-bar and
 * page-menu updates, or into closing the screen. Tapping the view toggles the title bar and page
 * menu, the menu opens a page dialog, and choosing a page reloads the document at that page. A
 * flag cleared by a delayed message stops the dialog from being reopened in quick succession.
 */
package com.qq.qcloud.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.appinfo.AppInstallUtil;
import com.qq.qcloud.preview.pdf.PDFPageDialog;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.velnelia.sdk.log.Log;

import pdflistener.ErrorListener;
import pdflistener.LoadCompleteListener;
import pdflistener.PageChangeListener;
import pdflistener.PageScrollListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 本地文件预览界面
 */
public class LocalPreviewActivity extends BaseFragmentActivity implements LoadCompleteListener, ErrorListener,
    PageScrollListener, PageChangeListener, PDFPageDialog.PdfPagerItemClickListener {
    private static final String TAG = "LocalPreviewActivity";
    // define handle message
    private static final int MSG_PDF_OPEN_SUCC = 220;
    /**
     * Together with the success code these are the what values that handleMsg switches on; 234 is
     * sent delayed to re-enable the page dialog.
     */
    private static final int MSG_PDF_OPEN_FAIL = 221;
    private static final int MSG_ANIM_DIALOG_ENABLE = 234;

    private static final String INTENT_LOCAL_PATH = "local_path";
    /**
     * Milliseconds before showPdfPagerDialog accepts another tap.
     */
    private static final long MSG_ANIM_DIALOG_DISABLE_TIME = 250;

    private String mLocalPath; // 文件本地路径

    // PDF预览相关
    private View mPDFLayout;
    private PDFView mPDFView;
    private ProgressBar mLoadingBar;
    private ImageView mPdfPageMenu;
    private PDFPageDialog mPageDialog;

    private TitleBar mTitleBar;

    /**
     * True during the guard window after opening the dialog; cleared by MSG_ANIM_DIALOG_ENABLE.
     */
    private boolean mAnimDialogDisable;

    public static void startLocalPreviewActivity(Activity activity, String localPath) {
        Intent intent = new Intent(activity, LocalPreviewActivity.class);
        intent.putExtra(INTENT_LOCAL_PATH, localPath);
        activity.startActivity(intent);
        // Zero resource ids turn off the transition animations.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_local_preview);
        initData();
        initView();
        // The file type picks the viewer: PDFs stay in this activity, and every other file goes to
        // the file reader.
        if (isPDF(mLocalPath)) {
            loadPDF(mLocalPath);
        } else {
            loadFileWithTbs(mLocalPath);
        }
    }

    private void initData() {
        // Null if the caller left out the extra; isPDF then returns false, so the path goes to the
        // file reader.
        mLocalPath = getIntent().getStringExtra(INTENT_LOCAL_PATH);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // pdf
        mPDFLayout = findViewById(R.id.pdf_layout);
        mPDFView = (PDFView) findViewById(R.id.pdf_view);
        mPDFView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles the title bar with GONE and the page menu with INVISIBLE.
                if (mTitleBar.getVisibility() == View.VISIBLE) {
                    mTitleBar.setVisibility(View.GONE);
                    if (null != mPdfPageMenu) {
                        mPdfPageMenu.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                    if (null != mPdfPageMenu) {
                        mPdfPageMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mLoadingBar = (ProgressBar) findViewById(R.id.pdf_loading);
        mPdfPageMenu = (ImageView) findViewById(R.id.pdf_page_menu);
        mPdfPageMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPdfPagerDialog();
            }
        });
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        // Any open page dialog is closed on a configuration change; it can be reopened from the
        // page menu.
        if (null != mPageDialog) {
            mPageDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (null != mPageDialog) {
            mPageDialog.dismiss();
        }
    }

    private boolean isPDF(String localPath) {
        // Null or empty paths return false without any file type lookup.
        if (!TextUtils.isEmpty(localPath)) {
            // 文件类型 8 为 PDF
            int type = PreviewConstants.getFileType(FileUtils.getExtension(localPath));
            if (8 == type) {
                return true;
            }
        }
        return false;
    }

    private void loadFileWithTbs(String localPath) {
        showLoadingDialog("加载中...");
        Log.d(TAG, "loadFileWithTbs  ---  local file path = " + localPath);
        // The return code decides what happens next, using the values listed on openTbsFileReader.
        int result = openTbsFileReader(this, localPath, null);
        dismissLoadingDialog();
        if (result == 1) {
            Log.d(TAG, "open file with qqbrowser");
        } else if (result == 2) {
            Log.d(TAG, "open file with tbs mini");
        } else {
            Log.d(TAG, "open file with error");
            // Any code other than 1 or 2 closes the preview at once.
            finish();
            return;
        }

        // When the browser app is installed this activity finishes after the reader is launched;
        // otherwise it stays open.
        if (AppInstallUtil.isBrowserInstalled()) {
            Log.d(TAG, "com.tencent.mtt installed");
            finish();
        } else {
            Log.d(TAG, "com.tencent.mtt not installed");
        }
    }

    /**
     * return value 1：调起qb的播放器
     *              2：调起tbs mini播放器
     *              其他：打开失败
     */
    private int openTbsFileReader(final Activity activity, String filePath, final ValueCallback callback) {
        // Closes any reader already open for this activity before opening a new one.
        QbSdk.closeFileReader(activity);
        Log.d(TAG, "loadFileWithTbs  filePath = " + filePath);
        HashMap<String, String> params = new HashMap<>();
        String miniVersion = QbSdk.getMiniQBVersion(activity.getApplication());
        if (!TextUtils.isEmpty(miniVersion)) {
            int version = Integer.parseInt(miniVersion.replace(".", ""));
            if (version >= 140000) {
                Log.d(TAG, "mini vc > 140000");
                // Only these versions receive the local and style options; older ones get an empty
                // map.
                params.put("local", "true");
                params.put("style", "0");
            }
        }
        return QbSdk.openFileReader(activity, filePath, params, callback);
    }

    private void loadPDF(String localPath) {
        // The PDF view may rotate according to the user's orientation setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        //设置横竖屏
        mTitleBar.setTitleBg(R.drawable.bg_tool_item);
        mPDFLayout.setVisibility(View.VISIBLE);
        // Hidden until MSG_PDF_OPEN_SUCC shows it.
        mPdfPageMenu.setVisibility(View.INVISIBLE);
        // The job holds the activity weakly and skips the load if the activity is finishing when
        // it runs.
        new PdfFileLoadJob(this, localPath).start();
    }

    private void showPdfPagerDialog() {
        // A tap within MSG_ANIM_DIALOG_DISABLE_TIME (250 ms) of the last accepted one is ignored.
        if (!mAnimDialogDisable) {
            mAnimDialogDisable = true;
            getHandler().sendEmptyMessageDelayed(MSG_ANIM_DIALOG_ENABLE, MSG_ANIM_DIALOG_DISABLE_TIME);
            if (null != mPageDialog) {
                // The old dialog's listener is cleared before it is dismissed, so a replaced
                // dialog cannot reload the PDF.
                mPageDialog.setPdfPagerItemClickListener(null);
                mPageDialog.dismiss();
            }
            // Built from the view's current page and page count, so the dialog shows the position
            // as of this tap.
            mPageDialog = new PDFPageDialog(this, mLocalPath, mPDFView.getCurrentPage(), mPDFView.getPageCount());
            mPageDialog.setPdfPagerItemClickListener(this);
            mPageDialog.show();
        }
    }

    @Override protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_PDF_OPEN_SUCC:
                mLoadingBar.setVisibility(View.GONE);
                mPdfPageMenu.setVisibility(View.VISIBLE);
                break;
            case MSG_PDF_OPEN_FAIL:
                showBubbleFail("文件打开异常，无法预览");
                mLoadingBar.setVisibility(View.GONE);
                // A failed open shows the bubble and then closes the preview.
                finish();
                break;
            case MSG_ANIM_DIALOG_ENABLE:
                mAnimDialogDisable = false;
                break;
        }
    }

    @Override public void onError(Throwable t) {
        // Posted as a message so handleMsg updates the views.
        getHandler().sendEmptyMessage(MSG_PDF_OPEN_FAIL);
        t.printStackTrace();
    }

    @Override public void loadComplete(int nbPages) {
        getHandler().sendEmptyMessage(MSG_PDF_OPEN_SUCC);
    }

    @Override public void onPageScrolled(int page, float positionOffset) {
        Log.i(TAG, "onPageScrolled --- page = " + page + "   positionOffset = " + positionOffset);
        // The chrome is shown only at the very top of page 0; any scroll away from there hides it
        // with INVISIBLE.
        if (page == 0 && positionOffset == 0f) {
            mTitleBar.setVisibility(View.VISIBLE);
            if (null != mPdfPageMenu) {
                mPdfPageMenu.setVisibility(View.VISIBLE);
            }
        } else {
            mTitleBar.setVisibility(View.INVISIBLE);
            if (null != mPdfPageMenu) {
                mPdfPageMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override public void onPageChanged(int page, int pageCount) {
    }

    @Override public void onPdfPagerItemClick(int page) {
        // Jumping to a page reloads the whole file at that page; only the scroll listener is
        // registered again, so this load sets no load, error or page-change callbacks.
        mPDFView.recycle();
        File pdfFile = new File(mLocalPath);
        mPDFView.fromFile(pdfFile).defaultPage(page).onPageScroll(this).load();
    }

    /**
     * Worker thread that checks the file and starts the PDF load; the weak reference lets a
     * destroyed activity be collected.
     */
    private static class PdfFileLoadJob extends Thread {
        private String mLocalPath;
        private WeakReference<LocalPreviewActivity> mActivityRef;

        public PdfFileLoadJob(LocalPreviewActivity activity, String localPath) {
            mActivityRef = new WeakReference<>(activity);
            mLocalPath = localPath;
        }

        @Override public void run() {
            LocalPreviewActivity activity = mActivityRef.get();
            if (null != activity && !activity.isFinishing()) {
                File pdfFile = new File(mLocalPath);
                // A missing file shows a hint and closes the activity before the PDF view is used.
                if (!pdfFile.exists()) {
                    activity.showBubble(R.string.file_not_availible_hint);
                    activity.finish();
                    return;
                }
                // Opens at page 0 and registers the activity for load, error, scroll and
                // page-change callbacks.
                activity.mPDFView.fromFile(pdfFile).defaultPage(0).onLoad(activity).onError(activity)
                    .onPageScroll(activity).onPageChange(activity).load();
            }
        }
    }
}
