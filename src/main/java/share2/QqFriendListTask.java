/*
 * Fetches the friend list, grouped by friend group, and hands it to a WeakResultCallback. execute
 * stores the callback from the PackMap and calls requestFriendList. Its async success handler
 * converts each group with toFriendsGroup and returns them all under one key with code 0. The
 * error handler returns the message and code with code 1.
 */
package share2;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import app.friend.FriendEntry;
import app.friend.FriendList;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class QqFriendListTask implements Action {

    public WeakResultCallback callback;

    public final String taskName = "GetQQFriendList";

    @Override
    public void execute(PackMap map) {
        // A failed cast is logged and the request still goes out; if no callback was stored, the
        // result is built but discarded.
        try {
            callback = (WeakResultCallback) map.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "receiver is null ", e);
        }
        requestFriendList();
    }

    /**
     * Copies the group id, name and sort id, then adds one FriendEntry per friend in response
     * order, with record_name becoming the entry's remark. A null friend list yields a group with
     * no entries added.
     */
    public FriendList toFriendsGroup(VelneliaClient.FriendsGroupInfo fg) {
        FriendList groups = new FriendList();
        groups.groupId = fg.group_id.b();
        groups.groupName = fg.group_name.b();
        groups.sortId = fg.sort_id.b();
        List<VelneliaClient.FriendInfo> friends = fg.friend_list.e();
        if (friends != null) {
            for (VelneliaClient.FriendInfo friend : friends) {
                FriendEntry entry = new FriendEntry();
                entry.groupIds = friend.group_id_list.d();
                entry.headImgUrl = friend.head_img_url.b();
                entry.nickName = friend.nick_name.b();
                entry.remark = friend.record_name.b();
                entry.friendUin = friend.friend_uin.b();
                groups.friends.add(entry);
            }
        }
        return groups;
    }

    public final void requestFriendList() {
        QQDiskReqArg.ShareDirFriendListMsgReq_Arg arg = new QQDiskReqArg.ShareDirFriendListMsgReq_Arg();
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFriendListMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.ShareDirFriendListMsgRsp msgRsp, CmdContext.CallbackInfo callbackInfo) {
                ArrayList<FriendList> list = new ArrayList<>();
                List<VelneliaClient.FriendsGroupInfo> friendsGroupInfos = msgRsp.friends_group_info_list.e();
                // A null group list still delivers a result, an empty ArrayList, so the callback
                // sees code 0 with no groups.
                if (friendsGroupInfos != null) {
                    for (VelneliaClient.FriendsGroupInfo fg : friendsGroupInfos) {
                        list.add(toFriendsGroup(fg));
                    }
                }
                if(callback != null){
                    PackMap result = new PackMap();
                    result.put("com.qq.qcloud.EXTRA_QQ_FRIENDS_GROUPS", list);
                    callback.callback(0, result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFriendListMsgRsp msgRsp) {
                // Errors carry only the message and code; the response object is not read.
                if(callback != null){
                    PackMap result = new PackMap();
                    result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    callback.callback(1,result);
                }
            }
        });
    }
}
