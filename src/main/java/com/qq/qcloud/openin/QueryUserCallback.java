/*
 * Passes the outcome of the user query to the save screen as a message, so the screen reacts on
 * its handler's thread.
 */
package com.qq.qcloud.openin;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the user query sent before the first save.
 */
class QueryUserCallback extends ServiceCallback {

    QueryUserCallback(HandlerOpeninActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        HandlerOpeninActivity activity = (HandlerOpeninActivity) receiver;
        // Drops any progress message still queued so it cannot fire after the answer; code 0
        // counts as done and any other code as failed.
        activity.handler.removeMessages(HandlerOpeninActivity.MSG_SHOW_PROGRESS);
        activity.handler.sendEmptyMessage(resultCode == 0 ? HandlerOpeninActivity.MSG_QUERY_USER_DONE
                : HandlerOpeninActivity.MSG_QUERY_USER_FAILED);
    }
}
