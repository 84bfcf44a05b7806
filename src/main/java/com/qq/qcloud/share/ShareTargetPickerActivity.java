/*
 * Lets the user pick where to share a photo-viewer item (the PS source), one or more cloud-disk
 * files, or a single WT file, with the source chosen by intent extras in onCreate. onCreate loads
 * the items into psItem or fileInfos, hides the buttons that do not apply and fills the header
 * with a name, size and icon. Each button handler either shares at once from a cached image, a
 * local file or an existing link, or starts a server request through createBatchShare or
 * shareLinkManager.requestShareImage. The replies to those requests come back as handler messages
 * in onMessageReceived, which finishes the share. The QQ friend and Qzone flows run as child
 * activities whose results return to onActivityResult under request codes 1000, 1001 and 1002.
 */
package com.qq.qcloud.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.helper.ErrorHelper;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody.ShareDir;
import com.qq.qcloud.proto.QQDiskJsonProto.BatchShareReqMessage.BatchShareReqBody.ShareFile;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.ps.common.DeviceHelper;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;
import com.qq.qcloud.share2qq.QQFriendsPickerActivity;
import com.qq.qcloud.share2qq.Share2QQSendActivity;
import com.qq.qcloud.share2qq.ThumbnailLoader;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.ChooserLauncher;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.wt.util.ToastUtil;
import com.qq.qcloud.wt.util.WtFileShare;
import com.qq.qcloud.wxapi.WXShareHelper;
import com.qq.qcloud.wxapi.WXNotInstalledException;
import com.qq.qcloud.wxapi.WXApiUnsupportedException;
import com.qq.qcloud.api.ShareFileHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * The source flags and the item fields are set once in onCreate and then read by every share
 * handler, so the handlers assume onCreate reached the matching branch.
 */
public class ShareTargetPickerActivity extends BaseActivity {
    private final String TAG = "TargetPickerActivity";
    /**
     * Dialog ids passed to showDialog; onCreateDialog builds the matching dialog only when the
     * base class returns none for the id.
     */
    private final int DIALOG_SHARE_FAILED = 411;
    private final int DIALOG_API_UNSUPPORTED = 410;
    private final int DIALOG_WX_NOT_INSTALLED = 409;
    private final int DIALOG_LOADING = 406;    
    private final int REQUEST_NONE = 0;
    
    /**
     * Created in onCreate with this activity's handler and released in onDestroy; the image share
     * paths use its cache checks and its requestShareImage call.
     */
    private ShareFileHelper shareLinkManager;
    /**
     * Holds either the single "fi" extra or the list stored under key 1 in the app context; it
     * stays null for the PS source or when neither is present.
     */
    private FileInfo[] fileInfos = null;
    private PSViewerTencentGallery$Item psItem = null;
    private IWXAPI wxApi;
    private AppContext accountManager;
    private TextView shareNameView;
    private TextView shareSizeView;
    private ImageView shareIconView;
    private View shareThumbBg;
    private MimeTypeHelper fileTypeHelper;
    /**
     * Posted by handleShareError when the server reports the file as deleted; onMessageReceived
     * shows a toast for it.
     */
    private final int MSG_FILE_DELETED = 10006;
    private View shareOthersButton, shareOthersButton2, copyButton, qqButton, wxButton, wxButton2, qzoneButton;
    /**
     * This class never assigns shareLink or shareUrlKey after they start empty, and an empty value
     * sends the copy, text and WX handlers to createBatchShare instead of sharing at once.
     */
    String shareLink = "";
    String shareUrlKey = "";

    private boolean fromPs = false;
    private boolean localPhoto = false;
    private boolean fromWt = false;
    private Dialog loadingDialog = null;

    /**
     * Set when the field is initialized, before onCreate runs, so the handler already exists when
     * it is passed to ShareFileHelper.
     */
    Handler handler = getHandler();

