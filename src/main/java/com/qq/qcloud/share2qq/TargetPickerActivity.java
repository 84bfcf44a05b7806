/*
 * Shows one file's name, size and thumbnail and offers several ways to share it: to QQ friends
 * through Share2QQActivity, to WX, to other apps through a system chooser, or by copying an outer
 * link. The intent extras "FromPS" and "FromWT" choose the source and which buttons are visible. A
 * PS source reads a gallery item, and any other source reads a FileInfo. When a button has the
 * cached data it needs, it acts at once. Otherwise it starts a link request or an image download,
 * tagged with a request type, and the static helpers below finish the same action when the result
 * arrives. Each handler reports a statistic whose last argument marks the source: 1 disk, 2 PS, 3
 * WT.
 */
package com.qq.qcloud.share2qq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.api.ShareFileHelper;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.ErrorHelper;
import com.qq.qcloud.lock.LockBaseActivity;
import com.qq.qcloud.proto.QQDiskJsonProto$GetOuterLinkerReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.ps.cache.PSUtils;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.ExternalStorageUtil;
import com.qq.qcloud.util.FileTypeHelper;
import com.qq.qcloud.util.ImageRotator;
import com.qq.qcloud.util.IntentUtil;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.StringUtil;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.util.ToastUtil;
import com.qq.qcloud.wt.util.WtFileShare;
import com.qq.qcloud.wxapi.WXApiUnsupportedException;
import com.qq.qcloud.wxapi.WXNotInstalledException;
import com.qq.qcloud.wxapi.WXShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.slf4j.LoggerFactory;

/**
 * Extends LockBaseActivity. share2wx suppresses the lock before leaving for the external app, and
 * onResume turns it back on when the user returns.
 */
public class TargetPickerActivity extends LockBaseActivity {

	/**
	 * Read from the "fi" extra only when the source is not PS, so it stays null for PS items.
	 */
	FileInfo fileInfo = null;
	/**
	 * Read from the "item" extra only when fromPs is true.
	 */
	private PSViewerTencentGallery$Item psItem = null;
	/**
	 * Read only in PS mode. When true, share2qqfriends refuses the share with a toast.
	 */
	private boolean localPhoto = false;
	/**
	 * Starts empty. share2copy, share2others and shareLinkByText treat null or empty as "no link
	 * yet", and the first two then request one.
	 */
	String outLink = "";
	/**
	 * Starts empty. shareToWxByDisk shares a non-picture directly only when this is non-empty, and
	 * otherwise requests a link with type 3.
	 */
	String extractCode = "";
	/**
	 * The share handlers test fromPs before fromWt, so PS behaviour wins if both extras are set.
	 */
	private boolean fromPs = false;
	private boolean fromWt = false;
	private View shareWxButton;
	private View shareWxButton2;
	IWXAPI wxApi;
	private ImageView fileIconView;
	private TextView fileNameView;
	private TextView fileSizeView;
	private FileTypeHelper fileTypeHelper;
	private View shareQqButton;
	private AppContext app4;
	/**
	 * Assigned when onCreateDialog builds dialog 406.
	 */
	Dialog loadingDialog = null;
	/** share2others的第一个button，即分享到其他应用 */
	private View shareOthersButton;
	/** share2others的第二个button，即分享给官有用户 */
	private View shareOthersButton2;
	/** 生成链接拷贝按钮 */
	private View copyButton;
	/**
	 * Created on first use and then reused for every later toast.
	 */
	private ToastBuilder loadingToast;
	private View thumbBackground;
	/**
	 * Built with this activity's handler, which receives its results. It is released in onDestroy.
	 */
	ShareFileHelper diskShareManager;

