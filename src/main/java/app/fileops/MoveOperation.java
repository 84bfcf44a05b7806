/*
 * Moves a batch of files and directories into the target folder held by a NotePathBuilder and
 * applies the result locally. moveItems builds one batch request. Destination keys come from the
 * builder's note, source keys come from the first item's parent, and each item becomes a directory
 * or file entry that keeps its name. sendMoveRequest posts the request. Its handler loads the
 * local nodes named in the per-item results, re-parents those with retcode 0 under the target, and
 * collects the rest as errors. It then saves the moved nodes in one update and reports full or
 * partial success. When at least one node moved, the data store is told that the target changed.
 */
package app.fileops;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.proto.VelneliaClient.BatchOpDirRename;
import com.qq.qcloud.proto.VelneliaClient.BatchOpFileRename;
import com.qq.qcloud.proto.VelneliaClient.DiskDirFileBatchMoveMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.DiskSimpleDirItemResult;
import com.qq.qcloud.proto.VelneliaClient.DiskSimpleFileItemResult;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

import app.callback.IdNamePair;
import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import pb.BytesValue;
import callback2.CloudCallback;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MoveOperation {

    INodeFactory nodeStore;

    /**
     * getNote() gives the destination; it is read while building the request and again in the
     * response handler.
     */
    private NotePathBuilder userInfo;
    private CloudCallback callback;
    private List<CommonItem> items;

    private Context context;

    private long ownerId;

    public MoveOperation(CloudCallback callback, List<CommonItem> items, NotePathBuilder builder) {
        super();
        this.callback = callback;
        this.items = items;
        this.userInfo = builder;
        this.context = VelneliaApplication.getInstance().getApplicationContext();
        nodeStore = INodeFactory.getInstance(context);
        this.ownerId = VelneliaApplication.getInstance().getUin();
    }

    /**
     * Converts each returned directory key from bytes to a string and loads all matching nodes in
     * one call; the handler treats a missing map entry as no local node.
     */
    private HashMap<String, CloudNode> mapDirNodes(List<DiskSimpleDirItemResult> dirList) {
        final String[] dirs = new String[dirList.size()];
        int i = 0;
        for (DiskSimpleDirItemResult fi : dirList) {
            dirs[i++] = StringUtil.bytesToString(fi.dir_key.b());
        }
        return nodeStore.loadByCloudKeys(ownerId, dirs);
    }

    /**
     * File ids are already strings, so they are used as they are.
     */
    private HashMap<String, CloudNode> mapFileNodes(List<DiskSimpleFileItemResult> fileList) {
        final String[] files = new String[fileList.size()];
        int i = 0;
        for (DiskSimpleFileItemResult fi : fileList) {
            files[i++] = fi.file_id.b();
        }

        return nodeStore.loadByCloudKeys(ownerId, files);
    }

    /**
     * Collects every item's parent key, duplicates included, and loads those nodes in one call, so
     * grandparent keys need no lookup per item.
     */
    protected HashMap<String, CloudNode> mapItemNodes(List<CommonItem> list) {
        final String[] keys = new String[list.size()];
        int i = 0;
        for (CommonItem ci : list) {
            keys[i++] = ci.getParentKey();
        }
        return nodeStore.loadByCloudKeys(ownerId, keys);
    }

    public void moveItems() {
        final QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg arg = new QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg();
        List<BatchOpDirRename> dirRenames = new LinkedList<BatchOpDirRename>();
        // The lists are attached before they are filled, so the entries added in the loop below
        // end up in the request.
        arg.setDir_list(dirRenames);
        List<BatchOpFileRename> fileRenames = new LinkedList<BatchOpFileRename>();
        arg.setFile_list(fileRenames);
        // The target directory is the note's cloud key and the target's parent is the note's
        // parent key; an empty parent key is sent as an empty string value.
        arg.setDst_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(userInfo.getNote()
                .getCloudKey())));
        String parentKey = userInfo.getNote().getParentKey();
        if (!TextUtils.isEmpty(parentKey)) {
            arg.setDst_ppdir_key(BytesValue.fromBytes(PathUtils
                    .keyToBytes(parentKey)));
        } else {
            arg.setDst_ppdir_key(BytesValue.fromString(""));
        }
        final HashMap<String ,CloudNode> pdirNodes = mapItemNodes(items);
        for (CommonItem item : items) {
            final String key = item.getParentKey();

            // Only the first item sets the source parent and grandparent keys; the parent keys of
            // later items are not compared against it.
            if (arg.getSrc_pdir_key() == null) {
                arg.setSrc_pdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(key)));
            }

            // The grandparent key comes from the preloaded parent node; a missing node or an empty
            // parent key gives an empty value, with a warning logged only for the missing node.
            if (arg.getSrc_ppdir_key() == null) {
                final CloudNode pdirNode = pdirNodes.get(key);
                if (pdirNode == null) {
                    Logger2.logWarn("CommonMoveOperation", "move pdirnode is null");
                    arg.setSrc_ppdir_key(BytesValue.fromString(""));
                } else {
                    String ppdir = pdirNode.getParentKey();
                    if (!TextUtils.isEmpty(ppdir)) {
                        arg.setSrc_ppdir_key(BytesValue.fromBytes(PathUtils.keyToBytes(ppdir)));
                    } else {
                        arg.setSrc_ppdir_key(BytesValue.fromString(""));
                    }
                }
            }

            final String fid = item.getCloudKey();
            final boolean isdir = item.isDir();
            final String name = item.getName();
            if (isdir) {
                BatchOpDirRename dirRename = new BatchOpDirRename();
                // Directory keys go as bytes and file ids as strings; the source and destination
                // names are equal, so each item keeps its name.
                dirRename.dir_key.d(StringUtil.stringToBytes(fid));
                dirRename.dir_name.d(name);
                dirRename.src_dir_name.d(name);
                dirRenames.add(dirRename);
            } else {
                BatchOpFileRename fileRename = new BatchOpFileRename();
                fileRename.file_id.d(fid);
                fileRename.filename.d(name);
                fileRename.src_filename.d(name);
                fileRenames.add(fileRename);
            }
        }
        sendMoveRequest(arg);

    }

    protected void sendMoveRequest(QQDiskReqArg.DiskDirFileBatchMoveMsgReq_Arg arg) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskDirFileBatchMoveMsgRsp>() {

            @Override
            public void onError(int retCode, String retMessage, DiskDirFileBatchMoveMsgRsp response) {
                callback.onFail(retCode, retMessage);
            }

            @Override
            public void onSuccess(DiskDirFileBatchMoveMsgRsp response, CmdContext.CallbackInfo hint) {
                Logger2.logDebug("CommonMoveOperation", "move success");
                Map<String, IdNamePair> errors = new HashMap<String, IdNamePair>();

                // Per-item outcomes: d_calls holds directory results and f_calls file results,
                // each with its own retcode.
                final List<DiskSimpleDirItemResult> d_calls = response.dir_list.e();
                final List<DiskSimpleFileItemResult> f_calls = response.file_list.e();
                final HashMap<String, CloudNode> fileNodes = mapFileNodes(f_calls);
                final HashMap<String, CloudNode> dirNodes = mapDirNodes(d_calls);
                // Sized for the case where every result has a local node and moved.
                ArrayList<CloudNode> moveNodes = new ArrayList<CloudNode>(d_calls.size()
                        + f_calls.size());

                for (DiskSimpleDirItemResult t : d_calls) {
                    int retcode = t.retcode.b();
                    // A result whose key has no local node is skipped, so it counts neither as
                    // moved nor as an error.
                    final String diskPath = PathUtils.bytesToKey(t.dir_key.b().f());
                    CloudNode node = dirNodes.get(diskPath);
                    if (node == null) {
                        Logger2.logWarn("CommonMoveOperation", "delete dir node not existed:" + diskPath);
                        continue;
                    }

                    // retcode 0 means this item moved; the node takes the target's id and key as
                    // its parent and inherits the target's paths.
                    if (retcode == 0) {
                        node.snapshot2();
                        node.setParentId(userInfo.getNote()
                                .getId());
                        node.setParentKey(userInfo.getNote()
                                .getCloudKey());
                        node.inheritPaths(userInfo.getNote());
                        // Only directories have their version reset to 0 on a move; files keep
                        // theirs.
                        node.setVersion(0L);
                        moveNodes.add(node);
                    } else {
                        String retmsg = t.retmsg.b();
                        // Errors are keyed by the node's cloud key and hold the server's code and
                        // message, so the caller can tell which items failed.
                        errors.put(node.getCloudKey(), IdNamePair.create(retcode, retmsg));
                        Logger2.logWarn("CommonMoveOperation", "move dir node error :" + diskPath + " errorcode:" + retcode + " name:" + node.getName());
                    }
                }
                for (DiskSimpleFileItemResult t : f_calls) {
                    int retcode = t.retcode.b();
                    final String file_id = t.file_id.b();
                    CloudNode node = fileNodes.get(file_id);
                    if (node == null) {
                        Logger2.logWarn("CommonMoveOperation",
                                "delete file node not existed:" + file_id);
                        continue;
                    }

                    if (retcode == 0) {
                        Logger2.logDebug("TAG", "move success:" + node.getName());
                        node.snapshot2();
                        node.setParentId(userInfo.getNote().getId());
                        node.setParentKey(userInfo.getNote().getCloudKey());
                        node.inheritPaths(userInfo.getNote());
                        moveNodes.add(node);
                    } else {
                        String retmsg = t.retmsg.b();
                        errors.put(node.getCloudKey(), IdNamePair.create(retcode, retmsg));
                        Logger2.logWarn("CommonMoveOperation", "move file node error :" + file_id + " errorcode:" + retcode + " name:" + node.getName());
                    }
                }

                final NodeProviderHelper helper = new NodeProviderHelper();
                // The callback below depends only on errors, whatever this update returns.
                helper.updateNodes(moveNodes);

                // One failed item makes the whole call a partial failure; for example, two
                // directories moved and one file with a non-zero retcode gives onPartialFail with
                // one entry.
                if (errors.size() > 0) {
                    callback.onPartialFail(errors);
                } else {
                    callback.onSuccess();
                }

                // The notice is sent only when at least one node moved, and passes the target's
                // parent key, its category key as a string, and its cloud key.
                if (!moveNodes.isEmpty()) {
                    CloudNode note = null;
                    if (userInfo != null) {
                        note = userInfo.getNote();
                    }
                    if (note != null) {
                        VelneliaApplication.getInstance().getDataStore().fileModified(note.getParentKey(), Long.toString(note.getCategoryKey()), note.getCloudKey());
                    }
                }

            }
        }) ;
    }
}
