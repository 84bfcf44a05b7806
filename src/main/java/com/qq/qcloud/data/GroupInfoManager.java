package com.qq.qcloud.data;

import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.ps.core.GroupController;

/**
 * Pulls the account's photo groups from the server into the device's group store (see
 * {@link GroupInfoStore}).
 */
public class GroupInfoManager {
    private final GroupController controller = new GroupController();

    /**
     * @param force pull even though the groups are on the device (a pull always asks the server)
     * @param callback told how the pull ended; may be null
     */
    public void pullGroupInfo(boolean force, final GroupController.Callback callback) {
        controller.fetchGroupList(new GroupController.Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                if (callback != null) {
                    callback.onResult(errorCode, rsp);
                }
            }
        });
    }
}