	/** Continues the pending action once the outer link has been obtained: 1 copy, 2 share as text, 3 share to WeChat. */
	static void onOuterLinkReceived(TargetPickerActivity activity, int requestType) {
		switch (requestType) {
		case 1:
			((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(activity.outLink);
			activity.showToastById(R.string.share_outlink_toast_copied);
			break;
		case 2:
			// shareLinkByText does nothing if outLink is still empty at this point.
			activity.shareLinkByText(activity.fileInfo);
			break;
		case 3:
			activity.shareToWxByDisk();
			break;
		default:
			break;
		}
	}

	/** Shares a downloaded file: arg1 1 sends it to WeChat, arg1 2 shares the local image. */
	static void onFileDownloaded(TargetPickerActivity activity, Message msg) {
		if (msg.obj != null) {
			int type = msg.arg1;
			if (type == 1) {
				// Type 1 takes the downloaded path from msg.obj. Type 2 ignores obj's content and
				// looks up the cached path again.
				String path = msg.obj.toString();
				try {
					WXShareHelper.shareImageFile(activity.wxApi, path, activity.fileInfo, 1);
				} catch (WXNotInstalledException | WXApiUnsupportedException e) {
					// Dialog 409 is the "not installed" dialog built in onCreateDialog.
					activity.showDialog(409);
				}
			} else if (type == 2) {
				String localPath = activity.diskShareManager.getCachedImagePath(activity.fileInfo);
				if (localPath != null) {
					activity.shareImageByPath(localPath);
				}
			}
		}
	}

	static void showFileDeletedToast(TargetPickerActivity activity) {
		activity.showToastById(R.string.on_share_file_delete_from_server);
	}

	/**
	 * Error code 1020 is handled here: the handler gets message 10006 and the metadata manager is
	 * forced to refresh. Every other code goes to ErrorHelper.
	 */
	static void onOuterLinkError(TargetPickerActivity activity, int errorCode) {
		if (errorCode == 1020) {
			activity.handler.sendEmptyMessage(10006);
			MetaDataManager core = MetaDataManager.getInstance(AppContext.getInstance());
			core.setNeedRefresh(true);
			core.refresh();
		} else {
			ErrorHelper.handleError(activity, errorCode, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app4 = AppContext.getInstance();
		setContentView(R.layout.share2qq_targetpicker);
		copyButton = findViewById(R.id.share2copy_button_id);
		shareOthersButton = findViewById(R.id.share2others_button_id);
		shareOthersButton2 = findViewById(R.id.share2others_button_id2);
		shareQqButton = findViewById(R.id.share2qq_button_id);
		fileNameView = (TextView) findViewById(R.id.share_file_name);
		fileSizeView = (TextView) findViewById(R.id.share_file_size);
		fileIconView = (ImageView) findViewById(R.id.share_file_icon);
		thumbBackground = findViewById(R.id.share_file_thumb_bg);
		shareWxButton = findViewById(R.id.share2wx_button_id);
		shareWxButton2 = findViewById(R.id.share2wx_button_id2);
		fileTypeHelper = FileTypeHelper.getInstance();
		// The handler field initializer runs during construction, before onCreate, so the helper
		// receives a non-null handler.
		diskShareManager = new ShareFileHelper(this, handler);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		fromPs = getIntent().getBooleanExtra("FromPS", false);
		fromWt = getIntent().getBooleanExtra("FromWT", false);
		if(this.fromPs){
			this.localPhoto = getIntent().getBooleanExtra("localPhoto", false);
			this.psItem = getIntent().getParcelableExtra("item");
		}else{
			this.fileInfo = getIntent().getParcelableExtra("fi");
		}
		
		if(null != fileInfo)
			LoggerFactory.getLogger("TargetPickerActivity").trace("fi="+fileInfo.toString());
		if(null != psItem)
			LoggerFactory.getLogger("TargetPickerActivity").trace("item="+psItem.toString());
		LoggerFactory.getLogger("TargetPickerActivity").trace("fromPS="+fromPs);
		LoggerFactory.getLogger("TargetPickerActivity").trace("localPhoto="+localPhoto);
		// WT mode hides the copy, first "others", first WX and QQ buttons, and shows the second
		// variants of "others" and WX instead.
		if(this.fromWt){
			this.copyButton.setVisibility(View.GONE);
			this.shareOthersButton.setVisibility(View.GONE);
			this.shareOthersButton2.setVisibility(View.VISIBLE);
			this.shareWxButton.setVisibility(View.GONE);
			this.shareWxButton2.setVisibility(View.VISIBLE);
			this.shareQqButton.setVisibility(View.GONE);
		}
		
		// PS mode hides only the copy and first "others" buttons. The QQ and first WX buttons keep
		// their layout visibility.
		if(this.fromPs)
		{
			this.copyButton.setVisibility(View.GONE);
			this.shareOthersButton.setVisibility(View.GONE);
			this.shareOthersButton2.setVisibility(View.VISIBLE);
			if(this.psItem != null && this.psItem.fileSize != null){
				this.fileNameView.setText(this.psItem.fileSize);
			}
			if(this.psItem != null)
				this.fileSizeView.setText(StringUtil.formatFileSize(this.psItem.modifyTime));
			// A thumbnail is built only when the item has a local path. Otherwise the icon view
			// keeps its layout default.
			if(this.psItem != null && this.psItem.localPath != null){
				File file = new File(this.psItem.localPath);
				String fileName = this.fileNameView.getText().equals("")?file.getName():psItem.fileSize;
				fileNameView.setText(file.getName());
				String path = this.psItem.localPath;
				Bitmap bp = null;

				boolean noPicture = true;
				String key = PSUtils.getUinKey(app4.getLoginUin()) + fileName;
				if (key != null)
					bp = ThumbnailLoader.loadBitmap(path);

				// If no bitmap loaded, a default icon chosen by file name is used. noPicture then
				// keeps the background transparent and unpadded. A real picture gets the framed
				// background and FIT_XY scaling.
				if (bp == null) {
					bp = ThumbnailLoader.loadDefaultIcon(this.getAssets(),
							fileName);
				} else
					noPicture = false;
				if (noPicture) {
					thumbBackground.setBackgroundColor(Color.TRANSPARENT);
					thumbBackground.setPadding(0, 0, 0, 0);
				} else {
					thumbBackground
							.setBackgroundResource(R.drawable.share_handle_pic_bg);
					fileIconView
							.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				fileIconView.setImageBitmap(bp);
			}
		}else if(this.fileInfo != null){
			fileNameView.setText(fileInfo.getName());
			fileSizeView.setText(StringUtil.formatFileSize(fileInfo.fileSize));
			final FileInfo fileInfo = this.fileInfo;
			String fileExt = StringUtil.getFileExtension(fileInfo.getName());
			// Only picture extensions try for a real thumbnail. WT files use loadWtThumbnail,
			// while disk files use ImageRotator's local path, but only if that file exists.
			if (FileTypeHelper.getInstance().isPicture(fileExt)) {
				boolean noPicture = true;
				Bitmap bp = null;

				if (fromWt) {
					bp = ThumbnailLoader.loadWtThumbnail(fileInfo);
					if (bp != null)
						noPicture = false;
				} else {
					String key = ImageRotator.getLocalPath(app4,
							fileInfo.getName(), fileInfo.parentPath);

					if (key != null && new File(key).exists()) {
						bp = ThumbnailLoader.loadBitmap(key);
						if (bp != null)
							noPicture = false;
					}
				}
				if (bp == null)
					bp = ThumbnailLoader.loadDefaultIcon(this.getAssets(),
							fileInfo.getName());

				if (noPicture) {
					thumbBackground.setBackgroundColor(Color.TRANSPARENT);
					thumbBackground.setPadding(0, 0, 0, 0);
				} else {
					thumbBackground
							.setBackgroundResource(R.drawable.share_handle_pic_bg);
					fileIconView
							.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				fileIconView.setImageBitmap(bp);
			} else {
				Bitmap bp = ThumbnailLoader.loadDefaultIcon(getAssets(), fileInfo.getName());
				thumbBackground.setBackgroundColor(Color.TRANSPARENT);
				thumbBackground.setPadding(0, 0, 0, 0);
				fileIconView.setImageBitmap(bp);
			}
		}
	}
	
    private void showToastById(int meaasge) {
        if (loadingToast == null) {
            loadingToast = new ToastBuilder(this);
        }
        loadingToast.setMessage(meaasge);
        loadingToast.show();
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// A dialog from the superclass takes precedence. Ids other than 406 and 409 return null.
		Dialog dialog = super.onCreateDialog(id);
		if (null != dialog) {
			return dialog;
		}
		switch (id) {
		case 409:
			dialog = WXShareHelper.createNotInstalledDialog(this);
			break;
		case 406:
			CharSequence title = getText(R.string.alert_dialog_title);
			String contentStr = getString(R.string.loading_get_link);
			String loadingBtn = getString(R.string.ok);

			// The built dialog is kept in loadingDialog as well as returned.
			loadingDialog = new LoadingDialogBuilder(this)
					.setMessage(contentStr).create();

			dialog = loadingDialog;
			break;
		}
		return dialog;
	}
	

	@Override
	protected void onDestroy() {
		// The share helper is released before the superclass teardown.
		diskShareManager.release();
		super.onDestroy();
	}
	
	Handler handler = new ShareHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the request code share2qqfriends uses. Any other result leaves the picker open
		// so the user can pick another target.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {//分享完成，退出界面
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the lock that share2wx suppressed before handing off to WX.
		setLockSuppressed(false);
	}


	public void share2qqfriends(View v) {
		LoggerFactory.getLogger("TargetPickerActivity").trace("share2qqfriends");
		// The network and localPhoto checks return early, so no statistic is recorded in those
		// cases.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToastById(R.string.offline_net_invalid);
			return;
		}
		if (this.localPhoto){
			showToastById(R.string.share2qq_photo_not_cloud);
			return;
		}
		try {
			Intent intent = new Intent(this, Share2QQActivity.class);
			QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo[] files = new QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo[1];
			QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo file = new QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo();
			// The PS branch fills the request from the item's fields as they stand, and its
			// thumbnail comes from ThumbnailLoader.
			if (this.fromPs) {
				file.setPdir_key(this.psItem.downloadUrl);
				file.setFile_id(this.psItem.downloadKey);
				file.setFile_md5(this.psItem.fileName);
				file.setFile_name(this.psItem.fileSize);
				file.setFile_size(this.psItem.modifyTime);
				file.setFile_size_str(String.valueOf(psItem.modifyTime));
				file.setFile_thumbnail(ThumbnailLoader.getPsThumbnailPath(
						this.app4, this.psItem));
			} else {
				file.setPdir_key(this.fileInfo.pdirKey);
				file.setFile_id(this.fileInfo.key);
				file.setFile_md5(this.fileInfo.md5);
				file.setFile_name(this.fileInfo.getName());
				file.setFile_size(this.fileInfo.fileSize);
				file.setFile_size_str(String.valueOf(fileInfo.fileSize));
				String fileExt = StringUtil.getFileExtension(fileInfo.getName());
				// Disk files get a thumbnail path only for picture extensions. Unlike onCreate,
				// there is no check here that the file exists.
				if(FileTypeHelper.getInstance().isPicture(fileExt)){
					String key = ImageRotator.getLocalPath(this.app4, fileInfo.getName(), fileInfo.parentPath);
					file.setFile_thumbnail(key);
				}				
			}
			files[0] = file;
			intent.putExtra("files", files);
			// opSource is 1 for PS and 0 for disk or WT.
			intent.putExtra("opSource", this.fromPs ? 1 : 0);
			startActivityForResult(intent, 1000);
		} catch (Exception e) {
			LoggerFactory.getLogger("TargetPickerActivity").warn(Log.getStackTraceString(e));
		}
		
		// Example: a WT launch gives from = 3, but if fromPs is also set, PS wins and from = 2.
		int from = 1;
		if(this.fromPs)
			from = 2;
		else if(this.fromWt)
			from = 3;
		
		StatisticsReportHelper.getInstance(this).insertStatistics(505, 201, 0,from);
	}

	public void share2wx(View v) {
		
		int from;
		
		if (fromPs) {
			from = 2;
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByPS");
			
			if (this.psItem == null){
				LoggerFactory.getLogger("TargetPickerActivity").trace("share2wxByPS:mitem is null.");
			} else {
				try {
					// decodeFile returns null if the PS thumbnail file is absent. The bitmap is
					// passed on either way.
					Bitmap bitmap = BitmapFactory.decodeFile(ThumbnailLoader.getPsThumbnailPath(app4, this.psItem), null);
					WXShareHelper.shareImage(wxApi, this.psItem.localPath, bitmap, 1);
				} catch (WXNotInstalledException | WXApiUnsupportedException e) {
					showDialog(409);
				}
			}
		} else if(fromWt){
			from = 3;
			if (this.fileInfo == null){
				LoggerFactory.getLogger("TargetPickerActivity").trace("share2wxByWt:mfileinfo is null.");
			} else {
				try{
					FileInfo file = this.fileInfo;
					// WT pictures are shared as images with a WT thumbnail, and any other file
					// type through shareFile.
					if(FileTypeHelper.isPicture(StringUtil.getFileExtension(file.getName()))){//如果是图片
						WXShareHelper.shareImage(wxApi, file.path, ThumbnailLoader.loadWtThumbnail(file), 1);
					}else{//如果是其它文件
						WXShareHelper.shareFile(wxApi, file, 1);
					}
				}catch(WXNotInstalledException | WXApiUnsupportedException e){
					showDialog(409);
				}
			}
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByWt");
		} else {
			from = 1;
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2wx:share2wxByDisk");
			shareToWxByDisk();
		}

		StatisticsReportHelper.getInstance(this).insertStatistics(505, 202, 0,from);
		
		// Set after every branch, even when nothing was launched, for example when psItem is null.
		setLockSuppressed(true);
	}

	/**
	 * Called from share2wx and, after a link arrives, from onOuterLinkReceived with type 3.
	 * Pictures are tried in order: the cached image, then an existing srcPath, then a download.
	 */
	final void shareToWxByDisk() {
		if (this.fileInfo == null){
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2wxByDisk:mfileinfo is null.");
			return;
		}
		try{
			final FileInfo file = this.fileInfo;
			String fileExt = StringUtil.getFileExtension(file.getName());
			if(FileTypeHelper.isPicture(fileExt)){//如果是图片
				//如果图片被缓存到了本地
				if(diskShareManager.hasCachedImage(file)){
					WXShareHelper.shareImageFile(wxApi, diskShareManager.getCachedImagePath(file), file, 1);
				}else if (file.srcPath != null && new File(file.srcPath).exists()) {
					WXShareHelper.shareImageFile(wxApi, file.srcPath, file, 1);
				} else {
					// Checks installation before downloading, so the user sees dialog 409 instead
					// of waiting for a download that cannot be shared.
					if (!wxApi.isWXAppInstalled()) {
						throw new WXNotInstalledException();
					}
					if (!NetworkUtil.isNetworkAvailable(this)) {
						showToastById(R.string.offline_net_invalid);
					} else {
						// Type 1 brings the result back through onFileDownloaded, which sends the
						// downloaded path to WX.
						diskShareManager.requestShareImage(file, null, 1);
					}
				}
			}else{
				if (this.extractCode == null || this.extractCode.equals("")) {
					if (!NetworkUtil.isNetworkAvailable(this)) {
						showToastById(R.string.offline_net_invalid);
						// The offline return skips the trace log below, which otherwise runs for
						// both the request and direct-share paths.
						return;
					} else {
						this.requestOuterLink(file, 3);
					}
				} else {
					WXShareHelper.shareLink(wxApi, this.extractCode, new FileInfo[] { file }, 1);
				}
				String contentDescription = "share to wx:" + extractCode;
				LoggerFactory.getLogger("TargetPickerActivity").trace(contentDescription);
			}
		}catch(WXNotInstalledException | WXApiUnsupportedException e){
			showDialog(409);
		}
	}

	public void share2others(View v) {
		int from;
		if (fromPs) {
			from = 2;
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:ps");
			if (this.psItem != null && this.psItem.localPath != null) {
				// PS sharing needs external storage to be available. Otherwise only a toast is
				// shown.
				if (!ExternalStorageUtil.isAvailable())
					ToastUtil.showToast(R.string.media_unavailable);
				else
					this.shareImageByPath(this.psItem.localPath);
			}
		} else if(fromWt){
			from = 3;
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:wt");
			WtFileShare.shareFile(this, this.fileInfo.path);
		} else{
			from = 1;
			LoggerFactory.getLogger("TargetPickerActivity").trace("share2others:disk");
			final FileInfo file = this.fileInfo;
			String fileExt = StringUtil.getFileExtension(file.getName());
			// Disk pictures share the cached image at once, or else download with type 2, which
			// onFileDownloaded completes by sharing the cached path.
			if(FileTypeHelper.getInstance().isPicture(fileExt)){//如果是图片
				//如果图片被缓存到了本地
				if(diskShareManager.hasCachedImage(file)){
					String localPath = diskShareManager.getCachedImagePath(file);
					this.shareImageByPath(localPath);
				}else{
					if (!NetworkUtil.isNetworkAvailable(this)) {
						showToastById(R.string.offline_net_invalid);
					} else {
						diskShareManager.requestShareImage(file, null, 2);
					}
				}
			}else{
				// Non-pictures need outLink. Without one, type 2 makes onOuterLinkReceived call
				// shareLinkByText after the link arrives.
				if (this.outLink == null || this.outLink.equals("")) {
					if (!NetworkUtil.isNetworkAvailable(this)) {
						showToastById(R.string.offline_net_invalid);
					} else {
						this.requestOuterLink(file, 2);
					}
				} else {
					shareLinkByText(file);
				}
			}
		}
		// Recorded on every path, including offline ones.
		StatisticsReportHelper.getInstance(this).insertStatistics(505, 207, 0,from);
	}
	
	/**
	 * 生成并拷贝链接
	 */
	public void share2copy(View v) {
		LoggerFactory.getLogger("TargetPickerActivity").trace("share2copy");
		int from = 1;
		if(fromPs)
			from = 2;
		else if(fromWt)
			from = 3;
		// Unlike the other handlers, the statistic is recorded before the network check.
		StatisticsReportHelper.getInstance(this).insertStatistics(505, 206, 0,from);
		// Copying directly needs both outLink and extractCode. If either is missing, a type 1
		// request is made, and onOuterLinkReceived then copies outLink.
		if (outLink == null || outLink.equals("") || extractCode == null || extractCode.equals("")) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showToastById(R.string.offline_net_invalid);
			} else {
				this.requestOuterLink(fileInfo, 1);
			}
		} else {
			ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE); 
			clipboard.setText(outLink);
			showToastById(R.string.share_outlink_toast_copied);
		}
	}
	
	/**
	 * Does nothing when file is null or outLink is empty. Pictures get the picture wording with
	 * only the link, while other files get their name, the link and the formatted size.
	 */
	private void shareLinkByText(final FileInfo file) {
		if (file != null && outLink != null && !outLink.equals("")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			String title = null;
			String desc = null;
			if (FileTypeHelper.isPicture(StringUtil.getFileExtension(file.getName()))) {
				title = getString(R.string.wording_share_link_pic_subject);
				desc = getString(R.string.wording_share_link_pic_text, outLink);
			} else {
				title = getString(R.string.wording_share_link_file_subject, file.getName());
				desc = getResources().getString(R.string.wording_share_link_file_text, file.getName(), outLink, StringUtil.formatSize(file.fileSize));
			}
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, desc);
			IntentUtil.startChooser(this,
					getString(R.string.share_outlink_dialog_title) + "",
					intent, "text/plain");
		}
	}
	
