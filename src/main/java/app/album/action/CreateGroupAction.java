/*
 * Creates a new photo group with a given name and relays the server result to a dispatcher taken
 * from the PackMap. execute stores the name and dispatcher in fields, then startCreate runs a
 * PhotoGroupCreateOperation. Its callback answers code 1 with the error code and message on
 * failure, or code 0 with an empty map on success.
 */
package app.album.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.fileops.PhotoGroupCreateOperation;
import callback2.SingleCloudCallback;

/**
 * 创建相册
 */
public class CreateGroupAction implements Action {
    
    public String groupName;
    
    public ResultDispatcher callback;
    
    public final String actionName = "CreateGroupAction";
    
    @Override
    public void execute(PackMap params) {
        // 获取参数
        groupName = (String) params.get("com.qq.qcloud.filesystem.GROUPNAME");
        // If the value has another type, the cast throws and the exception is caught. callback
        // then stays null, and no result is delivered.
        try {
            callback = (ResultDispatcher)params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
        }
        startCreate();
    }
    
    /**
     * 创建相册
     */
    public final void startCreate() {
        SingleCloudCallback callbackImpl = new SingleCloudCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (getCallback(CreateGroupAction.this) == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                getCallback(CreateGroupAction.this).callback(1, params);

            }

            @Override
            public void onSuccess() {
                if (getCallback(CreateGroupAction.this) == null) {
                    return;
                }
                getCallback(CreateGroupAction.this).callback(0, new PackMap());

            }
        };
        PhotoGroupCreateOperation operation = new PhotoGroupCreateOperation(callbackImpl, groupName);
        operation.createGroup();
        
    }

    /**
     * The handlers read this on each callback, so they use whatever dispatcher the action holds
     * when the result arrives.
     */
    public static  ResultDispatcher getCallback(CreateGroupAction provider) {
        return provider.callback;
    }

}
