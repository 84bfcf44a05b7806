package com.qq.qcloud.cts

import com.qq.qcloud.activity.RequestPrivacyActivity

/**
 * The privacy screen of the zero-flow process (":zeroflow"): PrivacyHelper starts it in a new task
 * and waits while consent is still missing. It is launched without the root-jump extra, so
 * answering only closes it.
 */
class RequestPrivacyActivity4ZeroFlow : RequestPrivacyActivity()
