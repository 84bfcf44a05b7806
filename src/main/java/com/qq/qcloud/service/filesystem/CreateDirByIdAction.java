/*
 * Creates a directory using an entry looked up by its meta id. execute reads the id, the folder
 * name and an optional dispatcher. createDir then finds the entry and starts a DirCreateOperation
 * with that entry's cloud key and parent key. Every outcome, including a failed lookup, goes
 * through one SingleCloudCallback, which maps failure to code 1 with error code and message and
 * success to code 0.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.cache.BasicMetaQuery;
import app.fileops.DirCreateOperation;
import app.model.NotePathBuilder;
import callback2.SingleCloudCallback;

/**
 * 根据 MetaID创建目录
 * 
 * <ul>
 *      <li>输入参数：提供 metaId、文件夹名  </li>
 *      <li>其他参数：错误情况callback </li>
 *      <li>返回值：通过 callback 返回结果，失败时返回错误码和错误信息 </li>
 * </ul>
 */
public class CreateDirByIdAction implements Action{

    public final String TAG = "CreateDirByIdAction";
	public long metaId;
	public String fileName;
	public ResultDispatcher callback;
	
	@Override
	public void execute(PackMap params){
	    // The id is unboxed from Long, so a missing value throws NullPointerException here.
	    metaId = (Long) params.get("com.qq.qcloud.filesystem.META_ID ");
	    fileName = (String) params.get("com.qq.qcloud.filesystem.FILENAME");
	    // A callback of another type throws ClassCastException, which is swallowed here. callback
	    // then keeps its earlier value, null on a new action, and no result is delivered.
	    try {
            callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {

        }
		createDir();
	}

	public final void createDir(){
	    SingleCloudCallback cloudDirCreateCallback = new SingleCloudCallback(){

            @Override
            public void onFail(int errCode, String msg) {
                if(callback != null){
                    PackMap pack = new PackMap();
                    pack.put("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    pack.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                    callback.callback(1, pack);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null){
                    callback.callback(0, new PackMap());
                }
            }

            @Override
            public void onPackMap(PackMap data){
                if(callback != null){
                    callback.callback(0, data);
                }
            }
	        
	    };
		NotePathBuilder pathBuilderFull = BasicMetaQuery.findById(metaId);
		if(pathBuilderFull != null){
		    DirCreateOperation co = new DirCreateOperation(VelneliaApplication.getInstance().getUin(),
		            pathBuilderFull.getNote().getCloudKey(), 
		            pathBuilderFull.getNote().getParentKey(), 
		            fileName, cloudDirCreateCallback);
		    co.createDir();
		}else{
		    // When no entry matches the id, the failure goes through the same callback with code
		    // 1020 and a localized message, so callers see it like an operation failure.
		    cloudDirCreateCallback.onFail(1020, VelneliaApplication.getInstance().getString(R.string.create_dir_failed));
		}
	}
}
