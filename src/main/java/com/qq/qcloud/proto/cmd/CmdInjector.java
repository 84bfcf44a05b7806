package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.helper.ProtoException;

import cmd.ProtoCallback;

/**
 * Implementations are located by generated class name in AnnoService and handle both sync and
 * async sending.
 */
public interface CmdInjector {
    /**
     * 解析出包体
     */
    Object decodeRspBody(Object... br);

    /**
     * 发送命令，callback 为 null 时同步返回解析出的包体
     * @param callback 回调
     * @param userParams 请求参数
     */
    Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... userParams) throws ProtoException;
}
