package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.helper.QQDiskReqArg;

/**
 * An older screen's request: it fills the command argument of the current protocol in prepare()
 * and turns the server's answer into the response its screen reads.
 */
public abstract class BaseRequest<T> {
    protected QQDiskReqArg.Req_Arg_Base arg;

    /** Fills the command argument from what the screen set; called again by the scheduler if the screen did not. */
    public abstract void prepare();

    public QQDiskReqArg.Req_Arg_Base getArg() {
        return arg;
    }

    /** The response for the screen, from the protocol message the server answered with (null on error). */
    public abstract T parse(Object rsp);
}
