// Stand-in for the dynamic widget library's answer from its template server: the raw text, and the code and message read by parse.
package com.tencent.ams.dynamicwidget.http

import org.json.JSONObject

abstract class HttpResponse(val data: String?) {
    var code: Int = 0
    var msg: String? = null

    abstract fun getTag(): String

    open fun parse(obj: JSONObject?) {
        code = obj?.optInt("code") ?: 0
        msg = obj?.optString("msg")
    }
}