	private void shareImageByPath(String filePath){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		Uri uri = Uri.fromFile(new File(filePath));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.wording_share_pic_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.wording_share_pic_text));
		IntentUtil.startChooser(this, getString(R.string.wording_share_pic_title), intent, "image/*");
	}
	
	/**
	 * Nothing happens, and no message is shown, when getLoginUin() returns null.
	 */
	private void requestOuterLink(FileInfo fileInfo, int requestType){
		if (app.getLoginUin() != null) {
			// The loading dialog 406 is shown before the request is sent.
			showDialog(406);
			QQDiskJsonProto$GetOuterLinkerReqMessage mGetLinkReq = new QQDiskJsonProto$GetOuterLinkerReqMessage();
			// The callback carries requestType so the result can continue the right action through
			// onOuterLinkReceived.
			mGetLinkReq.setServiceCallback(new OuterLinkCallback(this, requestType));
			QQDiskJsonProtoParser mProtoParser = new QQDiskJsonProtoParser();
			CMD cmd = CMD.GET_OUTER_LINKER;
			mProtoParser.setCmd(cmd);
			// The session id from app is used as the request id in the header.
			int rid = app.getSession();
			mGetLinkReq.setReq_header(mProtoParser.getMessageReqHeader(rid));
			QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody body = new QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody();
			body.setFile_id(fileInfo.key);
			body.setFile_name(fileInfo.getName());
			body.setFile_owner(app.getUin());
			body.setPdir_key(fileInfo.pdirKey);
			body.setReq_type(0);
			body.setSource(4);
			mGetLinkReq.setReq_body(body);
			app.getStateHelper().sendRequest(cmd, mGetLinkReq);
		}
	}
}
