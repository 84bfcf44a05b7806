package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.UserInfoResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the user info of accounts (their nicknames). The current server answers it with the
 * user info of the signed-in account.
 */
public class UserInfoRequest extends BaseRequest<UserInfoResponse> {
    private final QQDiskReqArg.DiskUserInfoGetMsgReq_Arg userInfoArg = new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg();
    private boolean nickname;
    private List<Long> uins = new ArrayList<Long>();

    /** The answer carries the nicknames. */
    public void requestNickname() {
        nickname = true;
    }

    /** The accounts asked about. */
    public void setUins(List<Long> uins) {
        this.uins = uins;
    }

    @Override
    public void prepare() {
        arg = userInfoArg;
    }

    @Override
    public UserInfoResponse parse(Object rsp) {
        if (!(rsp instanceof VelneliaClient.DiskUserInfoGetMsgRsp)) {
            return null;
        }
        UserInfoResponse response = new UserInfoResponse();
        if (nickname && !uins.isEmpty()) {
            response.nicknames.put(uins.get(0), ((VelneliaClient.DiskUserInfoGetMsgRsp) rsp).nick_name.b());
        }
        return response;
    }
}
