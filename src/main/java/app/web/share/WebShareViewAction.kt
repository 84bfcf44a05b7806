/*
 * Asks the channel singleton for the contents of a link share, given its key and optional
 * password, and reports to the ResultDispatcher from the input map. Failure gives code 1 with the
 * error code and message. Success gives code 0 with the password flag, the file list, the sharer
 * nickname and the request password echoed back. The password is held on the instance between
 * execute and the success handler.
 */
package app.web.share

import app.action.Action
import app.action.ResultDispatcher
import app.channel.CmdChannel
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.proto.helper.QQDiskReqArg
import com.qq.qcloud.service.PackMap
import com.qq.qcloud.utils.LogUtils
import cmd.CmdContext
import cmd.ProtoCallback

/**
 * 浏览外链分享目录详情
 *
 *输入参数：map
 *           com.qq.qcloud.extra.CALLBACK: 回调
 *           com.qq.qcloud.EXTRA_SHARE_KEY: 分享KEY
 *           com.qq.qcloud.EXTRA_SHARE_PASSWORD: 分享密码
 * 输出参数：字段名：字段含义  类型  比如EXTRA_FILE_NAME
 *           com.qq.qcloud.extra.ERROR_CODE: 错误码  Integer
 *           com.qq.qcloud.extra.ERROR_MSG: 错误信息  String
 *           com.qq.qcloud.EXTRA_SHARE_FILE_LIST: List<VelneliaShareFileInfo>
 *           com.qq.qcloud.EXTRA_SHARE_IS_NEED_PASSWORD: 是否需要密码
 *           com.qq.qcloud.EXTRA_SHARE_NICK_NAME: 分享者昵称
 *           com.qq.qcloud.EXTRA_SHARE_PASSWORD: 请求时传入的分享密码
 *
 */
class WebShareViewAction : Action {

    private var callback: ResultDispatcher? = null
    private var password: String? = null

    override fun execute(map: PackMap) {
        callback = map["com.qq.qcloud.extra.CALLBACK"] as ResultDispatcher?
        val arg = QQDiskReqArg.VelneliaShareViewReq_Arg()
        arg.share_key = map["com.qq.qcloud.EXTRA_SHARE_KEY"] as String
        arg.share_pwd = map["com.qq.qcloud.EXTRA_SHARE_PASSWORD"] as String?
        password = arg.share_pwd
        CmdChannel.getInstance().sendArgAsync(arg, object : ProtoCallback<VelneliaClient.VelneliaShareViewRsp> {
            override fun onError(errorCode: Int, errorMsg: String?, rsp: VelneliaClient.VelneliaShareViewRsp?) {
                LogUtils.logError(TAG, "share view error, errorCode:$errorCode errorMsg:$errorMsg")
                val map = PackMap()
                map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode)
                map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg)
                callback?.callback(1, map)
            }

            override fun onSuccess(rsp: VelneliaClient.VelneliaShareViewRsp?, callbackInfo: CmdContext.CallbackInfo?) {
                // Only a value of exactly 1 means a password is needed; 0, any other value, or a
                // missing field gives false.
                val needPwd = rsp?.need_pwd?.value == 1
                // A missing list falls back to an empty list and a missing nickname to an empty
                // string, so both keys always get a non-null value.
                val fileList = rsp?.file_list?.list ?: arrayListOf()
                val shareNickName = rsp?.share_nick_name?.value ?: ""
                LogUtils.logInfo(TAG, "share view success, needPwd:$needPwd")
                val map = PackMap()
                map.put("com.qq.qcloud.EXTRA_SHARE_IS_NEED_PASSWORD", needPwd)
                map.put("com.qq.qcloud.EXTRA_SHARE_FILE_LIST", fileList)
                map.put("com.qq.qcloud.EXTRA_SHARE_NICK_NAME", shareNickName)
                // This is the password sent with the request, which is null when none was
                // supplied.
                map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password)
                callback?.callback(0, map)
            }
        })
    }

    companion object {

        private const val TAG = "WebShareViewAction"
    }

}
