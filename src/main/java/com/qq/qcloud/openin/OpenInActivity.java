/*
 * Shows what was opened or shared with the app and offers an open button and a save button whose
 * labels and visibility depend on the item's type. onCreate loads an OpenInResult from slot 11 of
 * the event tracker and closes itself if there is none; otherwise it fills ShowFilesInfoView and
 * adjusts the buttons. Type 1 is cast to ShareListResult, 2 to SizedItemInfo and 3 to
 * StringListInfo in every branch. Opening and saving both put the same object back into slot 11
 * before starting the next screen, and a successful save result closes this one.
 */
package com.qq.qcloud.openin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.qq.qcloud.widget.TwoLineBtn;

import app.provider.UserActivityTracker;

/**
 * Landing screen for opened or shared content, offering to open it or to save it to Velnelia.
 */
public class OpenInActivity extends BaseFragmentActivity {
    /**
     * Container of both buttons; its margins are changed only for shares of more than one file.
     */
    public View buttonLayout;
    public ShowFilesInfoView filesInfoView;
    public OpenInUtils.OpenInResult openInInfo;
    public TwoLineBtn openFileBtn;
    public TwoLineBtn saveFileBtn;

    @Override
    public void onUserInteraction() {
        UserActivityTracker.track();
        super.onUserInteraction();
    }

    /**
     * Passes file_download_task as true and no file path, the opposite of viewLocalFile, which
     * passes false plus the local path.
     */
    public final void gotoViewFileActivity() {
        LogUtils.logInfo("OpenInActivity", "[OpenIn] gotoViewFileActivity");
        VelneliaApplication.getInstance().getEventTracker().put(11, this.openInInfo);
        Intent intent = new Intent(this, OpenInViewFileActivity.class);
        intent.putExtra("file_download_task", true);
        startActivity(intent);
    }

    /**
     * Returns false and finishes when the tracker slot is empty, so callers must not touch
     * openInInfo or the views after a false result.
     */
    public final boolean loadShareData() {
        this.openInInfo = (OpenInUtils.OpenInResult) VelneliaApplication.getInstance().getEventTracker().get(11);
        if (this.openInInfo != null) {
            return true;
        }
        LogUtils.logError("OpenInActivity", "[OpenIn] data is null");
        finish();
        return false;
    }

    public final void openVideo(String filePath) {
        LogUtils.logInfo("OpenInActivity", "[OpenIn] openVideo");
        FileIntent.openFileWithSystemApp(this, filePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openin);
        initTitleBar();
        // Views are looked up only after data is loaded; if loading fails these fields stay null
        // and no other setup runs.
        if (loadShareData()) {
            this.filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
            initFileInfoView();
            this.buttonLayout = findViewById(R.id.btn);
            this.openFileBtn = (TwoLineBtn) findViewById(R.id.openFile);
            this.saveFileBtn = (TwoLineBtn) findViewById(R.id.saveFileToVelnelia);
            updateButtons();
        }
    }

