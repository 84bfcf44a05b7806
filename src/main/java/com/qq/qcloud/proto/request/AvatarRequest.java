/*
 * Collects account numbers into an avatar query and reads the reply back as a map from account
 * number to avatar url. The query argument is created with the request, so setUins may be called
 * any time before prepare, which only hands it over. parse loops over the reply's head picture
 * list and returns null for any other reply type.
 */
package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.AvatarResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

import java.util.List;

/**
 * Asks where the avatar pictures of accounts can be downloaded.
 */
public class AvatarRequest extends BaseRequest<AvatarResponse> {
    private final QQDiskReqArg.OidbGetUserCustomHeadReq_Arg headArg = new QQDiskReqArg.OidbGetUserCustomHeadReq_Arg();

    public void setUins(List<Long> uins) {
        headArg.setUin_list(uins);
    }

    @Override
    public void prepare() {
        arg = headArg;
    }

    @Override
    public AvatarResponse parse(Object rsp) {
        if (!(rsp instanceof VelneliaClient.OidbGetUserCustomHeadRsp)) {
            return null;
        }
        VelneliaClient.OidbGetUserCustomHeadRsp headRsp = (VelneliaClient.OidbGetUserCustomHeadRsp) rsp;
        AvatarResponse response = new AvatarResponse();
        for (int i = 0; i < headRsp.head_pic_info_list.i(); i++) {
            VelneliaClient.OidbHeadPicInfo info = headRsp.head_pic_info_list.d(i);
            // When an account number appears twice in the reply, the url of its later entry is the
            // one that stays in the map.
            response.urls.put(info.uin.b(), info.url.b());
        }
        return response;
    }
}
