/*
 * Renames a file on the server and updates the matching local node. renameFile builds a single
 * request from the bean's key, parent key and old name, finds the grandparent key through the
 * parent node, and then picks one of two senders. Both senders handle success the same way. They
 * snapshot the node, rename it, set the modify time sent back by the server, save it in a batch
 * update and post a share-link event. The lib-id sender also sets the node's category key from the
 * response's lib_id. Errors reach onFail only when a callback is set.
 */
package app.fileops;

import event.EventBus;
import pb.BytesValue;
import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.proto.VelneliaClient.DiskFileRenameMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskFileRenameMsgReq_Arg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;

import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import callback2.SingleCloudCallback;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share.model.ShareLinkInfo;

import java.util.ArrayList;

public class FileRenameOperation {

	INodeFactory nodeStore;

	private Context context;

	private CommonBean item;
	private String newName;
	private SingleCloudCallback callback;
	private long uin;

	public FileRenameOperation(String newName, SingleCloudCallback callback, CommonBean item) {
		super();
		this.callback = callback;
		this.item = item;
		this.newName = newName;

		this.context = VelneliaApplication.getInstance().getApplicationContext();
		nodeStore = INodeFactory.getInstance(context);

		uin = VelneliaApplication.getInstance().getUin();
	}

	/**
	 * The request is the same either way; hasLibIdField only decides whether the response's lib_id
	 * is copied into the node's category key (true) or the category is left unchanged (false).
	 */
	public void renameFile(boolean hasLibIdField) {
		final String fileKey = item.key;
		final String parentKey = item.parentKey;
		final String oldName = item.name;

		final QQDiskReqArg.DiskFileRenameMsgReq_Arg arg = new DiskFileRenameMsgReq_Arg();
		arg.pdir_key = BytesValue.copyFrom(PathUtils.keyToBytes(parentKey));
		{
			// If the parent is not stored locally, or has no parent key, the grandparent is sent
			// as BytesValue.EMPTY.
			CloudNode node = nodeStore.loadByCloudKey(uin, parentKey);
			String grandParentKey = "";
			if (node != null) {
				grandParentKey = node.getParentKey();
			}
			if (!TextUtils.isEmpty(grandParentKey)) {
				arg.ppdir_key = BytesValue.copyFrom(PathUtils.keyToBytes(grandParentKey));
			} else {
				arg.ppdir_key = BytesValue.EMPTY;
			}
		}
		// Unlike a directory key, the file key goes into file_id as a plain string, with no byte
		// conversion.
		arg.file_id = fileKey;
		arg.filename = newName;
		arg.src_filename = oldName;

		if (hasLibIdField) {
			sendRenameWithLibId(arg);
		} else {
			sendRenameFile(arg);
		}

	}

	protected void sendRenameFile(DiskFileRenameMsgReq_Arg arg) {
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskFileRenameMsgRsp>() {

			@Override
			public void onError(int retCode, String retMessage, DiskFileRenameMsgRsp response) {
				if (callback != null)
					callback.onFail(retCode, retMessage);
			}

			@Override
			public void onSuccess(DiskFileRenameMsgRsp response, CmdContext.CallbackInfo hint) {
				// If the node is missing, an empty list is passed to updateNodes, and the callback
				// fires whatever that call returns, since the server rename has succeeded.
				ArrayList<CloudNode> nodes = new ArrayList<CloudNode>(1);
				CloudNode node = nodeStore.loadByCloudKey(uin, item.key);
				if (node == null) {
					Logger2.logWarn("FileRenameOperation",
							"rename success, but this filenode not exist on local. key:" + item.key);
				} else {
					// The modify time comes from the response, not the local clock, so the local
					// node keeps the server's timestamp.
					final long modifyTime = response.file_mtime.get();
					node.snapshot2();
					node.setName(newName);
					node.setModifyTime(modifyTime);
					nodes.add(node);
					// Unlike the directory rename event, this event also carries the modify time.
					EventBus.getInstance().post(new ShareLinkInfo(item.key, newName, modifyTime));
				}
				NodeProviderHelper nodeHelper = new NodeProviderHelper();
				// When the local update fails, onSuccess is still called, as the server rename succeeded.
				if (nodeHelper.updateNodes(nodes)) {
					Logger2.logInfo("FileRenameOperation", "rename success ");
				} else {
					Logger2.logWarn("FileRenameOperation", "rename success, but local update failed. key:" + item.key);
				}
				callback.onSuccess();

			}
		});
	}

	/**
	 * Same as sendRenameFile, except that a successful response also replaces the node's category
	 * key with lib_id.
	 */
	protected void sendRenameWithLibId(DiskFileRenameMsgReq_Arg arg) {
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskFileRenameMsgRsp>() {

			@Override
			public void onError(int retCode, String retMessage, DiskFileRenameMsgRsp response) {
				if (callback != null)
					callback.onFail(retCode, retMessage);
			}

			@Override
			public void onSuccess(DiskFileRenameMsgRsp response, CmdContext.CallbackInfo hint) {
				ArrayList<CloudNode> nodes = new ArrayList<CloudNode>(1);
				CloudNode node = nodeStore.loadByCloudKey(uin, item.key);
				if (node == null) {
					Logger2.logWarn("FileRenameOperation",
							"rename success, but this filenode not exist on local. key:" + item.key);
				} else {
					final long modifyTime = response.file_mtime.get();
					node.snapshot2();
					node.setName(newName);
					node.setModifyTime(modifyTime);
					// The local category follows whatever lib_id the server returns for this
					// rename.
					node.setCategoryKey(response.lib_id.get());
					nodes.add(node);
					EventBus.getInstance().post(new ShareLinkInfo(item.key, newName, modifyTime));
				}
				NodeProviderHelper nodeHelper = new NodeProviderHelper();
				if (nodeHelper.updateNodes(nodes)) {
					Logger2.logInfo("FileRenameOperation", "rename success ");
				} else {
					Logger2.logWarn("FileRenameOperation", "rename success, but local update failed. key:" + item.key);
				}
				// As in sendRenameFile, this runs even when the node was absent or the local
				// update failed.
				callback.onSuccess();
			}
		});
	}
}
