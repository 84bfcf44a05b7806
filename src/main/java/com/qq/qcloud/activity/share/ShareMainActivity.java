/*
 * Lets the user share one or more cloud files, read in onCreate from the long ids in the
 * "file_ids" extra, to QQ, WeChat chat, the WeChat timeline, Qzone, other apps or the clipboard. A
 * single picture (category 2) is shared as an image: prepareAndShare finds or downloads its
 * screen-size copy, and shareLocalFile sends it. All other selections go through requestShareLink,
 * which sends a ShareLinkRequest whose callback is given the target and this activity's handler.
 * handleMsg then treats message 9000 as a failed link request and 9001 as a link to share to the
 * target in arg1. selectedFiles is filled once, and every later step reads its first item, so it
 * must not be empty.
 */
package com.qq.qcloud.activity.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.protobuf.micro.ByteStringMicro;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ActivityHost;
import com.qq.qcloud.model.ShareListener;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.model.MediaFile;
import com.qq.qcloud.model.ImageFile;
import com.qq.qcloud.model.ImageLoader2;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.helper.FileIconUtils;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.disk.image.ImageSize;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.cloud.CloudFile;
import com.qq.qcloud.cloud.CloudFileManager;
import com.qq.qcloud.proto.message.ShareLinkRequest;
import com.qq.qcloud.utils.ClipboardUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.ProtoUtils;
import com.qq.qcloud.utils.AccountUtils;
import com.qq.qcloud.wxapi.WxShareHelper;
import com.qq.qcloud.wxapi.WxNotInstalledException;
import com.qq.qcloud.wxapi.WxNotSupportedException;
import com.qq.qcloud.wxapi.WxShareException;
import com.qq.qcloud.widget.ShowFilesInfoView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velnelia.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareMainActivity extends BaseFragmentActivity implements View.OnClickListener, ActivityHost {
    /**
     * Items resolved from the intent ids, in intent order; onCreate finishes the activity if none
     * resolve, so every later get(0) has an item.
     */
    List<CloudFileItem> selectedFiles = new ArrayList<>();
    /**
     * Link that the 9001 branches of handleMsg place in the QQ params, the WeChat messages, the
     * share text and the clipboard.
     */
    String shareLink = null;
    /**
     * When non-null, requestShareLink skips the server request and goes straight to message 9001.
     */
    String localFilePath = null;
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Image loader, created lazily by getSharer the first time a picture has to be downloaded.
     */
    private ImageLoader2 sharer;

    /**
     * One-second debounce flag for onClick; it is set on an accepted click and cleared by a
     * delayed runnable.
     */
    boolean clickBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);
        setTitleText(getString(R.string.share_title));
        // Ids whose lookup returns null are dropped; for example, ids {5, 9} where only 9 resolves
        // leave one file, and the screen goes on with it.
        long[] ids = getIntent().getLongArrayExtra("file_ids");
        boolean checkParam = true;
        Logger.info("ShareMainActivity", "view file id:" + Arrays.toString(ids));
        if (ids != null) {
            for (long id : ids) {
                CloudFileItem cloudFile = CommonItemProvider.getItem(id);
                if (cloudFile != null) {
                    selectedFiles.add(cloudFile);
                }
            }
            if (this.selectedFiles.size() <= 0) {
                checkParam = false;
            } else {
                checkParam = true;
            }
        } else {
            checkParam = false;
        }
        // Covers both a missing extra and an array in which no id resolved; the return keeps the
        // views and SDK objects from being set up.
        if (!checkParam) {
            Logger.error("ShareMainActivity", "read intent data failed and return");
            finish();
            return;
        }

        ShowFilesInfoView showFilesInfoView = (ShowFilesInfoView) findViewById(R.id.file_info);
        showFilesInfoView.init();
        showFilesInfoView.setFiles(this.selectedFiles);
        findViewById(R.id.to_qq).setOnClickListener(this);
        findViewById(R.id.to_weixin).setOnClickListener(this);
        findViewById(R.id.to_weixin_friend).setOnClickListener(this);
        findViewById(R.id.to_qzone).setOnClickListener(this);
        findViewById(R.id.to_others).setOnClickListener(this);
        findViewById(R.id.to_clipboard).setOnClickListener(this);
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        setDisableMultipleTouch(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share paths call setDisableShowLock(true) before handing off to another app; it is
        // switched back off when the user returns here.
        setDisableShowLock(false);
    }

    @Override
    public void onClick(View v) {
        // A tap within one second of an accepted tap is ignored: taps at 0 ms and 300 ms run one
        // share, and a tap at 1200 ms runs again because the delayed runnable has cleared the flag
        // by then.
        if (clickBlocked) {
            Logger.warn("ShareMainActivity", "ignore click");
        } else {
            clickBlocked = true;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickBlocked = false;
                }
            }, 1000);
            switch (v.getId()) {
                case R.id.to_qq:
                    // Only a single picture is sent as an image; several files, or one file of any
                    // other category, get a link instead.
                    if (isSingleFileOfType(2)) {
                        prepareAndShare(0);
                    } else {
                        requestShareLink(0);
                    }
                    // Each target reports its own statistics event code (8 to 13) as soon as the
                    // share has been started, not when it completes.
                    int qqEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 8);
                    getBaseContext();
                    StatisticsReporter.getInstance().report(qqEvent);
                    return;
                case R.id.to_weixin:
                    // The install check comes before both the image and the link path, so no
                    // download, no link request and no statistics event happen when WeChat is
                    // missing.
                    if (!this.wxApi.isWXAppInstalled()) {
                        showBubble(R.string.wx_app_not_installed_message);
                        return;
                    }
                    if (isSingleFileOfType(2)) {
                        prepareAndShare(1);
                    } else {
                        requestShareLink(1);
                    }
                    int weixinEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 9);
                    getBaseContext();
                    StatisticsReporter.getInstance().report(weixinEvent);
                    return;
                case R.id.to_weixin_friend:
                    // The supported API level is read before the install check; the timeline path
                    // needs both an installed app and a level at or above the threshold.
                    int wxSdkVersion = this.wxApi.getWXAppSupportAPI();
                    Logger.debug("ShareMainActivity", "wxSdkVersion:" + wxSdkVersion);
                    if (!this.wxApi.isWXAppInstalled()) {
                        showBubble(R.string.wx_app_not_installed_message);
                        return;
                    } else if (wxSdkVersion < 553779201) {
                        // this WeChat version cannot share to the timeline
                        showBubble(R.string.wx_app_not_support_timeline_text);
                        return;
                    } else {
                        if (isSingleFileOfType(2)) {
                            prepareAndShare(2);
                        } else {
                            requestShareLink(2);
                        }
                        int timelineEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 10);
                        getBaseContext();
                        StatisticsReporter.getInstance().report(timelineEvent);
                        return;
                    }
                case R.id.to_qzone:
                    Intent intent = new Intent(this, ShareToQzoneActivity.class);
                    // Qzone gets the raw id array from the launching intent, not selectedFiles, so
                    // ids that failed to resolve here are passed on as well.
                    long[] selectedfilesId = getIntent().getLongArrayExtra("file_ids");
                    intent.putExtra("file_ids", selectedfilesId);
                    startActivity(intent);
                    int qzoneEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 11);
                    getBaseContext();
                    StatisticsReporter.getInstance().report(qzoneEvent);
                    return;
                case R.id.to_others:
                    if (isSingleFileOfType(2)) {
                        prepareAndShare(3);
                    } else {
                        requestShareLink(3);
                    }
                    int othersEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 12);
                    getBaseContext();
                    StatisticsReporter.getInstance().report(othersEvent);
                    return;
                case R.id.to_clipboard:
                    // The clipboard always takes a link, even for a single picture.
                    requestShareLink(4);
                    int clipboardEvent = VelneliaApplication.getInstance().createStatEvent(null, -1, 13);
                    getBaseContext();
                    StatisticsReporter.getInstance().report(clipboardEvent);
                    return;
                default:
                    return;
            }
        }
    }

    // share2Target: 0 QQ, 1 WeChat, 2 WeChat timeline, 3 other apps, 4 clipboard
    final void requestShareLink(int share2Target) {
        // When checkAndShowNetworkStatus returns false, nothing else happens: no loading dialog is
        // shown and no request is sent.
        if (checkAndShowNetworkStatus()) {
            if (this.localFilePath != null) {
                // Posts 9001 with the target as arg1, the same what and arg1 pair that handleMsg
                // switches on for a received link.
                sendMessage(9001, share2Target, 0);
            } else {
                showLoadingDialog(false, getString(R.string.share_get_share_link));
                List<CloudFileItem> files = this.selectedFiles;
                Handler handler = getHandler();
                VelneliaApplication wyApp = VelneliaApplication.getInstance();
                String fileDirKey = null;
                ArrayList<String> normalFileIds = new ArrayList<>();
                ArrayList<ByteStringMicro> backupFileIds = new ArrayList<>();
                // Files whose cloud record is missing are skipped with a warning and add no id to
                // the request.
                for (CloudFileItem cloudFileItem : files) {
                    CloudFile cloudFile = CloudFileManager.getInstance(wyApp).getFile(wyApp.getUin(), cloudFileItem.fileId);
                    if (cloudFile == null) {
                        Logger.warn("ShareMainActivity", "get null cloud file for " + cloudFileItem.name);
                    } else {
                        // The parent directory key is taken from the first file that resolves and
                        // is used for the whole request.
                        if (fileDirKey == null) {
                            fileDirKey = cloudFile.getMeta().getParentDirKey();
                        }
                        // category 7 items are sent as raw bytes
                        if (cloudFileItem.fileType == 7) {
                            backupFileIds.add(ProtoUtils.toByteString(cloudFile.getMeta().getFileId()));
                        } else {
                            normalFileIds.add(cloudFile.getMeta().getFileId());
                        }
                    }
                }
                ShareLinkRequest cgiRequest = new ShareLinkRequest();
                cgiRequest.setSource("velnelia");
                cgiRequest.setFileIds(normalFileIds);
                cgiRequest.setDirKeys(backupFileIds);
                cgiRequest.setResourceType(0);
                cgiRequest.setExtraKey(ProtoUtils.toByteString(fileDirKey));
                // category 6 is a note
                if (files.get(0).fileType == 6) {
                    cgiRequest.setShareType(2);
                    cgiRequest.setExtraKey(ByteStringMicro.copyFromUtf8("velnelia_note"));
                } else {
                    cgiRequest.setShareType(0);
                }
                Logger.debug("ShareMainActivity", "send command to get share link, item size:" + files.size());
                RequestScheduler.getInstance().send(cgiRequest, new ShareLinkCallback(this, share2Target, handler), 0);
            }
        }
    }

    @Override
    public boolean onDialogClick(int tag, Bundle bundle) {
        // Tag 7000 is the file-not-exist alert built in handleMsg, and closing it finishes the
        // activity; any other tag goes to the base class.
        if (tag != 7000) {
            return super.onDialogClick(tag, bundle);
        }
        finish();
        return true;
    }

    /**
     * Shares a local image file to targets 0 to 3, and does nothing for target 4 or any other
     * value. Target 3 only opens a chooser for a local file, so it skips the network check that
     * the other targets must pass.
     */
    final void shareLocalFile(int target, String filePath) {
        Logger.info("ShareMainActivity", "share local file:" + filePath);
        if (target == 3 || checkAndShowNetworkStatus()) {
            if (target == 1) {
                try {
                    // The last argument mirrors the target, 1 for chat and 2 for timeline.
                    // WxNotSupportedException is caught without a return, so control leaves the if
                    // chain and reaches the timeline-not-supported bubble at the end.
                    WxShareHelper.shareImage(this.wxApi, filePath, this.selectedFiles.get(0), 1);
                    setDisableShowLock(true);
                    return;
                } catch (WxShareException e) {
                    showBubble(R.string.shareimage2weixin_limit);
                    return;
                } catch (WxNotInstalledException e) {
                    showBubble(R.string.wx_app_not_installed_message);
                    return;
                } catch (WxNotSupportedException e) {
                }
            } else if (target == 2) {
                try {
                    WxShareHelper.shareImage(this.wxApi, filePath, this.selectedFiles.get(0), 2);
                    setDisableShowLock(true);
                    return;
                } catch (WxShareException e) {
                    showBubble(R.string.shareimage2weixin_limit);
                    return;
                } catch (WxNotInstalledException e) {
                    showBubble(R.string.wx_app_not_installed_message);
                    return;
                } catch (WxNotSupportedException e) {
                }
            } else if (target == 3) {
                // The chooser is skipped while the activity is finishing; the method returns in
                // both cases.
                if (!isFinishing()) {
                    ShareToAppFragment dialog;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/*");
                    // The image is passed as a file Uri built from the path.
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.wording_share_pic_subject));
                    intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.wording_share_pic_text));
                    dialog = ShareToAppFragment.newInstance(getString(R.string.wording_share_pic_title), intent, "image/*");
                    dialog.show(getSupportFragmentManager(), "share_to_app");
                    // RESULT_OK is set as soon as the chooser is shown, before the user has picked
                    // an app.
                    setResult(RESULT_OK);
                    return;
                }
                return;
            } else if (target == 0) {
                setDisableShowLock(true);
                Bundle params = new Bundle();
                params.putString("imageLocalUrl", filePath);
                params.putString("appName", getString(R.string.app_name));
                // This uses req_type 5 with imageLocalUrl, whereas the link share in handleMsg
                // uses req_type 1 with targetUrl.
                params.putInt("req_type", 5);
                params.putInt("cflag", 2);
                // The timing only measures how long shareToQQ takes to return and is written to
                // the log.
                long start = System.currentTimeMillis();
                showBubble(getString(R.string.share_go_to_qq));
                this.tencent.shareToQQ(this, params, new QqShareListener(this));
                Logger.info("ShareMainActivity", "do share to qq take time:" + (System.currentTimeMillis() - start) + " image path:" + filePath);
                return;
            } else {
                return;
            }

            // Reached only when a WeChat share for target 1 or 2 throws WxNotSupportedException.
            showBubble(R.string.wx_app_not_support_timeline_text);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // The link request failed; the loading dialog is dismissed first, whatever the error.
            case 9000:
                dismissLoadingDialog();
                // the server reports that the file no longer exists
                if (msg.arg1 == 114200) {
                    // Only the first selected item is marked and named in the alert, even when
                    // several were requested; the alert id 7000 makes onDialogClick finish the
                    // activity.
                    CloudFileItem fileItem = this.selectedFiles.get(0);
                    FileIdJoiner.handleFileNotExist(fileItem);
                    AlertDialogBuilder builder = new AlertDialogBuilder();
                    builder.setMessage(getString(R.string.file_not_exist_alert_message, new Object[]{fileItem.name}));
                    builder.setId(7000).setSingleButton();
                    DialogAlertFragment.newInstance(builder).show(getSupportFragmentManager(), "tag_alert");
                    break;
                }
                showBubble(R.string.operation_get_share_link_fail);
                break;
            case 9001:
                // arg1 is the target code passed in from requestShareLink.
                switch (msg.arg1) {
                    case 0:
                        setDisableShowLock(true);
                        String shareToQQLocalThumbnail = null;
                        // A single image with a thumbnail URL uses its cached thumbnail path; if
                        // there is none, or the file there is empty, a share icon for the whole
                        // selection is used instead.
                        if (this.selectedFiles.size() == 1 && (this.selectedFiles.get(0) instanceof ImageFile)) {
                            ImageFile file = (ImageFile) this.selectedFiles.get(0);
                            if (!Utils.isEmptyString(file.thumbnailUrl)) {
                                shareToQQLocalThumbnail = ThumbnailUtils.getThumbnailPath(file);
                            }
                        }
                        if (shareToQQLocalThumbnail == null || Utils.getFileSize(shareToQQLocalThumbnail) <= 0) {
                            shareToQQLocalThumbnail = FileIconUtils.getShareIconPath(this.selectedFiles);
                        }
                        Logger.info("ShareMainActivity", "share file type local thumbnail:" + shareToQQLocalThumbnail);
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", getString(R.string.share_to_qq_title));
                        // The summary is for a single note, a single other file, or the first name
                        // plus the count; a single picture reaches here only through
                        // requestShareLink, since onClick usually shares it as an image.
                        if (isSingleFileOfType(6)) {
                            params.putString("summary", getString(R.string.share_to_qq_summary_note, this.selectedFiles.get(0).name));
                        } else if (this.selectedFiles.size() == 1) {
                            params.putString("summary", getString(R.string.share_to_qq_summary_single_file, this.selectedFiles.get(0).name));
                        } else {
                            params.putString("summary", getString(R.string.share_to_qq_summary_multiple_file, this.selectedFiles.get(0).name, this.selectedFiles.size()));
                        }
                        params.putString("targetUrl", this.shareLink);
                        // imageUrl is added only if the chosen file is non-empty, so the share
                        // still goes out without a picture.
                        if (Utils.getFileSize(shareToQQLocalThumbnail) > 0) {
                            params.putString("imageUrl", shareToQQLocalThumbnail);
                        } else {
                            Logger.info("ShareMainActivity", "share file type local thumbnail size is zero");
                        }
                        params.putString("appName", getString(R.string.app_name));
                        params.putInt("cflag", 2);
                        long start = System.currentTimeMillis();
                        showBubble(getString(R.string.share_go_to_qq));
                        this.tencent.shareToQQ(this, params, new QqShareListener(this));
                        Logger.info("ShareMainActivity", "do share to qq take time:" + (System.currentTimeMillis() - start));
                        break;
                    case 1:
                        try {
                            // On success the lock is disabled; WxNotSupportedException shows the
                            // timeline message here even for the chat target 1.
                            WxShareHelper.shareLink(this.wxApi, this.shareLink, this.selectedFiles, 1);
                            setDisableShowLock(true);
                            break;
                        } catch (WxNotInstalledException e) {
                            showBubble(R.string.wx_app_not_installed_message);
                            break;
                        } catch (WxNotSupportedException e) {
                            showBubble(R.string.wx_app_not_support_timeline_text);
                            break;
                        }
                    case 2:
                        try {
                            WxShareHelper.shareLink(this.wxApi, this.shareLink, this.selectedFiles, 2);
                            setDisableShowLock(true);
                            break;
                        } catch (WxNotInstalledException e) {
                            showBubble(R.string.wx_app_not_installed_message);
                            break;
                        } catch (WxNotSupportedException e) {
                            showBubble(R.string.wx_app_not_support_timeline_text);
                            break;
                        }
                    case 3:
                        List<CloudFileItem> files = this.selectedFiles;
                        if (!isFinishing()) {
                            String shareSubject = "";
                            String shareText = "";
                            CloudFileItem firstItem = files.get(0);
                            // The order matters: a single picture, note or category 7 item is
                            // matched before the general single MediaFile case, and areAllPictures
                            // in effect decides only for several items, because a single picture
                            // is already matched first.
                            if (isSingleFileOfType(2)) {
                                shareSubject = getString(R.string.wording_share_link_pic_subject);
                                shareText = getString(R.string.wording_share_link_pic_text, new Object[]{this.shareLink});
                            } else if (isSingleFileOfType(6)) {
                                shareSubject = getString(R.string.wording_share_link_note_subject);
                                shareText = getResources().getString(R.string.wording_share_link_note_text, new Object[]{firstItem.name, this.shareLink});
                            } else if (isSingleFileOfType(7)) {
                                shareSubject = getString(R.string.wording_share_link_files_subject);
                                shareText = getResources().getString(R.string.wording_share_link_files_text, new Object[]{firstItem.name, this.shareLink});
                            } else if (this.selectedFiles.size() == 1 && (this.selectedFiles.get(0) instanceof MediaFile)) {
                                shareSubject = getString(R.string.wording_share_link_file_subject, new Object[]{firstItem.name});
                                String fileSize = ((MediaFile) firstItem).getFormattedSize();
                                shareText = getResources().getString(R.string.wording_share_link_file_text, new Object[]{firstItem.name, this.shareLink, fileSize});
                            } else if (areAllPictures()) {
                                shareSubject = getString(R.string.wording_share_link_pics_subject);
                                shareText = getString(R.string.wording_share_link_pics_text, new Object[]{this.shareLink});
                            } else {
                                shareSubject = getString(R.string.wording_share_link_files_subject);
                                // For mixed selections the title is built from the first name and
                                // the count, for example a.txt and 3 when three files start with
                                // a.txt.
                                String title = getString(R.string.share_multifile_name, new Object[]{firstItem.name, Integer.valueOf(files.size())});
                                shareText = getResources().getString(R.string.wording_share_link_files_text, new Object[]{title, this.shareLink});
                            }
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.SUBJECT", shareSubject);
                            intent.putExtra("android.intent.extra.TEXT", shareText);
                            ShareToAppFragment.newInstance(getString(R.string.share_outlink_dialog_title), intent, "text/plain").show(getSupportFragmentManager(), "share_to_app");
                            setResult(RESULT_OK);
                            break;
                        }
                        break;
                    case 4:
                        new ClipboardUtils();
                        ClipboardUtils.copyText(this, this.shareLink);
                        showBubble(getString(R.string.share_outlink_toast_copied), R.drawable.ico_alert_done);
                        setResult(RESULT_OK);
                        break;
                }
                // The dialog is dismissed for every target after the share step, including the
                // direct path that never showed one.
                dismissLoadingDialog();
                return;
            default:
                return;
        }
    }

    private void prepareAndShare(int target) {
        // Looks for the screen-size copy of the single picture; a non-empty file is shared at
        // once, with no download.
        String localImage = ThumbnailUtils.getScreenImagePath(this.selectedFiles.get(0));
        if (Utils.getFileSize(localImage) > 0) {
            shareLocalFile(target, localImage);
            return;
        } else if (checkAndShowNetworkStatus()) {
            ImageDownloadListener local = new ImageDownloadListener(this, target);
            // Any load already queued for this file id is cancelled, and the new SCREEN-size load
            // gets a listener bound to this target, so the downloaded image can go to the same
            // place.
            getSharer().cancel(this.selectedFiles.get(0).fileId);
            getSharer().load(this.selectedFiles.get(0), ImageSize.SCREEN, null, local);
            showLoadingDialog(false, "");
            return;
        } else {
            // With no local copy and no network, nothing is shared.
            return;
        }
    }

    /**
     * Built once per activity from the current account's uin and its cache directory; later calls
     * reuse the same instance.
     */
    private ImageLoader2 getSharer() {
        if (this.sharer == null) {
            long uin = VelneliaApplication.getInstance().getUin();
            this.sharer = new ImageLoader2(uin, AccountUtils.getUserCacheDir(uin), new ShareListener());
            ImageLoader2.init();
        }
        return this.sharer;
    }

    private boolean isSingleFileOfType(int fileCategory) {
        // True only for exactly one item of the given category; two pictures return false, so they
        // are shared as a link.
        if (this.selectedFiles.size() != 1 || this.selectedFiles.get(0).fileType != fileCategory) {
            return false;
        }
        return true;
    }

    // category 2 is a picture
    private boolean areAllPictures() {
        // Returns true for an empty list, though onCreate never leaves selectedFiles empty.
        for (CloudFileItem cloudFileItem : this.selectedFiles) {
            if (cloudFileItem.fileType != 2) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final CloudFileItem getCurrentItem() {
        // Relies on onCreate having finished the activity when no item resolved, so the list
        // always has a first entry here.
        return this.selectedFiles.get(0);
    }

    /**
     * Has no body; a reset leaves the selection and the link as they are.
     */
    public final void onReset() {
    }
}