    // 批量分享出错：文件已从服务器删除时提示并刷新元数据，其余错误交给通用错误提示
    static void handleShareError(ShareTargetPickerActivity activity, int errorCode) {
        // Only the two codes 1020 and 114200 take the file-deleted path: it posts the toast
        // message, marks the metadata for refresh and refreshes it; every other code goes to
        // ErrorHelper.
        if (errorCode != 1020 && errorCode != 114200) {
            ErrorHelper.showError(activity, errorCode, true);
        } else {
            activity.handler.sendEmptyMessage(activity.MSG_FILE_DELETED);
            MetaDataManager metaDataManager = MetaDataManager.getInstance(AppContext.getInstance());
            metaDataManager.setNeedRefresh(true);
            metaDataManager.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AppContext.getInstance();
        setContentView(R.layout.share2qq_targetpicker);
        copyButton = findViewById(R.id.share2copy_button_id);
        shareOthersButton = findViewById(R.id.share2others_button_id);
        shareOthersButton2 = findViewById(R.id.share2others_button_id2);
        qqButton = findViewById(R.id.share2qq_button_id);
        shareNameView = (TextView) findViewById(R.id.share_file_name);
        shareSizeView = (TextView) findViewById(R.id.share_file_size);
        shareIconView = (ImageView) findViewById(R.id.share_file_icon);
        shareThumbBg = findViewById(R.id.share_file_thumb_bg);

        wxButton = findViewById(R.id.share2wx_button_id);
        wxButton2 = findViewById(R.id.share2wx_button_id2);
        qzoneButton = findViewById(R.id.share2qzone_button_id);

        fileTypeHelper = MimeTypeHelper.getInstance();

        shareLinkManager = new ShareFileHelper(this,handler);

        // The app is registered with the WX API before any share call, and the result is only
        // logged.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        String regist = "register weixin result:" + wxApi.registerApp("YOUR_WX_APP_ID");
        LoggerFactory.getLogger("TargetPickerActivity").info(regist);

        // FromPS and FromWT decide which branch every later handler takes; localPhoto is read only
        // for the PS source.
        fromPs = getIntent().getBooleanExtra("FromPS", false);
        fromWt = getIntent().getBooleanExtra("FromWT", false);
        if (fromPs) {
            localPhoto = getIntent().getBooleanExtra("localPhoto", false);
            psItem = getIntent().getParcelableExtra("item");
        } else {
            // A single "fi" extra takes priority. Without it, the list stored under key 1 is used,
            // which is the same key that share2qzone and onActivityResult write before starting
            // child activities.
            FileInfo fileInfo = getIntent().getParcelableExtra("fi");
            if (fileInfo == null) {
                List<FileInfo> fileInfoList = appContext.getFileInfoList(1);
                if (fileInfoList != null) {
                    // An empty list gives a zero-length array, which fails the check below, so the
                    // activity logs the problem and finishes.
                    this.fileInfos = new FileInfo[fileInfoList.size()];
                    fileInfoList.toArray(fileInfos);
                }
            } else {
                this.fileInfos = new FileInfo[1];
                this.fileInfos[0] = fileInfo;
            }

        }

        // 没有取到待分享文件列表时不打印参数
        if (fromPs || this.fileInfos != null) {
            if (psItem != null) {
                LoggerFactory.getLogger("TargetPickerActivity").trace("item=" + psItem.toString());
            }

            LoggerFactory.getLogger("TargetPickerActivity").trace("fromPS=" + fromPs);
            LoggerFactory.getLogger("TargetPickerActivity").trace("localPhoto=" + localPhoto);
        }

        // The activity goes on only for the PS source or for at least one file; any other case is
        // logged and the activity finishes.
        if (fromPs || (null != this.fileInfos && 0 < this.fileInfos.length)) {

            // Outside the WT source, each file's pdirKey must equal the first file's. When one
            // differs, onCreate returns early, which leaves the header unfilled and the activity
            // open.
            if (!fromWt && this.fileInfos != null && this.fileInfos.length != 0) {
                FileInfo base = this.fileInfos[0];
                for (FileInfo fi : this.fileInfos) {
                    if (!fi.ppdirKey.equals(fi.ppdirKey) || !fi.pdirKey.equals(base.pdirKey)) {
                        LoggerFactory.getLogger("TargetPickerActivity").error(
                                "share files do not have the same parent");
                        return;
                    }
                }
            }

            // The WT source keeps only the second others button and the second WX button visible.
            if(fromWt){
                copyButton.setVisibility(View.GONE);
                shareOthersButton.setVisibility(View.GONE);
                shareOthersButton2.setVisibility(View.VISIBLE);
                wxButton.setVisibility(View.GONE);
                wxButton2.setVisibility(View.VISIBLE);
                qqButton.setVisibility(View.GONE);
                qzoneButton.setVisibility(View.GONE);
            }

            // For the PS source, a missing psItem ends setup after the buttons are hidden, so the
            // header stays empty.
            if (this.fromPs) {

                /**  分享ＰＳ   */
                copyButton.setVisibility(View.GONE);
                shareOthersButton.setVisibility(View.GONE);
                shareOthersButton2.setVisibility(View.VISIBLE);
                if (psItem == null) {
                    return;
                }
                if (psItem.fileSize != null) {
                    shareNameView.setText(psItem.fileSize);
                }              
                shareSizeView.setText(SizeFormatter.formatSize(psItem.modifyTime));

                if (psItem.localPath != null) {
                    File file = new File(psItem.localPath);
                    boolean useDefaultIcon = false;
                    // The key for the default icon comes from the file name when the name view was
                    // left empty, and from psItem.fileSize otherwise; the name view is then
                    // overwritten with the file name.
                    String fileType = shareNameView.getText().equals("")?file.getName():psItem.fileSize;
                    shareNameView.setText(file.getName());
                    Bitmap icon = null;

                    icon =  ActivityNavigator.toThumbnail(ThumbnailLoader.loadBitmap(psItem.localPath));
                    if (icon == null) {
                        icon = ThumbnailLoader.loadDefaultIcon(getAssets(), fileType);
                        useDefaultIcon = true;
                    }
                    // A default icon gets a transparent background with no padding, while a real
                    // thumbnail gets the framed background and is stretched with FIT_XY.
                    if (useDefaultIcon) {
                        shareThumbBg.setBackgroundColor(Color.TRANSPARENT);
                        shareThumbBg.setPadding(0, 0, 0, 0);
                    } else {
                        shareThumbBg.setBackgroundResource(R.drawable.share_handle_pic_bg);
                        shareIconView.setScaleType(ScaleType.FIT_XY);
                    }
                    shareIconView.setImageBitmap(icon);
                }
            } else {
                /** 分享网盘文件 */
                boolean isShareOne = (null != this.fileInfos && this.fileInfos.length == 1);
                if (isShareOne) {
                    shareNameView.setText(this.fileInfos[0].getName());
                    if (this.fileInfos[0].isDir())
                        shareSizeView.setVisibility(View.GONE);
                    else
                        shareSizeView.setText(SizeFormatter.formatSize(this.fileInfos[0].fileSize));
                } else if (null != this.fileInfos) {
                    shareNameView.setText(getString(R.string.share_multifile_name,// 分享等文件
                            this.fileInfos[0].getName(), this.fileInfos.length));
                    shareSizeView.setVisibility(View.GONE);
                }
                // The flag starts true and is cleared only when a real thumbnail was loaded for a
                // single image file.
                boolean useDefaultIcon = true;
                final FileInfo[] infos = fileInfos;
                Bitmap icon = null;
                
                if (isSingleImageFile()) {
                    SizeFormatter.getFileType(infos[0].getName());
                    // WT files take their thumbnail from loadWtThumbnail, and disk files take it
                    // from loadThumbnail with the account context; either result is then passed
                    // through toThumbnail.
                    if(fromWt){
                        icon = ThumbnailLoader.loadWtThumbnail(infos[0]);
                    }else{
                        icon = ThumbnailLoader.loadThumbnail(accountManager, infos[0]);
                    }
                   icon = ActivityNavigator.toThumbnail(icon);
                    if (icon == null) {
                        icon = ThumbnailLoader.loadDefaultIcon(getAssets(), infos[0].getName());
                    } else {
                        useDefaultIcon = false;
                    }
                } else {
                    // When the item is not a single image, a single file gets the default icon for
                    // its name, a single directory gets the "folders" resource, and several items
                    // get "mix_files".
                    if (fileInfos != null && fileInfos.length == 1) {
                        if (infos[0].isFile()) {
                            icon = ThumbnailLoader.loadDefaultIcon(getAssets(), infos[0].getName());
                        } else {
                            icon = SizeFormatter.decodeResource(this, SizeFormatter.getResId("folders"));
                        }
                    } else {
                        icon = SizeFormatter.decodeResource(this, SizeFormatter.getResId("mix_files"));
                    }
                }
                if (useDefaultIcon) {
                    shareThumbBg.setBackgroundColor(Color.TRANSPARENT);
                    shareThumbBg.setPadding(0, 0, 0, 0);
                } else {
                    shareThumbBg.setBackgroundResource(R.drawable.share_handle_pic_bg);
                    shareIconView.setScaleType(ScaleType.FIT_XY);
                }
                shareIconView.setImageBitmap(icon);
            }
        } else {
            LoggerFactory.getLogger("TargetPickerActivity").error("share fileInfo invalidate");
            finish();
        }
    }
    
    /**
     * True only for exactly one FileInfo whose type, as SizeFormatter.getFileType derives it from
     * the name, is an image for MimeTypeHelper. It is always false for the PS source, because
     * fileInfos is null there.
     */
    private boolean isSingleImageFile(){
        return fileInfos != null && fileInfos.length == 1 &&
                   MimeTypeHelper.getInstance().isImage(SizeFormatter.getFileType(fileInfos[0].getName()));
    }
    
    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
        case 0: {
            // The loading dialog shown by createBatchShare is closed first, but only while it is
            // still showing and the activity is not finishing.
            if (null != loadingDialog && !isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            
            // The click type comes from msg.obj as text, and a null obj gives 0, which does
            // nothing. The values match the shareType passed to createBatchShare: 1 from
            // share2copy, 2 from share2others, and 3 or 4 from shareFromDiskToWx.
            int clickType = (msg.obj != null) ? Integer.valueOf(msg.obj.toString()).intValue() : 0;

            switch (clickType) {
            case 1: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareLink);
                showToastResource(R.string.share_outlink_toast_copied);
                setResult(RESULT_OK);
                break;
            }
            //分享直链到其他应用
            case 2: {
                shareLinkText(fileInfos);
                break;
            }
            //图片分享微信朋友
            case 3: {
                 // This calls shareFromDiskToWx again, which shares at once only if shareUrlKey is
                 // no longer empty; otherwise it takes the request path again.
                 shareFromDiskToWx(1);
                break;
            }   
            //图片分享微信朋友圈
            case 4:{
                shareFromDiskToWx(2);
                break;
            }
            default:
                break;
            }

            break;
        }
        
