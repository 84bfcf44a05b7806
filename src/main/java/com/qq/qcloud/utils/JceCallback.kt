/*
 * Resumes a waiting coroutine with the JCE response on success, or with null after logging the
 * code and message on error, so callers see failure only as null.
 */
package com.qq.qcloud.utils

import app.wns.ResultCallback
import com.qq.taf.jce.JceStruct
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class JceCallback(private val cont: Continuation<JceStruct?>) : ResultCallback<JceStruct> {
    override fun onError(code: Int, msg: String?) {
        LogUtils.logWarn("JCE_SUSPEND", "jce channel failed, code $code msg $msg")
        cont.resume(null)
    }

    override fun onSuccess(rsp: JceStruct?) {
        cont.resume(rsp)
    }
}
