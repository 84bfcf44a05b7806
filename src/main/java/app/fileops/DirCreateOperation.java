/*
 * Asks the server to create a directory under a given parent and, on success, copies it into the
 * local node store. The constructor stores the owner id, the parent and grandparent keys, the new
 * name and a callback. createDir builds the request, and sendCreateRequest posts it
 * asynchronously. The response handler inserts a local node only when none exists for the returned
 * key. It then reloads the node and passes the caller a list item through onPackMap, or calls
 * onSuccess if the reload finds nothing.
 */
package app.fileops;

import pb.BytesValue;
import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.DiskDirCreateMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import callback2.SingleCloudCallback;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class DirCreateOperation {

	/**
	 * Looked up once in the constructor and then used from the async response handler.
	 */
	INodeFactory nodeStore;

	private Context context;

	private String parentKey;
	private String grandParentKey;
	private String dirName;
	private SingleCloudCallback callback;
	private long uin;

	public DirCreateOperation(long uin, String parent, String grandParent, String newDir,
			SingleCloudCallback callback) {
		super();
		this.uin = uin;
		this.parentKey = parent;
		this.grandParentKey = grandParent;
		this.dirName = newDir;
		this.callback = callback;

		// Uses the application-wide context, so no context from the caller is kept.
		this.context = VelneliaApplication.getInstance().getApplicationContext();
		nodeStore = INodeFactory.getInstance(context);
	}

	public void createDir() {
		final QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
		// Attribute and id are sent as zero; only the name and the two parent keys carry data.
		arg.setDir_attr(0L);
		arg.setDir_id(0);
		arg.setDir_name(dirName);
		arg.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parentKey)));
		// A null or empty grandparent key is still sent, as the bytes of an empty key, so the
		// field is always set.
		if (TextUtils.isEmpty(grandParentKey)) {
			arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes("")));
		} else {
			arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(grandParentKey)));
		}
		sendCreateRequest(arg);
	}

	protected void sendCreateRequest(QQDiskReqArg.DiskDirCreateMsgReq_Arg arg) {
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskDirCreateMsgRsp>() {

			@Override
			public void onError(int retCode, String retMessage, DiskDirCreateMsgRsp response) {
				if (callback != null)
					callback.onFail(retCode, retMessage);
			}

			@Override
			public void onSuccess(DiskDirCreateMsgRsp response, CmdContext.CallbackInfo hint) {
				Logger2.logDebug("DirCreateOperation", "dir create success");
				final String dirKey = StringUtil.bytesToString(response.dir_key.b());
				final String dirName = response.dir_name.b();
				final long dirCtime = response.dir_ctime.b();
				final long dirMtime = response.dir_mtime.b();

				// If a node for the returned key is already stored, nothing is inserted and ret
				// stays true, so the caller still gets an item built from the existing node.
				CloudNode result = nodeStore.loadByCloudKey(uin, dirKey);
				boolean ret = true;
				if (result == null) {
					CloudNode cn = new CloudNode(uin);
					cn.setCategoryKey(Category.CategoryKey.DIR.getKey());
					cn.setName(dirName);
					cn.setCloudKey(dirKey);
					cn.setCreateTime(dirCtime);
					cn.setModifyTime(dirMtime);
					// The parent key is set even when the parent node is missing locally; only the
					// parent id and the inherited paths depend on finding it.
					cn.setParentKey(parentKey);

					CloudNode parent = nodeStore.loadByCloudKey(uin, parentKey);
					if(parent != null){
						cn.setParentId(parent.getId());
						cn.inheritPaths(parent);
					}

					NodeProviderHelper helper = new NodeProviderHelper();
					ret = helper.insertNode(cn);
				}
				if (!ret) {
					Logger2.logWarn("DirCreateOperation", "failed to create dir inode");
				}
				if (ret) {
					// Reloads by key after the insert, so the item gets the stored id and auth
					// level rather than values from the unsaved node.
					CloudNode result2 = INodeFactory.getInstance(VelneliaApplication.getInstance())
							.loadByCloudKey(uin, dirKey);
					if (result2 != null) {
						final DirItem newItem = new DirItem();
						newItem.setCloudKey(result2.getCloudKey());
						newItem.id = result2.getId();
						newItem.type = 7;
						newItem.authLevel = result2.getAuthLevel();
						newItem.setParentKey(result2.getParentKey());
						newItem.setName(result2.getName());

						final PackMap extra = new PackMap();
						// The caller receives the new item under this key of the extra map.
						extra.put("com.qq.qcloud.filesystem.COMMONITEM", newItem);
						callback.onPackMap(extra);
					} else {
						callback.onSuccess();
					}
				} else {
					// A failed local insert is reported as failure with code -1 and an empty
					// message, although the server already created the directory.
					callback.onFail(-1, "");
				}
			}
		});
	}

}
