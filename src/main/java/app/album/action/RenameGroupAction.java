/*
 * Renames a photo group on the server via PhotoGroupRenameOperation and relays the result to a
 * dispatcher from the PackMap. execute copies the current name, new name, group key and dispatcher
 * into fields before startRename builds the operation, so both the operation and its handlers see
 * the values from that call.
 */
package app.album.action;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.Logger2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.fileops.PhotoGroupRenameOperation;
import callback2.SingleCloudCallback;

/**
 * 相册重命名
 */
public class RenameGroupAction implements Action {
    
    public String groupName;
    
    public int groupKey;
    
    public ResultDispatcher callback;
    
    public String newName;
    
    public final String actionName = "RenameGroupAction";
    
    @Override
    public void execute(PackMap params) {
        groupName = (String) params.get("com.qq.qcloud.filesystem.GROUPNAME");
        newName = (String)params.get("com.qq.qcloud.filesystem.GROUPNEWNAME");
        // The group key is required, because unboxing a missing value throws before the dispatcher
        // is read.
        groupKey = (Integer)params.get("com.qq.qcloud.filesystem.GROUPKEY");
        try {
            callback = (ResultDispatcher)params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            Logger2.logErrorThrowable(actionName, "receiver is null ", e);
        }
        startRename();
    }
    
    /**
     * 相册重命名
     */
    public final void startRename() {
        // On success the reply is code 0 with the new name under the result key, read from the
        // field at callback time. On failure, code 1 carries the error code and message.
        SingleCloudCallback callbackImpl = new SingleCloudCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (getCallback(RenameGroupAction.this) == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                getCallback(RenameGroupAction.this).callback(1, params);

            }

            @Override
            public void onSuccess() {
                if (getCallback(RenameGroupAction.this) == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.RESULT", getNewName(RenameGroupAction.this));
                getCallback(RenameGroupAction.this).callback(0, params);

            }
        };
        PhotoGroupRenameOperation operation = new PhotoGroupRenameOperation(callbackImpl, groupKey, groupName, newName);
        operation.renameGroup();
    }
    
    public static ResultDispatcher getCallback(RenameGroupAction provider) {
        return provider.callback;
    }
    /**
     * Gives the success handler the new name without capturing it, so a later execute on the same
     * instance changes what is reported.
     */
    public static String getNewName(RenameGroupAction provider) {
        return provider.newName;
    }
}
