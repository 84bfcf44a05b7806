/*
 * Renames a cloud file or directory. execute reads the key, current name, new name, parent key and
 * file type from the PackMap, then rename wraps them in a CommonBean. File type 7 goes to
 * DirRenameOperation, and every other type goes to FileRenameOperation, with a false flag for type
 * 6 and a true flag otherwise. The result comes back through SingleCloudCallback as code 0 with an
 * empty PackMap or code 1 with the error code and message.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import callback2.SingleCloudCallback;
import app.fileops.DirRenameOperation;
import app.fileops.FileRenameOperation;

/**
 * 文件或者目录的重命名操作
 */
public class RenameAction implements Action {

    public final String actionName = "RenameAction";

    public String cloudKey;

    public String fileName;

    public String newName;

    public String parentDirKey;

    public ResultDispatcher callback;

    public int fileType;

    @Override
    public void execute(PackMap data) {
        cloudKey = (String) data.get("com.qq.qcloud.filesystem.CLOUDKEY");
        fileName = (String) data.get("com.qq.qcloud.filesystem.FILENAME");
        newName = (String) data.get("com.qq.qcloud.filesystem.NEWNAME");
        parentDirKey = (String) data.get("com.qq.qcloud.filesystem.PDIRKEY");
        // The file type is unboxed, so the key must be present or a NullPointerException is thrown
        // before the rename starts.
        fileType = (Integer) data.get("com.qq.qcloud.filesystem.FILETYPE");
        try {
            callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            // If the cast fails, callback stays null and the rename still runs without notifying
            // anyone.
            LogUtils.logErrorThrowable(actionName, "jie xie chu cuo ", e);
        }

        rename();
    }

    public final void rename() {
        SingleCloudCallback singleCloudCallback = new SingleCloudCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    // Success passes an empty PackMap rather than null, so readers may call get on
                    // it.
                    callback.callback(0, new PackMap());
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) {
                    PackMap data = new PackMap();
                    data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    data.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                    callback.callback(1, data);
                }
            }
        };

        CommonBean singleSource = new CommonBean();
        singleSource.key = cloudKey;
        singleSource.name = fileName;
        singleSource.parentKey = parentDirKey;
        // Only type 7 takes the directory path. Type 6 and all other values share
        // FileRenameOperation and differ only in the boolean passed to renameFile.
        if (fileType == 7) {
            DirRenameOperation operation = new DirRenameOperation(
                    newName, singleCloudCallback, singleSource);
            operation.renameDir();
        } else if (fileType == 6){
            FileRenameOperation operation = new FileRenameOperation(
                    newName, singleCloudCallback, singleSource);
            operation.renameFile(false);
        } else {
            FileRenameOperation operation = new FileRenameOperation(
                    newName, singleCloudCallback, singleSource);
            operation.renameFile(true);
        }

    }

}
