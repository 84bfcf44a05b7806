/*
 * Builds one batch copy request for a list of cloud items into a target directory, then applies
 * the server's per-item results to the local node store. buildCopyRequest sorts the items into
 * directory and file entries and fills in the source and destination parent and grandparent keys.
 * It then hands the request to sendCopyRequest. The asynchronous response is walked item by item:
 * each success moves the cached node under the target and is saved with the rest in one
 * NodeProviderHelper call, and each failure is recorded by cloud key. The CloudCallback then
 * receives onFail, onPartialFail or onSuccess.
 */
package app.fileops;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.callback.IdNamePair;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;

import callback2.CloudCallback;

import cmd.ProtoCallback;
import cmd.CmdContext;

public class CommonCopyOperation {
    /**
     * Local node store used to look up the source parent and each result node by uin and cloud
     * key.
     */
    public INodeFactory nodeManager;
	public List<ListItems.CommonItem> items;
	public CloudCallback callback;
	public NotePathBuilder targetDir;
	/**
	 * Account id read from the application at construction; every node lookup here is scoped to
	 * it.
	 */
	public long uin;
	public Context context;
	
	/**
	 * Only stores the items and target and sends nothing; buildCopyRequest must be called to start
	 * the copy.
	 */
	public CommonCopyOperation(CloudCallback callback,List<ListItems.CommonItem> list,NotePathBuilder targetDir){
		this.callback = callback;
		this.items = list;
        this.targetDir = targetDir;
		context = VelneliaApplication.getInstance().getApplicationContext();
        this.nodeManager = INodeFactory.getInstance(context);
		uin = VelneliaApplication.getInstance().getUin();
	}
	
	
	public void buildCopyRequest(){
		QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg diskDirBatchMoveAndRenameArg = new QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg();
    
	    String ppkey, fkey, filename;
	    boolean isFolder;

	    List<VelneliaClient.BatchOpDirRename> dlist = new LinkedList<>();
	    List<VelneliaClient.BatchOpFileRename> flist = new LinkedList<>();
	    diskDirBatchMoveAndRenameArg.dir_list = dlist;
	    diskDirBatchMoveAndRenameArg.file_list = flist;
	    
	    // The destination is the target note's own key, and its parent key becomes the destination
	    // grandparent. A null or empty parent key is sent as an empty string rather than left
	    // unset.
	    diskDirBatchMoveAndRenameArg.dst_pdir_key = targetDir.getNote().getCloudKey();
        String ppKey = targetDir.getNote().getParentKey();
	    if (!TextUtils.isEmpty(ppKey)){
	    	diskDirBatchMoveAndRenameArg.dst_ppdir_key = ppKey;
	    }else{
	    	diskDirBatchMoveAndRenameArg.dst_ppdir_key = "";
	    }
	    for (ListItems.CommonItem item : items) {
            //splice the batchReq
            ppkey = item.getParentKey();
            // The source parent comes from the first item whose parent key is non-null; once it is
            // set, later items leave it unchanged.
            if (diskDirBatchMoveAndRenameArg.src_pdir_key == null) {
                diskDirBatchMoveAndRenameArg.src_pdir_key = ppkey;
            }
            // The source grandparent is resolved through the cached parent node. If that node
            // isn't in the local store, or has no parent key, an empty string is sent. Because
            // every branch sets a non-null value, this lookup runs only once.
            if (diskDirBatchMoveAndRenameArg.src_ppdir_key == null) {

                CloudNode pdirnode = nodeManager.loadByCloudKey(uin, ppkey);
                if(pdirnode == null){
                	LogUtils.logWarn("CommonCopyOperation", "move pdirnode is null");
                	diskDirBatchMoveAndRenameArg.src_ppdir_key = "";
                }else{
                    String ppKey2 = pdirnode.getParentKey();
	                if (!TextUtils.isEmpty(ppKey2)){
	                	diskDirBatchMoveAndRenameArg.src_ppdir_key = ppKey2;
	                }else{
	                	diskDirBatchMoveAndRenameArg.src_ppdir_key = "";
	                }
                }
            }
            fkey = item.getCloudKey();
            isFolder = item.isDir();
            filename = item.getName();

            // Directories and files go into separate lists, and each entry carries the same name
            // as both new and source name, so nothing is renamed. Example: items [folder A, file
            // b.txt] give one dir entry A/A and one file entry b.txt/b.txt. The directory key is
            // sent as a byte string, the file id as a plain string.
            if (isFolder) {
                VelneliaClient.BatchOpDirRename dirbr = new VelneliaClient.BatchOpDirRename();
                dirbr.dir_key.d(StringUtil.toByteString(fkey));
                dirbr.dir_name.d(filename);
                dirbr.src_dir_name.d(filename);
                dlist.add(dirbr);
            } else {

                VelneliaClient.BatchOpFileRename filebr = new VelneliaClient.BatchOpFileRename();
                filebr.file_id.d(fkey);
                filebr.filename.d(filename);
                filebr.src_filename.d(filename);
                flist.add(filebr);
            }
        }
	   // The request is still sent when items is empty; both lists and the source keys are then
	   // left empty or null.
	   sendCopyRequest(diskDirBatchMoveAndRenameArg);
	}
	
	
	public void sendCopyRequest(QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg diskDirBatchMoveAndRenameArg){
		try {
			// A ProtoException thrown while sending is reported through onFail, and server errors
			// arrive in onError with their code and reason.
			AnnoCmdChannel.sendCmdAnnoAsyn(diskDirBatchMoveAndRenameArg, new ProtoCallback<VelneliaClient.DiskDirFileBatchCopyMsgRsp>(){

				@Override
				public void onError(int retcode, String reason, VelneliaClient.DiskDirFileBatchCopyMsgRsp rsp) {
					callback.onFail(retcode, reason);
				}

				@Override
				public void onSuccess(VelneliaClient.DiskDirFileBatchCopyMsgRsp rsp,
						CmdContext.CallbackInfo ctxt) {
					LogUtils.logDebug("CommonCopyOperation", "move success");
					// failIds maps each rejected item's cloud key to the server's code and
					// message, and updateList gathers nodes to persist in one batch.
					Map<String, IdNamePair> failIds = new HashMap<>();
				    List<VelneliaClient.DiskSimpleDirItemResult> dirResults = rsp.dir_list.e();
				    List<VelneliaClient.DiskSimpleFileItemResult> fileResults = rsp.file_list.e();
                    ArrayList<CloudNode> updateList = new ArrayList<>(dirResults.size() + fileResults.size());
				    for (VelneliaClient.DiskSimpleDirItemResult result : dirResults) {
				    	 int retCode = result.retcode.b();
				    	 // Directory keys come back as bytes and are converted to a string before
				    	 // lookup. A result whose node isn't cached is skipped, so it counts as
				    	 // neither success nor failure.
				    	 String dirKey = AssertUtil.bytesToString(result.dir_key.b().f());
                         CloudNode dirNode = nodeManager.loadByCloudKey(uin, dirKey);
				         if (dirNode == null) {
				        	 LogUtils.logWarn("CommonCopyOperation", "delete dir node not existed:" + dirKey);
				        	 continue;
				         } 
				         
				          // A zero return code moves the cached node under the target. snapshot2
				          // is called before any field changes, and then the parent id, parent key
				          // and inherited paths are taken from the target note. The version is
				          // reset to 0.
				          if (retCode == 0) {
                              dirNode.snapshot2();
                              dirNode.setParentId(targetDir.getNote().getId());
                              dirNode.setParentKey(targetDir.getNote().getCloudKey());
                              dirNode.inheritPaths(targetDir.getNote());
                              dirNode.setVersion(0);
                              updateList.add(dirNode);
				          } else{
				        	  String retMsg = result.retmsg.b();
                              failIds.put(dirNode.getCloudKey(), IdNamePair.create(retCode, retMsg));
                              LogUtils.logWarn("CommonCopyOperation", "move dir node error :" + dirKey + " errorcode:" + retCode + " name:" + dirNode.getName());
				          }
				     }
				     
				     for (VelneliaClient.DiskSimpleFileItemResult result : fileResults) {
				    	   
				    	   int retCode = result.retcode.b();
				    	   String fileKey = result.file_id.b();
                           CloudNode fileNode = nodeManager.loadByCloudKey(uin, fileKey);

				    	   if (fileNode == null) {
					        	LogUtils.logWarn("CommonCopyOperation", "delete file node not existed:" + fileKey);
					        	continue;
					       } 
				    	   
				           // Files take the same success path as directories, except that their
				           // version is left unchanged.
				           if (retCode == 0) {
				        	   LogUtils.logDebug("TAG", "move success:" + fileNode.getName());
                               fileNode.snapshot2();
                               fileNode.setParentId(targetDir.getNote().getId());
                               fileNode.setParentKey(targetDir.getNote().getCloudKey());
                               fileNode.inheritPaths(targetDir.getNote());

                               updateList.add(fileNode);
				          } else{
				        	  String retMsg = result.retmsg.b();
                              failIds.put(fileNode.getCloudKey(), IdNamePair.create(retCode, retMsg));
                              LogUtils.logWarn("CommonCopyOperation", "move file node error :" + fileKey + " errorcode:" + retCode + " name:" + fileNode.getName());
				          }
				     }
                      // All successful nodes are written in a single updateNodes call, made even
                      // when the list is empty, before the outcome is reported.
                      NodeProviderHelper helper = new NodeProviderHelper();
                      helper.updateNodes(updateList);

				     // A single rejected item makes the whole batch report onPartialFail with the
				     // failure map; onSuccess fires only when no cached item failed.
				     if (failIds.size() > 0) {
				    	 callback.onPartialFail(failIds);
				     } else {
				    	 callback.onSuccess();
				     }
				     
				}
			});
		} catch (ProtoException e) {
			e.printStackTrace();
			callback.onFail(e.getErrorCode(), e.getErrorMsg());
		}
		
	}
	
}
