/*
 * A task result stored as a string-keyed Pack: success and cancel flags sit in fields, and an
 * optional error code and message go into the Pack under keys that start with "_wytask.".
 */
package com.qq.qcloud.business;

import com.tencent.component.utils.Pack;

public class WyTaskResult extends Pack<String> {
    private static final String TAG_INNER_PREFIX = "_wytask.";
    private static final String TAG_RESULT_CODE = TAG_INNER_PREFIX + "errcode";
    private static final String TAG_RESULT_MSG = TAG_INNER_PREFIX + "errmsg";

    private boolean mSucceed;
    private boolean mIsCanceled;

    public WyTaskResult(boolean succeed) {
        mSucceed = succeed;
    }

    public WyTaskResult(boolean succeed, boolean canceled) {
        mSucceed = succeed;
        mIsCanceled = canceled;
    }

    public WyTaskResult(boolean succeed, int errorCode, String errorMessage) {
        mSucceed = succeed;
        put(TAG_RESULT_CODE, errorCode);
        put(TAG_RESULT_MSG, errorMessage);
    }
}
