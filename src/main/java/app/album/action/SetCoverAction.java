/*
 * Sets a photo group's cover to a given file on the server via PhotoGroupCoverOperation, and
 * relays the result to a dispatcher from the PackMap. execute stores the file's cloud key, its
 * parent directory key, the group key and the dispatcher, then startSetCover runs the operation.
 */
package app.album.action;

import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.fileops.PhotoGroupCoverOperation;
import callback2.SingleCloudCallback;

/**
 * 设置相册封面
 */
public class SetCoverAction implements Action {
    
    public String cloudKey;
    
    public String pdirKey;
    
    public int groupKey;
    
    public ResultDispatcher callback;
    
    public final String actionName = "CreateGroupAction";
    
    @Override
    public void execute(PackMap params) {
        // 获取参数
        cloudKey = (String) params.get("com.qq.qcloud.filesystem.CLOUDKEY");
        pdirKey = (String) params.get("com.qq.qcloud.filesystem.PDIRKEY");
        // The group key must be present, because unboxing a missing value throws before the
        // callback is read or the request is sent.
        groupKey = (Integer)params.get("com.qq.qcloud.filesystem.GROUPKEY");
        try {
            callback = (ResultDispatcher)params.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
        }
        startSetCover();
    }
    
    /**
     * 设置相册封面
     */
    public final void startSetCover() {
        // Failure answers code 1 with the error code and message, and success answers code 0 with
        // an empty map. Both do nothing when no dispatcher was stored.
        SingleCloudCallback callbackImpl = new SingleCloudCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (getCallback(SetCoverAction.this) == null) {
                    return;
                }
                PackMap params = new PackMap();
                params.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                getCallback(SetCoverAction.this).callback(1, params);

            }

            @Override
            public void onSuccess() {
                if (getCallback(SetCoverAction.this) == null) {
                    return;
                }
                getCallback(SetCoverAction.this).callback(0, new PackMap());

            }
        };
        PhotoGroupCoverOperation operation = new PhotoGroupCoverOperation(callbackImpl, groupKey, cloudKey, pdirKey);
        operation.setGroupCover();
    }
    public static  ResultDispatcher getCallback(SetCoverAction provider) {
        return provider.callback;
    }

}
