/*
 * Builds a partial save request from the input map and sends it asynchronously. The request copies
 * the share key, the optional password, the two destination directory keys and the save-all flag.
 * It reports through the ResultDispatcher from the map: code 1 with the error code and message on
 * failure, or code 0 with the save session key on success.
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

/**
 * 转存数据
 *
 *输入参数：map
 *           com.qq.qcloud.extra.CALLBACK: 回调
 *           com.qq.qcloud.EXTRA_SHARE_KEY: 分享KEY
 *           com.qq.qcloud.EXTRA_SHARE_PASSWORD: 分享密码
 *           com.qq.qcloud.EXTRA_SHARE_DST_PPDIR_KEY: 目标节点父目录ppdir key
 *           com.qq.qcloud.EXTRA_SHARE_DST_PDIR_KEY: 目标节点目录pdir key
 *           com.qq.qcloud.EXTRA_SHARE_IS_SAVE_ALL: 是否保存全部文件
 * 输出参数：字段名：字段含义  类型  比如EXTRA_FILE_NAME
 *           com.qq.qcloud.extra.ERROR_CODE: 错误码  Integer
 *           com.qq.qcloud.extra.ERROR_MSG: 错误信息  String
 *           com.qq.qcloud.EXTRA_SHARE_SAVE_SESSION_KEY: 转存session key
 */
class WebSharePartSaveDataAction : Action {

    private var callback: ResultDispatcher? = null

    @Throws(ProtoException::class)
    override fun execute(map: PackMap) {
        callback = map["com.qq.qcloud.extra.CALLBACK"] as ResultDispatcher?
        val arg = QQDiskReqArg.VelneliaSharePartSaveDataMsgReq_Arg()
        // The share key and both destination keys are cast to non-null String, so a missing or
        // mistyped value throws here; only the password may be null.
        arg.share_key = map["com.qq.qcloud.EXTRA_SHARE_KEY"] as String
        arg.pwd = map["com.qq.qcloud.EXTRA_SHARE_PASSWORD"] as String?
        arg.dst_ppdir_key = map["com.qq.qcloud.EXTRA_SHARE_DST_PPDIR_KEY"] as String
        arg.dst_pdir_key = map["com.qq.qcloud.EXTRA_SHARE_DST_PDIR_KEY"] as String
        // An absent or null flag falls back to true, so a map with no save-all entry requests
        // saving everything.
        arg.is_save_all = map["com.qq.qcloud.EXTRA_SHARE_IS_SAVE_ALL"] as Boolean? ?: true
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, object : ProtoCallback<VelneliaClient.VelneliaSharePartSaveDataMsgRsp?> {
            override fun onError(errorCode: Int, errorMsg: String?, rsp: VelneliaClient.VelneliaSharePartSaveDataMsgRsp?) {
                LogUtils.logError(TAG, "share part save data error, errorCode:$errorCode errorMsg:$errorMsg")
                val map = PackMap()
                map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode)
                map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg)
                callback?.callback(1, map)
            }

            override fun onSuccess(rsp: VelneliaClient.VelneliaSharePartSaveDataMsgRsp?, info: CmdContext.CallbackInfo?) {
                LogUtils.logInfo(TAG, "share part save data success")
                val map = PackMap()
                // The session key is put even when the response or its field is null, and in that
                // case the value put is null.
                map.put("com.qq.qcloud.EXTRA_SHARE_SAVE_SESSION_KEY", rsp?.save_session_key?.value)
                callback?.callback(0, map)
            }
        })
    }

    companion object {

        private const val TAG = "WebSharePartSaveDataAction"
    }

}