        // The arg1 values mirror the request types passed to requestShareImage. Type 2 (from
        // share2others) shares the cached image through the chooser, and types 1 and 3 (from
        // shareFromDiskToWx) send msg.obj to WX. Any other value does nothing, and a null obj
        // skips the whole case.
        case 50000:
        {
            if (msg.obj != null) {
                int requestType = msg.arg1;
                if (requestType != 1 && requestType != 3) {
                    if (requestType == 2) {
                        String path = shareLinkManager.getCachedImagePath(this.fileInfos[0]);
                        if (path != null) {
                            shareImage(path);
                        }
                    }
                    break;
                }
                // 通过微信分享图片到好友 and timeline
                String shareUrl = msg.obj.toString();
                // Request type 3 maps to WX share type 2 (timeline), and request type 1 maps to
                // share type 1 (session).
                int shareType = requestType == 3 ? 2 : 1;
                try {
                    WXShareHelper.shareImageFile(wxApi, shareUrl, this.fileInfos[0], shareType);
                    setResult(RESULT_OK);
                } catch (WXNotInstalledException e) {
                    showDialog(DIALOG_WX_NOT_INSTALLED);
                } catch (WXApiUnsupportedException e) {
                    showDialog(DIALOG_API_UNSUPPORTED);
                }
            }
        }
        break;

