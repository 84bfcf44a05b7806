/*
 * Deletes a list of cloud items with one batch request and brings the local store in line with the
 * per-item results. doDelete builds directory and file entries, each tagged with its parent key,
 * and sendDeleteRequest posts them through CmdChannel. In the asynchronous response, removed
 * directories have their local records deleted at once and removed files are gathered for a photo
 * count update. Rejected items are recorded by cloud key. The CloudCallback then receives onFail,
 * onPartialFail or onSuccess.
 */
package app.fileops;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.callback.IdNamePair;
import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;

import callback2.CloudCallback;

import cmd.ProtoCallback;
import cmd.CmdContext;

import pb.BytesValue;

public class CommonDeleteOperation {
	public CloudCallback callback;
	public List<ListItems.CommonItem> items;
	public INodeFactory nodeManager;
	public long uin;
	public Context context;
	/**
	 * Passed to deleteRecord for each removed directory; its effect is decided there.
	 */
	public boolean silent;
	
	/**
	 * Unlike the copy operation, the uin comes from the caller rather than from the application.
	 */
	public CommonDeleteOperation(CloudCallback callback,List<ListItems.CommonItem> list, long uin, boolean silent){
		this.callback = callback;
		this.items = list;
		context = VelneliaApplication.getInstance().getApplicationContext();
		this.nodeManager = INodeFactory.getInstance(context);
		this.uin = uin;
		this.silent = silent;
	}
	
	public void doDelete(){
		// A null or empty list completes at once with onSuccess and sends no network request.
		if(items == null||items.size() == 0){
		    callback.onSuccess();
			return;
		}
		
		QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg diskDeleteArg = new QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg();
	    List<VelneliaClient.DiskSimpleDirItem> dir_list = new LinkedList<>();
	    List<VelneliaClient.DiskSimpleFileItem>file_list = new LinkedList<>();
	    diskDeleteArg.setFile_list(file_list);
	    diskDeleteArg.setDir_list(dir_list);

        LogUtils.logInfo("CommonDeleteOperation", "do del job");

	    for (ListItems.CommonItem item : items) {

	        boolean isFolder = item.isDir();
	        String fkey = item.getCloudKey();
	        String filename = item.getName();
	        if (isFolder) {
	            VelneliaClient.DiskSimpleDirItem dir = new VelneliaClient.DiskSimpleDirItem();
	            // The directory key is converted to bytes and wrapped, the parent key goes in as a
	            // byte string, and every entry gets setHasFlag(true).
	            dir.dir_key.d(BytesValue.fromBytes(AssertUtil.stringToBytes(fkey)));
	            dir.dir_name.d(filename);
	            dir.pdir_key.d(ByteStringUtil.fromString(item.getParentKey()));
                dir.setHasFlag(true);
	            // A missing parent key is only logged; the item still goes into the request.
	            if(TextUtils.isEmpty(item.getParentKey())){
	            	LogUtils.logError("CommonDeleteOperation", "pdir_key is empty file name:" + item.getParentKey());
	            }
	            dir_list.add(dir);
	        } else {
	            VelneliaClient.DiskSimpleFileItem file = new VelneliaClient.DiskSimpleFileItem();
	            file.file_id.d(fkey);
	            file.filename.d(filename);
	            file.pdir_key.d(ByteStringUtil.fromString(item.getParentKey()));
                file.setHasFlag(true);
                if(TextUtils.isEmpty(item.getParentKey())){
	            	LogUtils.logError("CommonDeleteOperation", "pdir_key is empty file name:" + item.getParentKey());
	            }
	            file_list.add(file);
	        }
	    }
		if(dir_list.size()>0||file_list.size()>0){
            sendDeleteRequest(diskDeleteArg);
		}else{
			callback.onSuccess();
		}
	}
	
	public void sendDeleteRequest(QQDiskReqArg.DiskItemBatchDeleteMsgReq_Arg diskDeleteArg){
		CmdChannel.getInstance().sendArgAsync(diskDeleteArg, new ProtoCallback<VelneliaClient.DiskDirFileBatchDeleteExMsgRsp>() {
			
			@Override
		    public void onError(int retcode, String reason,VelneliaClient.DiskDirFileBatchDeleteExMsgRsp rsp) {
		        callback.onFail(retcode, reason);
		    }
			@Override
			public void onSuccess(VelneliaClient.DiskDirFileBatchDeleteExMsgRsp rsp,
					CmdContext.CallbackInfo ctxt) {
				LogUtils.logDebug("CommonDeleteOperation", "delete success");
				List<VelneliaClient.DiskSimpleDirItemResult> dirResults = rsp.dir_list.e();
			    List<VelneliaClient.DiskSimpleFileItemResult> fileResults = rsp.file_list.e();
			    SparseIntArray counts=new SparseIntArray();
			    Map<String, IdNamePair> failIds = new HashMap<>();
			    
			    for (VelneliaClient.DiskSimpleDirItemResult result : dirResults) {
			    	 int retCode = result.retcode.b();
			    	 String dirKey = AssertUtil.bytesToString(result.dir_key.b().f());
                     // A result whose node isn't cached locally is skipped and counts as neither
                     // success nor failure.
                     CloudNode dirNode = nodeManager.loadByCloudKey(uin, dirKey);
			         if (dirNode == null) {
			        	 LogUtils.logWarn("CommonDeleteOperation", "delete dir node not existed:" + dirKey);
			        	 continue;
			         } 
			        	 
			         // Return codes 0 and 1019 both count as deleted; for either, the directory's
			         // local record is removed right away through the content resolver.
			         if (retCode == 0 || retCode == 1019) {
			        	dirNode.deleteRecord(CommonDeleteOperation.this.context.getContentResolver(), silent);
			        	 
			         } else{
			        	 String retMsg = result.retmsg.b();
                         failIds.put(dirNode.getCloudKey(), IdNamePair.create(retCode, retMsg));
                         LogUtils.logWarn("CommonDeleteOperation", "delete dir node error :" + dirKey + " errorcode:" + retCode + " name:" + dirNode.getName());
			         }
			     }
			     
			     // Holds only file nodes; directories were handled in the loop above and are not
			     // added.
			     final List<CloudNode> deletedNodes = new ArrayList<>();
			     for (VelneliaClient.DiskSimpleFileItemResult result : fileResults) {
			    	   
			    	   int retCode = result.retcode.b();
			    	   String fileKey = result.file_id.b();
                       CloudNode fileNode = nodeManager.loadByCloudKey(uin, fileKey);

			    	   if (fileNode == null) {
				        	LogUtils.logWarn("CommonDeleteOperation", "delete file node not existed:" + fileKey);
				        	continue;
				       } 
			    	   
			           // The same two codes count as success as for directories, but file nodes
			           // are only gathered here.
			           if (retCode == 0||retCode==1019) {
			        	   deletedNodes.add(fileNode);
			          } else{
			        	  String retMsg = result.retmsg.b();
                          failIds.put(fileNode.getCloudKey(), IdNamePair.create(retCode, retMsg));
                          LogUtils.logWarn("CommonDeleteOperation", "delete file node error :" + fileKey + " errorcode:" + retCode + " name:" + fileNode.getName());
			          }
			     }
			     
			     // Photo counts are updated once for all removed files, even when none were
			     // removed, before the callback fires.
			     INodeUtils.updatePhotoCounts(deletedNodes, uin);
				 // One rejected item turns the whole result into onPartialFail with the map of
				 // failed keys.
				 if (failIds.size() > 0) {
				    callback.onPartialFail(failIds);
				 } else {
				    callback.onSuccess();
				 }
			     
			}
		});
	}

}
