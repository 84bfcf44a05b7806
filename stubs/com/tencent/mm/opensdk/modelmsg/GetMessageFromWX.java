// Stand-in for the chat app's open SDK: the chat app asks this app for content, and the answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class GetMessageFromWX {
    public static class Req extends BaseReq {
        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX;
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX;
        }
    }
}
