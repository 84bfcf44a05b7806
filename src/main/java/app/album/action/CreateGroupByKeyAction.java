/*
 * Sends a delete through PhotoGroupDeleteOperation for the photo group identified by a name and a
 * numeric key, and relays the outcome to a dispatcher taken from the PackMap. execute fills the
 * fields, then startCreate builds the operation. Its callback answers code 1 with the error code
 * and message on failure and code 0 with an empty map on success, and stays silent when no
 * dispatcher is set.
 */
package app.album.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.fileops.PhotoGroupDeleteOperation;
import callback2.SingleCloudCallback;

public class CreateGroupByKeyAction implements Action {
    
    public String groupName;
    
    public int groupKey;
    
    public ResultDispatcher callback;
    
    public final String actionName = "CreateGroupAction";
    
    @Override
    public void execute(PackMap params) {
        // 获取参数
        groupName = (String) params.get("com.qq.qcloud.filesystem.GROUPNAME");
        // The group key must be present in params, because unboxing a missing value throws
        // NullPointerException before any request is made.
        groupKey = (Integer) params.get("com.qq.qcloud.filesystem.GROUPKEY");
        try {
            callback = (ResultDispatcher)params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
        }
        startCreate();
    }
    
    public final void startCreate() {
        SingleCloudCallback callbackImpl = new SingleCloudCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (getCallback(CreateGroupByKeyAction.this) == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                getCallback(CreateGroupByKeyAction.this).callback(1, params);

            }

            @Override
            public void onSuccess() {
                if (getCallback(CreateGroupByKeyAction.this) == null) {
                    return;
                }
                getCallback(CreateGroupByKeyAction.this).callback(0, new PackMap());

            }
        };
        PhotoGroupDeleteOperation operation = new PhotoGroupDeleteOperation(groupName, groupKey, callbackImpl);
        operation.deleteGroup();
        
    }

    /**
     * The handlers look this up at callback time instead of capturing it, so they use the action's
     * current callback field.
     */
    public static  ResultDispatcher getCallback(CreateGroupByKeyAction provider) {
        return provider.callback;
    }

}
