/*
 * Shows the text recognized by OCR from one scanned page and lets the user copy it, edit it or
 * save it as a note. onCreate binds the title bar and the action bar first. It then calls
 * initPresenters, which reads the ScanResult extra, picks the image path, builds the
 * ResultController and ScannerController and starts recognition. The scanner reports back through
 * ScanListener: onStart2 when recognition begins and onResult when it ends. Both defer their view
 * work by 50 ms and skip it once the activity is finishing. savedBottomMargin carries the result
 * layer's original margin between those two callbacks, and the requesting flag keeps note creation
 * to one request at a time.
 */
package com.qq.qcloud.ai.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.ai.ocr.ui.ResultLayout;
import com.qq.qcloud.ai.ocr.ui.ScannerLayout;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.SystemClipboard;
import com.qq.qcloud.widget.ImageViewLayout;
import com.qq.qcloud.widget.TitleBar;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.ocr.scan.ResultController;
import app.ocr.scan.ScanListener;
import app.ocr.scan.ScannerController;
import app.provider.UserActivityTracker;
import app.thread.ThreadUtil2;

public class ScanOcrActivity extends BaseFragmentActivity implements View.OnClickListener, ScanListener {
    public View actionBar;
    public TitleBar titleBar;
    public ScanResult scanResult;
    public View resultLayer;
    /**
     * This is set while a note-creation request is in flight. It is cleared only on failure,
     * because success finishes the activity.
     */
    public boolean requesting;

    // 用于识别的图片路径
    public String imagePath;

    // 展示识别结果的控制层
    public ResultController resultPresenter;
    // 进行 ocr 识别的控制层
    public ScannerController scannerPresenter;

    // 识别开始前结果层的底部外边距
    public int savedBottomMargin = Integer.MIN_VALUE;

