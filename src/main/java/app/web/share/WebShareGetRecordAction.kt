/*
 * Sends an async request for the save record of a share key and reports the outcome through the
 * ResultDispatcher from the input map. On failure it reports code 1 with the error code and
 * message; on success it reports code 0 with optional file info.
 */
package app.web.share

import app.action.Action
import app.action.ResultDispatcher
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.proto.cmd.AnnoCmdChannel
import com.qq.qcloud.proto.helper.ProtoException
import com.qq.qcloud.proto.helper.QQDiskReqArg
import com.qq.qcloud.service.PackMap
import com.qq.qcloud.utils.LogUtils
import cmd.CmdContext
import cmd.ProtoCallback
import filelist.ListItemConverter

/**
 * 获取转存记录用户返回
 *
 *输入参数：map
 *           com.qq.qcloud.extra.CALLBACK: 回调
 *           com.qq.qcloud.EXTRA_SHARE_KEY: 分享KEY
 * 输出参数：字段名：字段含义  类型  比如EXTRA_FILE_NAME
 *           com.qq.qcloud.extra.ERROR_CODE: 错误码  Integer
 *           com.qq.qcloud.extra.ERROR_MSG: 错误信息  String
 *           com.qq.qcloud.EXTRA_SHARE_FILE_INFO: 转存后的文件信息（仅在返回了文件时写入）
 */
class WebShareGetRecordAction : Action {

    /**
     * The response handlers read this field when they run, not at the moment execute was called.
     */
    private var callback: ResultDispatcher? = null

    @Throws(ProtoException::class)
    override fun execute(map: PackMap) {
        callback = map["com.qq.qcloud.extra.CALLBACK"] as ResultDispatcher?
        val arg = QQDiskReqArg.VelneliaShareGetRecordMsgReq_Arg()
        // A missing or non-String share key makes this cast throw before any request is sent.
        arg.share_key = map["com.qq.qcloud.EXTRA_SHARE_KEY"] as String
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, object : ProtoCallback<VelneliaClient.VelneliaShareGetRecordMsgRsp?> {
            override fun onError(errorCode: Int, errorMsg: String?, rsp: VelneliaClient.VelneliaShareGetRecordMsgRsp?) {
                LogUtils.logError(TAG, "share get record error, errorCode:$errorCode errorMsg:$errorMsg")
                val map = PackMap()
                map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode)
                map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg)
                callback?.callback(1, map)
            }

            override fun onSuccess(rsp: VelneliaClient.VelneliaShareGetRecordMsgRsp?, info: CmdContext.CallbackInfo?) {
                LogUtils.logInfo(TAG, "share get record success, file:${rsp?.file?.toString()}")
                val map = PackMap()
                // File info is added only when the response carries a file, so a success with a
                // null response or null file delivers an empty map with code 0.
                rsp?.file?.let { map.put("com.qq.qcloud.EXTRA_SHARE_FILE_INFO", ListItemConverter.convertProtoFileItem(it)) }
                callback?.callback(0, map)
            }
        })
    }

    companion object {

        private const val TAG = "WebShareGetRecordAction"
    }

}
