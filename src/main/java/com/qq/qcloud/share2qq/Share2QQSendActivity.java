/*
 * Shows the send screen for sharing cloud files, or one picture from the device gallery, with
 * friends; it sends one batch share request and turns the reply into a success, retry or failure
 * panel. onCreate reads the friend uins and the files, fills in name, size and icon, then calls
 * sendShareRequest, which sends the request and schedules an 8 s timeout check. Replies arrive in
 * onMessageReceived, and sendState decides whether they and the back key are acted on. The retry
 * button resets the layout and sends again; the other buttons finish the activity.
 */
package com.qq.qcloud.share2qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.helper.ErrorCodeHandler;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShare2QQFriendReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShare2QQFriendReqMessage.BatchShare2QQFriendReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShare2QQFriendReqMessage.BatchShare2QQFriendReqBody.ShareDir;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShare2QQFriendReqMessage.BatchShare2QQFriendReqBody.ShareFile;
import com.qq.qcloud.proto.QQDiskJsonProto$MessageReqHeader;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.ps.core.DeviceHelper;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.HorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class Share2QQSendActivity extends BaseActivity {
    private View progressGroup;
    private View successGroup;
    private View retryGroup;
    private View failGroup;
    private TextView failText;
    private View fileInfoGroup;
    private HorizontalProgressBar progressBar;
    private TextView titleText;
    private TextView fileNameText;
    private TextView fileSizeText;
    private ImageView fileIconView;
    private View fileThumbBg;
    private Share2QQSender sender = null;
    private Handler handler = getHandler();
    private List<Long> friendUins = new ArrayList<Long>();
    /**
     * Either the list stored under shared data 1 or a one-element list built from the gallery
     * item; its first entry supplies the parent keys of the request.
     */
    private List<FileInfo> fileInfos = new ArrayList<FileInfo>();
    private PSViewerTencentGallery$Item item;
    /**
     * Elapsed-realtime stamp of the latest send, used to keep the sending screen up for at least 2
     * s.
     */
    private long sendStartTime = 0;
    /**
     * One of the STATE_ constants. While it is STATE_SENDING the back key is ignored and replies
     * are handled; any other state drops replies and lets back close the activity.
     */
    int sendState = STATE_SENDING;
    private static final int STATE_SENDING = 1;
    private static final int STATE_SEND_FAIL = 2;
    private static final int STATE_RETRY = 3;
    private static final int STATE_SEND_SUC = 4;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share2qq_send);

        progressGroup = findViewById(R.id.share2qq_sendProgress_group);
        successGroup = findViewById(R.id.share2qq_sendSuccess_group);
        retryGroup = findViewById(R.id.share2qq_sendFailRetry_group);
        failGroup = findViewById(R.id.share2qq_sendFail_group);
        failText = (TextView) this.findViewById(R.id.share2qq_fail_text);

        fileInfoGroup = findViewById(R.id.fileInfoGroup);

        progressBar = (HorizontalProgressBar) findViewById(R.id.share2qq_sendProgress);
        progressBar.resetProgress();
        progressBar.setProgressValue(0);
        titleText = (TextView) findViewById(R.id.titleText);
        fileNameText = (TextView) findViewById(R.id.share_file_name);
        fileSizeText = (TextView) findViewById(R.id.share_file_size);
        fileIconView = (ImageView) findViewById(R.id.share_file_icon);
        fileThumbBg = findViewById(R.id.share_file_thumb_bg);

        sender = new Share2QQSender(handler);
        // resetLayout uses the views looked up above, so it must come after them.
        resetLayout();

        fileInfos.clear();
        friendUins.clear();

        long[] uins = getIntent().getLongArrayExtra("uins");
        if (uins != null) {
            // Duplicate uins are skipped, e.g. {5, 5, 7} becomes [5, 7]; List.contains compares
            // the boxed Long values with equals.
            for (int i = 0; i < uins.length; i++) {
                if (!friendUins.contains(uins[i])) {
                    friendUins.add(uins[i]);
                }
            }
        }

        item = getIntent().getParcelableExtra("item");
        // Without a gallery item the files come from the app's shared data; the unchecked cast may
        // yield null, which the check below handles.
        if (item == null) {
            fileInfos = (List<FileInfo>) appContext.getSharedData(1);
        } else { // 是设备视图中的图片
            FileInfo sharePicInfo = new FileInfo();
            sharePicInfo.pdirKey = item.downloadUrl;
            sharePicInfo.key = item.downloadKey;
            sharePicInfo.setName(item.fileSize);
            sharePicInfo.fileSize = item.modifyTime;
            sharePicInfo.md5 = item.fileName;
            fileInfos.add(sharePicInfo);
        }

        // With no files to share, the activity finishes at once with RESULT_OK and sends nothing.
        if (fileInfos == null || fileInfos.size() <= 0 || friendUins.size() < 0) {
            LoggerFactory.getLogger("Share2QQSendActivity").error("share information is null. friend size:"+ friendUins.size());
            setResult(Activity.RESULT_OK);
            finish();
            return;
        } else {
            Bitmap bitmap = null;
            boolean isAll = false;
            // A single entry shows its own name, plus a formatted size only when it is a file;
            // several entries show share_multifile_name filled with the first name and the count,
            // e.g. 3.
            if (fileInfos != null && fileInfos.size() == 1)
                isAll = true;
            if (isAll) {
                FileInfo fileInfo = fileInfos.get(0);
                if (fileInfo.getName() != null) {
                    fileNameText.setText(fileInfo.getName());
                    if (fileInfo.isFile()) {
                        fileSizeText.setText(SizeFormatter.formatSize(Long.valueOf(fileInfo.fileSize).longValue()));
                    } else {
                        fileSizeText.setVisibility(View.GONE);
                    }
                }
            } else {
                fileNameText
                        .setText(getString(R.string.share_multifile_name, fileInfos.get(0).getName(),
                                fileInfos.size()));
                fileSizeText.setVisibility(View.GONE);
            }

            // isImage ends true only when a real thumbnail bitmap was loaded; every fallback icon
            // resets it to false.
            boolean isImage = false;
            boolean isSinglePic = false;

            if (fileInfos != null && fileInfos.size() == 1) {
                isImage = MimeTypeHelper.getInstance().isImageType(SizeFormatter.getExtension(fileInfos.get(0).getName()));
            }

            isSinglePic = (fileInfos != null && fileInfos.size() == 1) ? true : false;

            // Icon order: a gallery item uses its device thumbnail, a single cloud image (judged
            // by extension) uses loadThumbnail, and either falls back to the default icon for its
            // name when no bitmap comes back. Any other single entry gets the default file icon or
            // the folders bitmap; several entries get the mix_files bitmap.
            if (item != null) {
                bitmap = ThumbnailLoader.loadBitmap(DeviceHelper.getThumbPath(appContext.getUserRoot(),
                        item.fileName, item.id));
                isImage = true;
                if (bitmap == null) {
                    bitmap = ThumbnailLoader.loadDefaultIcon(getAssets(),
                            fileInfos.get(0).getName());
                    isImage = false;
                }
            } else if (isImage && fileInfos != null) {
                bitmap = ThumbnailLoader.loadThumbnail(appContext,
                        fileInfos.get(0));
                isImage = true;
                if (bitmap == null) {
                    bitmap = ThumbnailLoader.loadDefaultIcon(getAssets(),
                            fileInfos.get(0).getName());
                    isImage = false;
                }
            } else if (isSinglePic) {
                if (fileInfos.get(0).isFile()) {
                    bitmap = ThumbnailLoader.loadDefaultIcon(getAssets(),
                            fileInfos.get(0).getName());
                } else {
                    bitmap = SizeFormatter.decodeResource(this,
                            SizeFormatter.getResId("folders"));
                }
                isImage = false;
            } else {
                bitmap = SizeFormatter.decodeResource(this,
                        SizeFormatter.getResId("mix_files"));
                isImage = false;
            }

            fileIconView.setImageBitmap(bitmap);
            // A real thumbnail gets the framed picture background and is stretched with FIT_XY;
            // plain icons get a transparent, unpadded background.
            if (!isImage) {
                fileThumbBg.setBackgroundColor(Color.TRANSPARENT);
                fileThumbBg.setPadding(0, 0, 0, 0);
            } else {
                fileThumbBg.setBackgroundResource(R.drawable.share_handle_pic_bg);
                fileIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            sendShareRequest();
        }
    }

    @Override
    public void onBackPressed() {
        if (sendState != STATE_SENDING) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Without network it goes straight to the failure panel. Otherwise it builds one request for
     * all friends: pdir_key from the first entry, ppdir_key from its ppdirKey or, when that is
     * null, its pdirKey, and each entry goes to dirs or files by isDir. op_source is 1 for a
     * gallery item and 0 otherwise. The start time feeds the minimum-display check in
     * onMessageReceived, and a SendTimeoutRunnable is posted 8000 ms later.
     */
    private void sendShareRequest() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            sendState = STATE_SENDING;
            showFailure(R.string.share2qq_net_invalid);
            return;
        } else {
            progressBar.setProgressValue(0);
            progressBar.startProgress();
            boolean isFromDevice = item != null ? true : false;
            int clientType = isFromDevice ? 1 : 0;

            BatchShare2QQFriendReqMessage message = new BatchShare2QQFriendReqMessage();
            BatchShare2QQFriendReqBody body = new BatchShare2QQFriendReqBody();
            body.setFriends(friendUins);
            body.setPdir_key(fileInfos.get(0).pdirKey);
            if (fileInfos.get(0).ppdirKey != null) {
                body.setPpdir_key(fileInfos.get(0).ppdirKey);
            } else {
                body.setPpdir_key(fileInfos.get(0).pdirKey);
            }
            List<ShareFile> shareFiles = new ArrayList<ShareFile>();
            List<ShareDir> shareDirs = new ArrayList<ShareDir>();
            for (FileInfo info : fileInfos) {
                if (info.isDir()) {
                    ShareDir dir = new ShareDir();
                    dir.dir_key = info.key;
                    dir.dir_name = info.getName();
                    shareDirs.add(dir);
                    continue;
                }
                ShareFile file = new ShareFile();
                file.file_id = info.key;
                file.file_name = info.getName();
                shareFiles.add(file);
            }
            body.setDirs(shareDirs);
            body.setFiles(shareFiles);
            message.setServiceCallback(new ShareServiceCallback(sender));
            QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
            QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.BAT_SHARE_QQ_FRIENDS;
            parser.setCmd(cmd);
            QQDiskJsonProto$MessageReqHeader reqHeader = parser.getCloudMessageReqHeader(AppContext.getInstance().getSession());
            reqHeader.setOp_source(clientType);
            message.setReq_header(reqHeader);
            message.setReq_body(body);
            AppContext.getInstance().getRequestSender().send(cmd, message);
            
            sendStartTime  = SystemClock.elapsedRealtime();
            // 发送8s后的超时检查
            handler.postDelayed(new SendTimeoutRunnable(this), 8000);
        }
    }

    /**
     * Sets sendState back to STATE_SENDING so replies are accepted again, and gives the file block
     * a 50 dp top margin, e.g. density 3.0 gives 150.5, truncated to 150 px; only the progress
     * group stays visible.
     */
    private void resetLayout() {
        sendState = STATE_SENDING;
        titleText.setText(R.string.share2qq_text);
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) fileInfoGroup.getLayoutParams());
        params.topMargin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        fileInfoGroup.setLayoutParams(params);
        progressGroup.setVisibility(View.VISIBLE);
        retryGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.GONE);
        failGroup.setVisibility(View.GONE);
    }

    /**
     * The result panels use this 20 dp margin in place of the 50 dp one set by resetLayout.
     */
    private void setCompactTopMargin() {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) fileInfoGroup.getLayoutParams());
        params.topMargin = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        fileInfoGroup.setLayoutParams(params);
    }

    /**
     * Each show method sets sendState first, so onMessageReceived ignores later replies, and then
     * leaves exactly one of the four groups visible.
     */
    final void showSuccess() {
        sendState = STATE_SEND_SUC;
        progressBar.setProgressValue(100);
        progressBar.stopProgress();
        titleText.setText(R.string.share2qq_send_success_title);
        setCompactTopMargin();
        progressGroup.setVisibility(View.GONE);
        retryGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.VISIBLE);
        failGroup.setVisibility(View.GONE);
    }

    final void showRetry() {
        sendState = STATE_RETRY;
        progressBar.setProgressValue(0);
        progressBar.stopProgress();
        titleText.setText(R.string.share2qq_send_fail_title);
        setCompactTopMargin();
        progressGroup.setVisibility(View.GONE);
        retryGroup.setVisibility(View.VISIBLE);
        successGroup.setVisibility(View.GONE);
        failGroup.setVisibility(View.GONE);
    }

    private void showFailure(int errorRes) {
        sendState = STATE_SEND_FAIL;
        progressBar.setProgressValue(0);
        progressBar.stopProgress();
        titleText.setText(R.string.share2qq_send_fail_title);
        failText.setText(errorRes);
        setCompactTopMargin();
        progressGroup.setVisibility(View.GONE);
        retryGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.GONE);
        failGroup.setVisibility(View.VISIBLE);
    }

    /**
     * This button, cancel, back after sending and the empty-input exit all finish with RESULT_OK.
     */
    public void onSend2FriendsOk(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * resetLayout restores STATE_SENDING before the new request, so its reply is not dropped by
     * onMessageReceived.
     */
    public void onRetrySend(View v) {
        resetLayout();
        sendShareRequest();
    }

    public void onCancelSend2qqFriends(View v) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onShowHelp(View v) {
        Intent intent = new Intent(this, ShowHelpeActivity.class);
        startActivity(intent);
    }
    
    @Override
    public final void onMessageReceived(Message msg) {
        // Replies that arrive after success, failure or retry are ignored; only message 40 is
        // handled.
        if (sendState != STATE_SENDING)
            return;
        switch (msg.what) {
        case 40:
            int outEc = msg.arg1;
            // outEc 1 is success. costTime is what remains of the 2000 ms minimum, e.g. a reply
            // after 600 ms gives 1400 and success shows through ShowSuccessRunnable after that
            // delay, while a reply after 2500 ms gives -500 and success shows now. During the
            // delay, sendState is still STATE_SENDING.
            if (outEc == 1) {
                long costTime = 2000-(SystemClock.elapsedRealtime() - sendStartTime);
                // 如果小于设定的2s，那么延迟提示完成，传送速度太快
                if(costTime > 0){
                    handler.postDelayed(new ShowSuccessRunnable(this), costTime);
                }else{
                    showSuccess();
                    // In this branch the statistics entry uses client type 2 for a gallery item
                    // and 1 otherwise.
                    int clientType = item != null ? 2 : 1;
                    StatisticsReportHelper.getInstance(this).insertStatistics(505,
                            201, 0, clientType);
                }
            } else if (outEc == 2) {
                // outEc 2 shows the retry panel rather than a failure message.
                showRetry();
            } else {
                // Unlisted codes fall back to the system-busy text; the listed ones map to the
                // file-not-found or MD5-check message. The screen switches to the failure panel
                // before ErrorCodeHandler receives the code.
                int errorRes = R.string.tip_login_system_busy;
                switch (outEc) {
                case 1019:
                case 1020:
                case 1026:
                case 114200:
                    errorRes = R.string.file_not_exist;
                    break;
                case 1076:
                    errorRes = R.string.error_md5check_illegal;
                    break;
                }
                showFailure(errorRes);
                ErrorCodeHandler.handle(outEc);
            }
            break;
        default:
            break;
        }
    }
}
