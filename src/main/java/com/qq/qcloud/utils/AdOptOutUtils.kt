/*
 * Builds the ad opt-out link: a fixed link when logged out, otherwise one that carries the user's
 * login identity as encrypted JSON. buildAdOptOutUrl chooses the form from the login state and
 * URL-encodes what getEncryptedUserData returns.
 */
package com.qq.qcloud.utils

import com.qq.e.tg.TangramUtil
import com.qq.qcloud.VelneliaApplication
import org.json.JSONException
import org.json.JSONObject

/**
 * @description 针对联盟广告推广的用户关闭url构建类
 *
 * ① 非登录状态下链接示例：https://ads.privacy.qq.com/ads/adoptout.html?media_source=YOUR_MEDIA_SOURCE_ID&v=2
 *
 * ② 登陆状态下链接示例：https://ads.privacy.qq.com/ads/adoptout.html?media_source=YOUR_MEDIA_SOURCE_ID&info=加密信息
 * ● 加密前明文格式举例：
 * { "qqappid": "QQ开放平台的APPID",
 * "qq": "111111"（明文数字格式），
 * "qqopenid": "0123456789ABCDEF0123456789ABCDEF" }
 * 微信登录时为 wxopenid、wxappid
 */
internal object AdOptOutUtils {

    @JvmStatic
    fun buildAdOptOutUrl():String{
        val app = VelneliaApplication.getInstance()
        return if(!app.isLoggedIn()){
            "https://ads.privacy.qq.com/ads/adoptout.html?media_source=YOUR_MEDIA_SOURCE_ID&v=2"
        }else{
            "https://ads.privacy.qq.com/ads/adoptout.html?media_source=YOUR_MEDIA_SOURCE_ID&info=${UrlHelper.urlEncode(getEncryptedUserData())}"
        }
    }

     /**
      * Puts either the WeChat pair (openid, app id) or the QQ triple (number, openid, app id) into
      * one JSON object, chosen by isWxLogin, then encrypts its string form with TangramUtil.
      */
     fun getEncryptedUserData(): String {
        val userData = JSONObject()
        val app = VelneliaApplication.getInstance()
        val openId = app.loginManager.loginInfo.openId
        try {
            if(app.isWxLogin()) {
                userData.put("wxopenid", openId)
                    .put("wxappid", "YOUR_WX_APP_ID")
            }else{
                userData.put("qq", app.uin.toString())
                userData.put("qqopenid", openId)
                userData.put("qqappid", "YOUR_QQ_APP_ID")
            }
        } catch (e: JSONException) {
            // The exception is only logged, and the object is still encrypted with whatever keys
            // were added before the failure.
            Logger2.logErrorThrowable("AdUtils", "getEncryptedUserData failed", e)
        }
        return TangramUtil.encryptUserData(userData.toString())
    }
}