    /**
     * The scan travels under the base activity extra key, and initPresenters reads it back with
     * getParcelableExtra.
     */
    public static void start(Activity context, ScanResult params, int requestCode) {
        context.startActivityForResult(new Intent(context, ScanOcrActivity.class)
                .putExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA", params), requestCode);
    }

    @Override
    public void onResult(final boolean success, final String msg, final Object result, String srcPath, int point) {
        // The work is posted 50 ms later, and it stops if the activity is already finishing, so a
        // late callback does not touch views of an exiting screen.
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (success) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resultLayer.getLayoutParams();
                    // MIN_VALUE is the "never saved" marker. If onStart2 did not run, the margin
                    // is left as it is rather than set to that sentinel.
                    if (savedBottomMargin != Integer.MIN_VALUE) {
                        layoutParams.bottomMargin = savedBottomMargin;
                    }
                    resultLayer.requestLayout();
                    actionBar.setVisibility(View.VISIBLE);
                    // The save button becomes usable only here, after text has been recognized.
                    titleBar.setRightBtnEnabled(true);
                    resultPresenter.setData(imagePath, null, false, result);
                    resultPresenter.show(ScanOcrActivity.this, false);
                    resultPresenter.refreshLayout();
                } else {
                    actionBar.setVisibility(View.GONE);
                    titleBar.setRightBtnEnabled(false);
                    // An empty or null message falls back to the generic failure string. On
                    // failure the bottom margin stays at the 0 set by onStart2.
                    resultPresenter.setStatus(false, TextUtils.isEmpty(msg) ? getString(R.string.ocr_failed) : msg);
                }
            }
        }, 50);
    }

    /**
     * Progress updates are ignored, so the status text set in onStart2 stays until onResult
     * replaces it.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStart2() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resultLayer.getLayoutParams();
        // The margin is saved only the first time. A second scan would otherwise record the 0 set
        // below as the original margin.
        if (savedBottomMargin == Integer.MIN_VALUE) {
            savedBottomMargin = layoutParams.bottomMargin;
        }
        // The result layer runs to the bottom edge while recognition is in progress. A successful
        // onResult puts the saved margin back.
        layoutParams.bottomMargin = 0;
        resultLayer.requestLayout();
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // A null result combined with status true makes the presenter show the in-progress
                // text in place of results.
                resultPresenter.setData(imagePath, null, false, null);
                resultPresenter.show(ScanOcrActivity.this, false);
                resultPresenter.setStatus(true, getString(R.string.ocr_ing));
            }
        }, 50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_scan_orc);

        // bindViews must come first: the scan started in initPresenters calls back into titleBar
        // and actionBar.
        bindViews();

        initPresenters();

        // This has to follow initPresenters, which creates resultPresenter.
        resultPresenter.attachKeyboardWatcher();
    }

    public void setupTitleBar() {
        titleBar.setTitleBgColor(getResources().getColor(R.color.scan_detail_tools_bg));
        titleBar.setTitleTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnTextAndBg(getString(R.string.back_btn_text), R.drawable.navbar_ic_white_back);
        titleBar.setLeftBtnClickListener(this);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.white));
        titleBar.setRightBtnText(getString(R.string.ocr_save_note), this);
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.white));
        // The right button starts disabled and is enabled only by a successful onResult, so no
        // note can be saved before text exists.
        titleBar.setRightBtnEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                handleBack(false);
                break;
            case R.id.title_btn_right:
                ReportDispatcher.reportById(45036);
                // Share content, title and HTML are passed to upload, which joins the text parts
                // into the note body.
                upload(resultPresenter.getShareContent(), resultPresenter.getTitle2(), resultPresenter.getHtmlContent());
                break;
            case R.id.action_copy:
                ReportDispatcher.reportById(45037);
                SystemClipboard clipboard = new SystemClipboard();
                clipboard.copyText(getApp(), resultPresenter.getPlainText());
                showBubble(R.string.clipboard_copy_suc);
                break;
            case R.id.action_edit:
                ReportDispatcher.reportById(4542);
                // Editing hides the copy and edit actions and turns the left button into cancel.
                // handleBack restores both when it leaves edit mode.
                actionBar.setVisibility(View.GONE);
                titleBar.setLeftBtnTextAndBg(getString(R.string.ocr_cancel), R.drawable.transparent);
                titleBar.setTitleText(R.string.ocr_bar_layout_edit);
                resultPresenter.hideResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both controllers are released here, after super.onDestroy.
        scannerPresenter.release();
        resultPresenter.dispose();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key-up and always consumed; handleBack decides whether the
        // activity actually closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        resultPresenter.resumeContent();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final void initPresenters() {
        scanResult = (ScanResult) getIntent().getParcelableExtra("com.qq.qcloud.BASE_ACTIVITY_EXTRA_DATA");
        String enhanceImage = scanResult.getEnhancedLocalPath();
        // The enhanced image is preferred when present; otherwise the corrected scan is used.
        imagePath = TextUtils.isEmpty(enhanceImage) ? scanResult.getScannedLocalPath() : enhanceImage;
        resultLayer = findViewById(R.id.result_layer);
        resultPresenter = new ResultController(this, (ResultLayout) resultLayer, (ImageViewLayout) findViewById(R.id.image_panel));

        scannerPresenter = new ScannerController(this, this, (ScannerLayout) findViewById(R.id.scanner_layer));
        // The listener is registered before startScan, so the start and result callbacks of this
        // scan reach the activity.
        scannerPresenter.startListening();
        scannerPresenter.startScan(null, 1, imagePath, null, null, 0, false, false);
    }

    public final void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        setupTitleBar();
        titleBar.setTitleText(R.string.ocr_title_result);

        actionBar = findViewById(R.id.action_bar);
        findViewById(R.id.action_copy).setOnClickListener(this);
        findViewById(R.id.action_edit).setOnClickListener(this);
    }

    /**
     * Back is resolved in steps. An open full-size image view is closed first, and nothing else
     * happens. Otherwise, if the presenter reports content showing, the result title and action
     * bar are restored and isSysBack is passed to setBusy. Only when neither applies is the
     * activity closed with RESULT_CANCELED.
     */
    public final void handleBack(boolean isSysBack) {
        if (resultPresenter.closeImageView()) {
            return;
        }

        if (resultPresenter.isShowingContent()) {

            actionBar.setVisibility(View.VISIBLE);
            titleBar.setLeftBtnTextAndBg(getString(R.string.back_btn_text), R.drawable.navbar_ic_white_back);
            titleBar.setTitleText(R.string.ocr_title_result);
            resultPresenter.setBusy(isSysBack);

        } else {

            setResult(RESULT_CANCELED);
            finish();
        }

    }

    public void upload(String plainText, String title, String html) {

        // Repeated taps while a request is pending are dropped.
        if (requesting) {
            return;
        }

        final String noteTitle = title;

        // note content: plain text followed by html
        StringBuilder builder = new StringBuilder();
        // Plain text and HTML are joined with no separator between them.
        builder.append(plainText + html);

        // post request
        requesting = true;

        // The callback returns early when it receives no activity or a finishing one. Its UI work
        // is then posted through ThreadUtil2, where finishing is checked again.
        FileSystemServiceHelper.createNoteInRoot(noteTitle, builder.toString(), new WeakResultCallback<ScanOcrActivity>(this) {
            @Override
            public void onReceiveResult(ScanOcrActivity activity, final int resultCode, final PackMap extras) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ThreadUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // A resultCode of 0 means success: RESULT_OK is set and the activity
                        // finishes. On any other code, the error code and message are concatenated
                        // with no separator, so code 5 with message "x" shows "5x". requesting is
                        // then cleared so the user can retry.
                        if (resultCode == 0) {
                            ScanOcrActivity.this.setResult(RESULT_OK);
                            ScanOcrActivity.this.finish();
                        } else {
                            String errorTip = ((Integer) extras.get("com.qq.qcloud.extra.ERROR_CODE")).intValue()
                                    + ((String) extras.get("com.qq.qcloud.extra.ERROR_MSG"));
                            showBubble(errorTip);
                            requesting = false;
                        }
                    }
                });
            }
        });
    }

}
