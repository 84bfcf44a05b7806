/*
 * Turns the answer to the recycle bin clear request into a message for the recycle screen's
 * handler, so the screen is updated on the main thread.
 */
package com.qq.qcloud.recycle;

import com.qq.qcloud.proto.VelneliaClient.DiskRecycleClearMsgRsp;

import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * Result of the "clear recycle bin" request, handed to the recycle screen's handler.
 */
public class ClearCallback implements ProtoCallback<DiskRecycleClearMsgRsp> {

    private final RecycleActivity activity;

    public ClearCallback(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DiskRecycleClearMsgRsp result, CmdContext.CallbackInfo info) {
        activity.handler.sendEmptyMessage(RecycleHandler.MSG_CLEARED);
    }

    @Override
    public void onError(int retCode, String message, DiskRecycleClearMsgRsp result) {
        // arg1 holds the code and obj the message, as MSG_CLEAR_FAILED expects.
        activity.handler.obtainMessage(RecycleHandler.MSG_CLEAR_FAILED, retCode, 0, message).sendToTarget();
    }
}