        case MSG_FILE_DELETED:
        {
            showToastResource(R.string.on_share_file_delete_from_server);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs from the base class take priority; only ids it returns null for are built here.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog != null) {
            return dialog;
        }
        switch (id) {
        case DIALOG_API_UNSUPPORTED:
            return WXShareHelper.createUnsupportedDialog(this);
        case DIALOG_WX_NOT_INSTALLED:
            return WXShareHelper.createNotInstalledDialog(this);
        case DIALOG_SHARE_FAILED:
            return WXShareHelper.createShareFailedDialog(this);
        case DIALOG_LOADING: {
            getText(R.string.alert_dialog_title);
            String tip = getString(R.string.loading_get_link);
            getString(R.string.ok);
            // The dialog is kept in loadingDialog so that message 0 in onMessageReceived can
            // dismiss it.
            loadingDialog = new LoadingDialogBuilder(this)
                    .setMessage(tip)
                    .create();
            return loadingDialog;
        }
        default:
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        // The helper is released before the base class tears down the activity.
        shareLinkManager.release();
        super.onDestroy();
    }
    
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 comes back from the QQ friend picker and starts the send screen, request
        // 1002 means sending finished and closes this activity, and request 1001 comes back from
        // Qzone and only sets the result.
        if (resultCode == RESULT_OK) {
            if ((Activity.RESULT_OK == resultCode)
                    && (1000 == requestCode)) {
                // 选取QQ好友回来
                Intent intent = new Intent(this, Share2QQSendActivity.class);
                if (fromPs) {
                    intent.putExtra("item", psItem);
                } else {
                    // The send screen reads the files from app context key 1, not from an extra,
                    // so the list must be stored before the activity starts.
                    List<FileInfo> infos = Arrays.asList(this.fileInfos);
                    appContext.putFileInfoList(1, infos);
                }
                // data is read without a null check, so a picker returning RESULT_OK must supply
                // the "uins" long array.
                intent.putExtra("uins", data.getLongArrayExtra("uins"));
                this.startActivityForResult(intent, 1002);
    
            } else if ((Activity.RESULT_OK == resultCode)
                    && (1002 == requestCode)) {
                // 发送完成
                setResult(RESULT_OK);
                finish();
            }else if((Activity.RESULT_OK == resultCode)
                    && (1001 == requestCode)){
                setResult(RESULT_OK); 
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
}    

    @Override
    protected void onResume() {
        super.onResume();
        // This clears the lock-pending flag that the WX handlers set just before handing off to
        // the other app.
        setLockPending(false);
    }

    /**
     * 分享到qq好友
     * 
     * @param view
     */
    public void share2qqfriends(View view) {
        LoggerFactory.getLogger("TargetPickerActivity").trace("share2qqfriends");
        // The 32012 statistic is counted only for the disk source.
        if (!fromPs && !fromWt) {
            StatisticsReportHelper.getInstance(DeviceHelper.getInstance().getContext()).insertStatistics(
                    32012, 1);
        }
        // The network check comes before the local-photo check, so offline users see the network
        // toast even for a local photo.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            return;
        }
        // PS图库自己的本地图片没有云端，不能分享云端直链
        if (localPhoto) {
            showToastResource(R.string.share2qq_photo_not_cloud);
            return;
        }

        Intent intent = new Intent(this, QQFriendsPickerActivity.class);
        // Request code 1000 is matched in onActivityResult, which then opens the send screen.
        startActivityForResult(intent, 1000);
    }
    
