/*
 * Reads the ResultReceiver from the parameters but sends nothing to it and does no other work.
 */
package com.qq.qcloud.service.filesystem;

import android.os.ResultReceiver;

import app.action.Action;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class EmptyReceiverAction implements Action{
    @Override
    public void execute(PackMap params) throws ProtoException {
        ResultReceiver receiver = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");

    }
}
