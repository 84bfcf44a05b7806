/*
 * Adapts a ProtoCallback to a continuation. On success the reply body resumes the coroutine. On
 * error the request's cmd is logged and the coroutine resumes with null, dropping the error code
 * and any body the error carried.
 */
package com.qq.qcloud.utils

import com.qq.qcloud.proto.helper.QQDiskReqArg
import cmd.CmdContext
import cmd.ProtoCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class RequestCallback<S>(private val cont: Continuation<S?>, private val req: QQDiskReqArg.Req_Arg_Base) : ProtoCallback<S?> {
    override fun onSuccess(msgBody: S?, tPlinkContext: CmdContext.CallbackInfo?) {
        cont.resume(msgBody)
    }

    override fun onError(errorCode: Int, errorMsg: String?, msgBody: S?) {
        LogUtils.logWarn("SuspendCallFunctions", "request ${req.cmd} failed, $errorCode $errorMsg")
        cont.resume(null)
    }
}
