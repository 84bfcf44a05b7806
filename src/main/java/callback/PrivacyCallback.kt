/*
 * Defines the callback that receives a privacy agreement result, possibly null.
 */
package callback

import model.PrivacyResult

/**
 * 隐私协议结果的回调接口
 */
interface PrivacyCallback {
    fun onPrivacyResult(result : PrivacyResult?)
}
