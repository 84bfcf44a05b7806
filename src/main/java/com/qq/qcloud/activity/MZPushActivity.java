/*
 * Handles a push message passed as a string extra. PushChannel decodes it, and the screen named by
 * the message's Android schema URL is opened before the click is reported. A missing message, or
 * one that fails to decode, opens the intent built from a null URL. An empty message starts
 * nothing. On every path event 8 is reported and the activity finishes.
 */
package com.qq.qcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.Logger;
import db.AliveHelper;

public class MZPushActivity extends BaseFragmentActivity {
    private static final String TAG="MZPushActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("meizu_message");
        if(msg!=null) {
            Logger.v(TAG, "onMZPush arrive message is. " + msg);
            if(!TextUtils.isEmpty(msg)){
                VelneliaClient.PushRecvMsgReq info = PushChannel.getInstance().decodePushRecvMsg(msg);
                Logger.v(TAG,"info="+info);
                // A null decode result starts the fallback intent and reports no click.
                if(info!=null) {
                    String schemaUrl = info.MsgInfo_body.CommonMsg_body.widget_info.android_schema.get();
                    Logger.v(TAG,"info schemaUrl ="+schemaUrl);
                    startActivity(PushIntentFactory.createPushIntent(schemaUrl, this));
                    PushChannel.reportClick(info);
                }else{
                    startActivity(PushIntentFactory.createPushIntent((String) null, this));
                }
            }
        }else{
            startActivity(PushIntentFactory.createPushIntent((String) null, this));
        }
        // This runs on every path, including the empty-message case where no screen was started.
        AliveHelper.reportEvent(8);
        finish();
    }
}
