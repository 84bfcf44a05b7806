/*
 * Renames a directory on the server and then applies the new name to the matching local node.
 * renameDir reads the directory key, parent key and current name from the bean, finds the
 * grandparent key through the parent node, and passes the request to sendRenameRequest. On
 * success, the local node is snapshotted, renamed and written back, and a share-link event with
 * the new name is posted. The caller is told of success whether or not the node exists locally.
 */
package app.fileops;

import event.EventBus;
import pb.BytesValue;
import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.proto.VelneliaClient.DiskDirAttrModifyMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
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

public class DirRenameOperation {

    private Context context;
    private INodeFactory nodeStore;

    private CommonBean item;
    private String newName;
    private SingleCloudCallback callback;
    private long uin;

    public DirRenameOperation(String newName, SingleCloudCallback callback, CommonBean item) {
        this.callback = callback;
        this.item = item;
        this.newName = newName;

        this.context = VelneliaApplication.getInstance().getApplicationContext();
        nodeStore = INodeFactory.getInstance(context);
        // The owner id is read from the application rather than passed in, so every store lookup
        // uses its current uin.
        uin = VelneliaApplication.getInstance().getUin();
    }

    public void renameDir() {
        final String dirKey = item.key;
        final String parentKey = item.parentKey;
        final String oldName = item.name;

        final QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg = new QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg();
        arg.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parentKey)));
        {
            // The grandparent key is not in the bean, so it is read from the parent node; a
            // missing parent node or an empty parent key leaves it empty.
            CloudNode node = nodeStore.loadByCloudKey(uin, parentKey);
            String grandParentKey = "";
            if (node != null) {
                grandParentKey = node.getParentKey();
            }
            if (!TextUtils.isEmpty(grandParentKey)) {
                arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(grandParentKey)));
            } else {
                // When there is no grandparent, BytesValue.EMPTY is sent instead of converted key
                // bytes.
                arg.setPpdir_key(BytesValue.EMPTY);
            }
        }
        arg.setDir_key(BytesValue.copyFrom(PathUtils.keyToBytes(dirKey)));
        // Both names are sent; the old one is the bean's name as it was when renameDir ran.
        arg.setDst_dir_name(newName);
        arg.setSrc_dir_name(oldName);
        sendRenameRequest(arg);

    }

    protected void sendRenameRequest(QQDiskReqArg.DiskDirAttrModifyMsgReq_Arg arg) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskDirAttrModifyMsgRsp>() {

            @Override
            public void onError(int retCode, String retMessage, DiskDirAttrModifyMsgRsp response) {
                callback.onFail(retCode, retMessage);
            }

            @Override
            public void onSuccess(DiskDirAttrModifyMsgRsp response, CmdContext.CallbackInfo hint) {
                CloudNode node = nodeStore.loadByCloudKey(uin, item.key);
                if (node == null) {
                    Logger2.logWarn("DirRenameOperation", "rename dir success, but this dir not exist on local.");
                } else {
                    // snapshot2 runs before any field changes, the same order the other operations
                    // use.
                    node.snapshot2();
                    node.setName(newName);
                    new NodeProviderHelper().updateNode(node);
                    // Posted only when the local node exists; listeners get the directory key and
                    // the new name.
                    EventBus.getInstance().post(new ShareLinkInfo(item.key, newName));
                }
                // Reached on both branches, so a missing local node never turns a server success
                // into a failure.
                callback.onSuccess();
            }
        });
    }

}
