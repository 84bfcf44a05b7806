/*
 * Lets the user pick cloud items in the folder picker and hands them to the WX API. Several items,
 * or one item of file type 0, 1, 4 or 5, are shared as a link fetched with a ShareLinkRequest; one
 * item of type 2 is shared as a local file, with a download dialog shown first when no local copy
 * exists. The link reply comes back to handleMsg as message 9001 on success or 9000 on failure,
 * and any other single type just finishes with RESULT_OK. selectedItems, rebuilt in
 * finishWithResult, is the state every later step reads.
 */
package com.qq.qcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.google.protobuf.micro.ByteStringMicro;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ActivityHost;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.cloud.CloudFile;
import com.qq.qcloud.cloud.CloudFileManager;
import com.qq.qcloud.dialog.DialogTranslateToWXFragment;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.proto.share.ShareLinkRequest;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ProtoUtils;
import com.qq.qcloud.wxapi.WxShareException;
import com.qq.qcloud.wxapi.WxShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择微云文件后分享到微信
 */

@Deprecated
public class WXPickWYContentProxyActivity extends PickerVelneliaFolderActivity implements ActivityHost{
	
	private IWXAPI wxApi;
	String shareTitle = null;
	/**
	 * Filled by finishWithResult; the share steps and getCurrentItem read it, mostly its first
	 * element.
	 */
	private List<CloudFileItem> selectedItems = new ArrayList<CloudFileItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		setupTitleBar();
	}
	
	@Override
	public void finishWithResult() {
		Set<Long> selectedIdSet = ListItemUtils.collectIdSet(adapter.getSelectedItems());
		List<Long> selectItemIdList = selectedIdSet == null ? null : new ArrayList<Long>(selectedIdSet);
		// With nothing selected the screen stays open and nothing is shared.
		if (selectItemIdList == null || selectItemIdList.size() == 0) {
			return;
		}
		selectedItems.clear();
		for (Long itemId : selectItemIdList) {
                CloudFileItem cloudFileItem = CommonItemProvider.getItem(itemId.longValue());
			selectedItems.add(cloudFileItem);
		}

		// Two or more items always go down the link path, whatever their types.
		if (selectedItems.size() > 1) {		//如果分享文件数目>1, 则按照分享链接模式返回
			sendShareLinkCommand();
			return;
		}
        // Exactly one item remains here, and its fileType picks the share path.
        int type = selectedItems.get(0).fileType;
		switch (type) {
		case 0:
		case 1:
		case 4:
		case 5:
		    sendShareLinkCommand();
		    break;
		case 2:
			File offlineFile = FileIdJoiner.of(selectedItems.get(0)).getLocalFile();
			String offlinePath;
			if (offlineFile != null) {
				offlinePath = offlineFile.getPath();
			} else {
				Logger.error("ActivityHelper", "can't get offline file path with null return");
				offlinePath = null;
			}
			// No local copy yet: the download dialog is shown, reusing one already added under the
			// same tag.
			if (offlinePath == null) {
				FragmentManager fm1 = getSupportFragmentManager();
				DialogTranslateToWXFragment dialog1 = (DialogTranslateToWXFragment) fm1.findFragmentByTag("tag_download_pic");
				if (dialog1 == null) {
					dialog1 = DialogTranslateToWXFragment.newInstance();
				}
				dialog1.show(fm1, "tag_download_pic");
			} else {
				shareLocalFile();
			}
			break;
        default:
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.push_down);
            break;
		}
	}

	protected final void setupTitleBar() {
		setLeftBtnText(getString(R.string.share_to_weixin));
	}

	private void sendShareLinkCommand() {
		// Nothing happens when checkAndShowNetworkStatus returns false.
		if (checkAndShowNetworkStatus()) {
			showLoadingDialog(true, getString(R.string.share_get_share_link));
			List<CloudFileItem> tmp_selectedItems = selectedItems;
			Handler handler = getHandler();
			VelneliaApplication app = VelneliaApplication.getInstance();
			// The first item's CloudFile supplies the request's parent dir key, so every item is
			// sent under that one folder key.
			CloudFile destDir = CloudFileManager.getInstance(app).find(app.getUin(), tmp_selectedItems.get(0).fileId);
			// Returning here first dismisses the loading dialog opened above.
			if(destDir == null) {
				dismissLoadingDialog();
				return;
			}
			ArrayList<String> fileIdList = new ArrayList<String>();
			ArrayList<ByteStringMicro> folderIdList = new ArrayList<ByteStringMicro>();
			for(CloudFileItem i : tmp_selectedItems) {
				CloudFile cloudFile = CloudFileManager.getInstance(app).find(app.getUin(), i.fileId);
				// Items whose CloudFile is not found are logged and skipped, so the request can
				// carry fewer keys than were selected.
				if(cloudFile == null) {
					Logger.error("WXPickWYContentProxyActivity", "get null cloud file for " + i.fileName);
					continue;
				}
				// type 7 items are sent as folder keys
				if(i.fileType == 7) {
					folderIdList.add(ProtoUtils.toByteString(cloudFile.getMeta().getFileKey()));
				} else {
					fileIdList.add(cloudFile.getMeta().getFileKey());
				}
			}
			ShareLinkRequest request = new ShareLinkRequest();
			request.setBusinessName("velnelia");
			request.setFileIds(fileIdList);
			request.setFolderIds(folderIdList);
            request.setParentDirKey(ProtoUtils.toByteString(destDir.getMeta().getParentDirKey()));

			Logger.info("WXPickWYContentProxyActivity", "send command to get share link, item size:" + tmp_selectedItems.size());
			// ShareLinkListener is given the handler; handleMsg takes message 9001 as the link and
			// 9000 as a failure.
			RequestScheduler.getInstance().send(request, new ShareLinkListener(this, handler), 0);
		}
	}

    @Override
    public boolean onDialogClick(int id, Bundle args) {
        switch (id) {
        // Dialog id 10001 shares the first item as a local file.
        case 10001: {
            shareLocalFile();
            break;
        }
        default:
            break;
        }
        return super.onDialogClick(id, args);
    }

	public final void onDialogDismissed() { }

	private void shareLocalFile() {
		File localFile = FileIdJoiner.of(selectedItems.get(0)).getLocalFile();
		String path;
		if (localFile != null) {
			path = localFile.getPath();
		} else {
			Logger.error("ActivityHelper", "can't get offline file path with null return");
			path = null;
		}
		Logger.warn("WXPickWYContentProxyActivity", "share local file:" + path);
		// With a null path nothing is shared, yet the activity still finishes with RESULT_OK; a
		// WxShareException instead shows a bubble and keeps the screen open.
		try {
			if (path != null) {
				Bundle displayOpts = (Bundle) VelneliaApplication.getInstance().getSharedCache().get(5);
				VelneliaApplication.getInstance();
				WxShareHelper.shareLocalFile(wxApi, selectedItems.get(0), path, displayOpts);
			}
		} catch (WxShareException e) {
			showBubble(R.string.shareimage2weixin_limit);
			return;
		}
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.push_down);
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 9001: { // share link received
		    try {
		        Bundle displayOpts = (Bundle) VelneliaApplication.getInstance().getSharedCache().get(5);
		        VelneliaApplication.getInstance();
		        // msg.obj holds the link string; any exception is only logged, and the screen
		        // still closes with RESULT_OK.
		        WxShareHelper.shareLink(wxApi, selectedItems, shareTitle, (String) msg.obj, displayOpts);
		    } catch (Exception e) {
		        Logger.logException("WXPickWYContentProxyActivity", e);
		    }
			dismissLoadingDialog();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.push_down);
			break;
		}
		case 9000: { // getting the share link failed
			dismissLoadingDialog();
			// Error code 114200 shows the not-exist bubble and passes the first item to
			// FileIdJoiner.handleFileNotExist; on any failure the screen stays open.
			if(msg.arg1 == 114200) {
				showBubble(R.string.operation_get_share_link_fail_not_exist);
				FileIdJoiner.handleFileNotExist(selectedItems.get(0)) ;
			} else {
				showBubble(R.string.operation_get_share_link_fail);
			}
			break;
		}
		default:
			break;
		}
	}

    @Override
    public final CloudFileItem getCurrentItem() {
        // Needs finishWithResult to have filled selectedItems first; on an empty list get(0)
        // throws.
        return selectedItems.get(0);
    }
}