    /**
     * 分享到微信(session分享)
     * 
     * @param view
     */
    public void share2wx(View view) {
        // The from code sent with statistic 505 is 1 for disk, 2 for PS and 3 for WT; the disk
        // path also records 32013.
        int from;
        if (fromPs) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByPS/session");
            shareFromPsToWx(1);
            from = 2;
        } else if (fromWt) {
            shareSingleFileToWx(1);
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByWt/session");
            from = 3;
        } else {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByDisk/session");
            shareFromDiskToWx(1);
            StatisticsReportHelper.getInstance(this).insertStatistics(32013,
                    1);
            from = 1;
        }

        StatisticsReportHelper.getInstance(this).insertStatistics(505,
                202, 0, from);
        setLockPending(true);
    }

    /**
     * 分享到微信(朋友圈分享)
     * 
     * @param view
     */
    public void share2wxTimeLine(View view) {
        // The default of 2 covers the PS branch, which does not set the code itself.
        int from = 2;
        if (fromPs) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByPS/timline");
            shareFromPsToWx(2);
        } else if (fromWt) {
            shareSingleFileToWx(2);
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByWt/timeline");
            from = 3;
        } else {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByDisk/timeline");
            shareFromDiskToWx(2);
            StatisticsReportHelper.getInstance(this).insertStatistics(32014,
                    1);
            from = 1;
        }

        StatisticsReportHelper.getInstance(this).insertStatistics(505,
                203, 0, from);
        setLockPending(true);
    }
    
    /**
     * 图片以本地路径分享到微信，其他文件以文件消息分享
     * @param shareType 1 微信好友，2 朋友圈
     */
    private void shareSingleFileToWx(int shareType) {
        // Images go through shareImage using the WT local path and thumbnail. Other files go
        // through shareFile, but only for a session, because the timeline case shows the
        // share-failed dialog. The method reads fileInfos[0], so it needs at least one file.
        try {
            FileInfo mfileInfo = this.fileInfos[0];
            String fileType = SizeFormatter.getFileType(mfileInfo.getName());
            if (this.fileTypeHelper.isImage(fileType)) {
                WXShareHelper.shareImage(wxApi, mfileInfo.path, ThumbnailLoader.loadWtThumbnail(mfileInfo), shareType);
                setResult(Activity.RESULT_OK);
            } else {
                if (2 == shareType) {
                    // 分享到朋友圈的话，是不接收分享视屏消息,file和music类型分享的
                    showDialog(DIALOG_SHARE_FAILED);
                    return;
                }
                WXShareHelper.shareFile(wxApi, mfileInfo, shareType);
                setResult(Activity.RESULT_OK);
            }
        } catch (WXNotInstalledException e) {
            showDialog(DIALOG_WX_NOT_INSTALLED);
        } catch (WXApiUnsupportedException e) {
            showDialog(DIALOG_API_UNSUPPORTED);
        }
    }
    
    /**
     * A missing psItem is only logged, so the click does nothing visible.
     */
    private void shareFromPsToWx(int shareType) {
        if (psItem == null) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wxByPS:mitem is null.");
        } else {
            try {
                WXShareHelper.shareImage(wxApi, psItem.localPath, ThumbnailLoader.loadPsThumbnail(accountManager, psItem), shareType);
                setResult(Activity.RESULT_OK);
            } catch (WXNotInstalledException e) {
                showDialog(DIALOG_WX_NOT_INSTALLED);
            } catch (WXApiUnsupportedException e) {
                showDialog(DIALOG_API_UNSUPPORTED);
            }
        }
    }
    
    /**
     * A single image is tried first from the helper's cached copy, then from an existing srcPath
     * file, and only then through an upload request. Any other selection is shared as a link,
     * using shareUrlKey when it is set and createBatchShare otherwise.
     */
    private void shareFromDiskToWx(int shareType){
        if (fileInfos == null) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2wxByDisk:mFileInfoArray is null.");
        } else {
            try {
                FileInfo[] infos = this.fileInfos;
                if (isSingleImageFile()) {
                    final FileInfo info = infos[0];
                    if (shareLinkManager.hasCachedImage(info)) {
                        WXShareHelper.shareImageFile(wxApi, shareLinkManager.getCachedImagePath(info),
                                info, shareType);
                        setResult(Activity.RESULT_OK);
                    } else if (info.srcPath != null && new File(info.srcPath).exists()) {
                        WXShareHelper.shareImageFile(wxApi, info.srcPath, info, shareType);
                        setResult(Activity.RESULT_OK);
                    } else {
                        // Throwing here lets the catch blocks below show the same dialogs as a
                        // failure inside WXShareHelper, before any upload starts.
                        if (!wxApi.isWXAppInstalled()) {//判断是否安装微信客户端
                            throw new WXNotInstalledException();
                        }
                        // Only the timeline share checks the installed app's supported API level
                        // against this threshold.
                        if (shareType == 2
                                && wxApi.getWXAppSupportAPI() < 553779201) { //判断微信版本是否支持朋友圈接口
                            throw new WXApiUnsupportedException();
                        }

                        //把图片上传分享云端，再通过获取图url给微信
                        if (!NetworkUtil.isNetworkAvailable(this)) {
                            showToastResource(R.string.offline_net_invalid);
                            return;
                        }
                        // The request type is 1 for a session and 3 for the timeline; case 50000
                        // in onMessageReceived maps it back to the share type.
                        shareLinkManager.requestShareImage(info, null,
                                shareType != 2 ? 
                                        1
                                        : 3);
                    }
                } else {
                    // needToCreate is true when shareUrlKey is non-empty, and in that case the
                    // existing key is shared at once with no request.
                    boolean needToCreate = (this.shareUrlKey == null || this.shareUrlKey
                            .equals("")) ? false : true;
                    if (needToCreate) {
                        WXShareHelper.shareLink(wxApi, shareUrlKey, infos, shareType);
                        setResult(RESULT_OK);
                    }else{
                        if(!NetworkUtil.isNetworkAvailable(this)){
                            showToastResource(R.string.offline_net_invalid);
                            return;
                       }
                        // The batch share types 3 and 4 come back as click types in message 0,
                        // which calls this method again.
                        createBatchShare(infos, shareType == 2 ? 
                                         4 : 3);
                    }
                    String msg = "share to wx:" + shareUrlKey;

                    LoggerFactory.getLogger("TargetPickerActivity").trace(msg);
                }
            } catch (WXNotInstalledException e) {
                showDialog(DIALOG_WX_NOT_INSTALLED);
            } catch (WXApiUnsupportedException e) {
                showDialog(DIALOG_API_UNSUPPORTED);
            }
        }
    }

    /**
     * 分享到其他应用(应用市场、短信、邮件等)
     * 
     * @param view
     */
    public void share2others(View view) {
        // The from code works as in share2wx and is reported with statistic 505/207 once the
        // branch has run.
        int from;
        if (fromPs) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:ps");
            if (psItem != null && psItem.localPath != null) {
                // The PS local file is shared only when external storage is available; a PS item
                // without a local path does nothing.
                if (!StorageUtil.isExternalStorageAvailable()) {
                    ToastUtil.show(R.string.media_unavailable);
                } else
                    shareImage(psItem.localPath);
            }
            from = 2;
        } else if (fromWt) {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:wt");
            // The WT path shares fileInfos[0].path directly and sets the result without waiting on
            // any reply.
            WtFileShare.shareFile(this, this.fileInfos[0].path);
            setResult(RESULT_OK);
            from = 3;
        } else {
            LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:disk");
            StatisticsReportHelper.getInstance(this).insertStatistics(
                    32016, 1);

            if (isSingleImageFile()) {
                // A cached copy is shared through the chooser at once. Otherwise request type 2 is
                // sent, and case 50000 shares the cached path once the reply arrives.
                if (shareLinkManager.hasCachedImage(this.fileInfos[0])) {
                    shareImage(shareLinkManager.getCachedImagePath(this.fileInfos[0]));
                } else {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showToastResource(R.string.offline_net_invalid);
                    } else {
                        shareLinkManager.requestShareImage(this.fileInfos[0], null,
                                2);
                    }
                }
            } else {
                // A non-empty shareLink goes straight to the text chooser; otherwise batch share
                // type 2 is created, and message 0 then calls shareLinkText.
                boolean needToCreate = (shareLink == null || shareLink.equals("")) ? false
                        : true;
                if (needToCreate) {
                    shareLinkText(fileInfos);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showToastResource(R.string.offline_net_invalid);
                    } else {
                        createBatchShare(fileInfos, 2);
                    }
                }
            }
            from = 1;
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(505,
                207, 0, from);

    }

    /**
     * This sends the file as a file Uri through an ACTION_SEND chooser limited to image types, and
     * sets RESULT_OK as soon as the chooser is launched.
     */
    private void shareImage(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri u = Uri.fromFile(new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, u);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.wording_share_pic_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.wording_share_pic_text));
        ChooserLauncher.startChooser(this, getString(R.string.wording_share_pic_title), intent, "image/*");
        setResult(RESULT_OK);
    }

    /**
     * Like the QQ friend flow, it checks the network and local photo first, then passes psItem as
     * an extra or stores the files under app context key 1.
     */
    public void share2qzone(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastResource(R.string.offline_net_invalid);
            return;
        }
        // PS图库自己的本地图片没有云端，不能分享云端直链
        if (localPhoto) {
            showToastResource(R.string.share2qq_photo_not_cloud);
            return;
        }
        Intent intent = new Intent(this, Share2QzoneActivity.class);
        if (fromPs) {
            intent.putExtra("item", psItem);
        } else {
            List<FileInfo> infos = Arrays.asList(this.fileInfos);
            appContext.putFileInfoList(1, infos);
        }
        // 跳转到选择空间界面
        startActivityForResult(intent, 1001);

        int from;
        if(fromPs){
            from = 2;
        }else if(fromWt){
            from = 3;
        }else{
            from = 1;
            StatisticsReportHelper.getInstance(this).insertStatistics(32015, 1);
        }
        StatisticsReportHelper.getInstance(this).insertStatistics(505, 208, 0, from);
    }

    public void share2copy(View view) {
        LoggerFactory.getLogger("TargetPickerActivity").trace("share2copy");

        int from;
        if (fromPs) {
            from = 2;
        } else if (fromWt){
            from = 3;
        } else {
            from = 1;
            StatisticsReportHelper.getInstance(this).insertStatistics(32015, 1);
        }

        StatisticsReportHelper.getInstance(this).insertStatistics(505, 206, 0, from);

        // Because of operator precedence, this is true only when both shareLink and shareUrlKey
        // are non-empty. For example, a non-empty link with an empty key gives false and starts a
        // new batch share of type 1.
        boolean needToCreate = (shareLink == null || shareLink.equals("")) ? false : true && (shareUrlKey == null || shareUrlKey.equals("")) ? false
                : true;
        if (needToCreate) { //若已经生成了直链，就无需再生成，直接复制直链返回
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shareLink);
            showToastResource(R.string.share_outlink_toast_copied);
            setResult(RESULT_OK);
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToastResource(R.string.offline_net_invalid);
                return;
            }
            // Batch share type 1 comes back as click type 1 in message 0, which copies the link
            // then.
            createBatchShare(fileInfos, 1);
        }

    }

    private void shareLinkText (FileInfo[] infos){
        // Without files or a link it returns silently, and no result is set.
        if (infos == null || shareLink == null || shareLink.equals("")) {
            return;
        }

        FileInfo firstInfo = infos[0];
        String subject;
        String text;
        // The branch is chosen from this.fileInfos: a single image, a single file (whose text
        // includes its size), a single directory, all images, or a mix, where the mix uses the
        // combined name and the count.
        if (isSingleImageFile()) {    //分析单张图片
            subject = getString(R.string.wording_share_link_pic_subject);
            text = getString(R.string.wording_share_link_pic_text, shareLink);
        } else if(this.fileInfos!= null && this.fileInfos.length== 1){//分析单个文件
            if (firstInfo.isFile()) {
                subject = getString(R.string.wording_share_link_file_subject, firstInfo.getName());
                text = getResources().getString(R.string.wording_share_link_file_text, firstInfo.getName(),
                        shareLink, SizeFormatter.formatSize(firstInfo.fileSize));
            } else {
                subject = getString(R.string.wording_share_link_files_subject);
                text = getResources().getString(R.string.wording_share_link_files_text, fileInfos[0].getName(), shareLink);
            }
        }else{
            boolean areAllImages = true;   //是否都是图片
            // The loop stops at the first file whose type is not an image, so one non-image makes
            // the whole set a file share.
            for (FileInfo info : fileInfos) {
                String fileType = SizeFormatter.getFileType(info.getName());
                if (!fileTypeHelper.isImage(fileType)) {
                    areAllImages = false;
                    break;
                }
            }
            if (areAllImages) {// 分享多张图片
                subject = getString(R.string.wording_share_link_pics_subject);
                text = getString(R.string.wording_share_link_pics_text, shareLink);
            } else {// 分享多个文件
                subject = getString(R.string.wording_share_link_files_subject);
                text = getResources().getString(R.string.wording_share_link_files_text,
                        getString(R.string.share_multifile_name, fileInfos[0].getName(), fileInfos.length),
                        shareLink);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ChooserLauncher.startChooser(this, "" + getString(R.string.share_outlink_dialog_title), intent, "text/plain");
        setResult(RESULT_OK);
    }
    
    private void createBatchShare(FileInfo[] infos, int shareType) {
        // Without a login uin the method returns before the loading dialog appears, so the click
        // does nothing.
        if (null == appContext.getLoginUin()) {
            return;
        }
        showDialog(DIALOG_LOADING);

        QQDiskJsonProtoParser parser = null;
        
        BatchShareReqMessage req = new BatchShareReqMessage();
        // The callback carries this activity and the click type; the request is sent
        // asynchronously, and the loading dialog stays up until message 0 dismisses it.
        req.setServiceCallback(new ShareServiceCallback(this, shareType));
        parser = new QQDiskJsonProtoParser();
        parser.setCmd(CMD.BAT_SHARE);
        req.setReq_header(parser.getMessageReqHeader(appContext.getSession()));
        
        // The parent keys and the single-item name come from the first item, so infos must hold at
        // least one entry.
        FileInfo fileInfo = infos[0];
        
        ArrayList<ShareFile> fileList = new ArrayList<ShareFile>();
        ArrayList<ShareDir> dirList  = new ArrayList<ShareDir>();
        for(FileInfo item:infos){
           // Files are sent by key as ShareFile entries and directories as ShareDir entries in two
           // separate lists.
           if(item.isFile()){
                ShareFile shareFile = new ShareFile();
                shareFile.file_id = item.key;
                shareFile.file_name = item.getName();
                fileList.add(shareFile);
           }else{
               ShareDir shareDir = new ShareDir();
               shareDir.dir_key = item.key;
               shareDir.dir_name = item.getName();
               dirList.add(shareDir);
           }
        }
        
        BatchShareReqBody body = new BatchShareReqBody();
        body.setPdir_key(fileInfo.pdirKey);
        // When the first item has no ppdirKey, its pdirKey is sent in both fields.
        if (null != fileInfo.ppdirKey) {
            body.setPpdir_key(fileInfo.ppdirKey);
        } else {
            body.setPpdir_key(fileInfo.pdirKey);
        }
        
        // The single or combined share name is built from this.fileInfos, in the same way as the
        // header in onCreate.
        boolean isShareOne =(this.fileInfos != null && this.fileInfos.length == 1);
        String shareName;
        if(isShareOne){
           shareName = fileInfo.getName();
        }else{
           shareName = getString(R.string.share_multifile_name, this.fileInfos[0].getName(), this.fileInfos.length) ;
        }
        
        
        body.setShare_name(shareName);
        body.setFiles(fileList);
        body.setDirs(dirList);
        req.setReq_body(body);

        appContext.getProtoSender().send(CMD.BAT_SHARE, req);
    }

}