    public final void updateButtons() {
        OpenInUtils.ShareListResult shareInfo;
        // Type 2 and any type other than 1, 2 or 3 leave the layout's default buttons as they are.
        switch (this.openInInfo.getType()) {
            case 1:
                shareInfo = (OpenInUtils.ShareListResult) this.openInInfo;
                if (shareInfo.isSingleFile()) {
                    // The single file's size is divided by 102400 with long division, so 512000
                    // bytes gives 5 and any file under 102400 bytes gives 0.
                    String message = getString(R.string.open_file_need_time, new Object[]{Long.valueOf(shareInfo.getFiles().get(0).file_size.getValue() / 102400)});
                    this.openFileBtn.setSecondText(message);
                    this.openFileBtn.setSecondTextVisible(true);
                } else {
                    // Only the save button is shown; center it with a quarter of the screen width as margins
                    this.openFileBtn.setVisibility(View.GONE);
                    LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) this.buttonLayout.getLayoutParams();
                    // For a 1080-pixel-wide screen the quarter is 270, giving a left margin of 260
                    // and a right margin of 280.
                    int leftMargin = UIHelper2.getScreenWidth(this) / 4;
                    btnLayoutParams.leftMargin = leftMargin - 10;
                    btnLayoutParams.rightMargin = leftMargin + 10;
                    this.buttonLayout.setLayoutParams(btnLayoutParams);
                }
                this.saveFileBtn.setSecondTextVisible(true);
                return;
            case 2:
                return;
            case 3:
                // For type 3 only the first lines show and the open button is relabelled to view a
                // video, matching openFile, which acts only on videos for this type.
                this.openFileBtn.setSecondTextVisible(false);
                this.openFileBtn.setFirstText(R.string.view_video);
                this.saveFileBtn.setSecondTextVisible(false);
                return;
            default:
                return;
        }
    }

    public final void initTitleBar() {
        setTitleText(R.string.openIn_title);
    }

    /**
     * Each type feeds the info view differently: the whole share list, a single FileItem built
     * from the item's name and length, or the raw list of paths.
     */
    public final void initFileInfoView() {
        switch (this.openInInfo.getType()) {
            case 1:
                this.filesInfoView.setShareInfo((OpenInUtils.ShareListResult) this.openInInfo);
                return;
            case 2:
                OpenInUtils.SizedItemInfo localItemInfo = (OpenInUtils.SizedItemInfo) this.openInInfo;
                ListItems.FileItem item = new ListItems.FileItem();
                item.setName(localItemInfo.getName());
                item.setSize(localItemInfo.getLength());
                this.filesInfoView.setItem(item);
                return;
            case 3:
                this.filesInfoView.setFilePaths(((OpenInUtils.StringListInfo) this.openInInfo).getItems());
                return;
            default:
                return;
        }
    }

    public final void viewLocalFile(String filePath) {
        LogUtils.logInfo("OpenInActivity", "[OpenIn] viewLocalFile filePath");
        VelneliaApplication.getInstance().getEventTracker().put(11, this.openInInfo);
        Intent intent = new Intent(this, OpenInViewFileActivity.class);
        intent.putExtra("file_download_task", false);
        intent.putExtra("file_address", filePath);
        startActivity(intent);
    }

    public void openFile(View view) {
        OpenInUtils.ShareListResult shareInfo;
        switch (this.openInInfo.getType()) {
            case 1:
                shareInfo = (OpenInUtils.ShareListResult) this.openInInfo;
                // The local copy is looked for under a path joined from the share key and the
                // first file's name; like updateButtons, this expects the share to hold at least
                // one file.
                String localPath = StorageUtils.joinPath(shareInfo.getShareKey(), shareInfo.getFiles().get(0).file_name.getValue());
                // A file already on disk opens directly; otherwise the viewer starts only when a
                // network is available, and a bubble is shown instead when none is.
                if (!FileUtils2.exists(localPath)) {
                    if (NetworkUtils2.isNetworkAvailable(this)) {
                        gotoViewFileActivity();
                        return;
                    } else {
                        showBubble(R.string.tips_network_unavailable);
                        return;
                    }
                } else {
                    viewLocalFile(localPath);
                    return;
                }
            case 2:
            // Local sized items and unknown types do nothing when the open button is tapped.
            default:
                return;
            case 3:
                OpenInUtils.StringListInfo info = (OpenInUtils.StringListInfo) this.openInInfo;
                // Only the first path is considered; a missing file ends silently and a non-video
                // ends with a debug log.
                String firstPath = info.getItems().get(0);
                if (FileUtils2.exists(firstPath)) {
                    if (FileIconHelper.getInstance().isVideo(FileUtils2.getFileExtension(firstPath))) {
                        openVideo(firstPath);
                        return;
                    } else {
                        LogUtils.logDebug("OpenInActivity", "[OpenIn] Not a video.");
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    public void saveFileToVelnelia(View view) {
        LogUtils.logInfo("OpenInActivity", "[OpenIn] saveFileToVelnelia");
        VelneliaApplication.getInstance().getEventTracker().put(11, this.openInInfo);
        // Request code 1000 pairs with onActivityResult below; HandleOpenInActivity gets its input
        // from slot 11, which is refreshed just before.
        startActivityForResult(new Intent(this, HandleOpenInActivity.class), 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful save closes this screen too.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
