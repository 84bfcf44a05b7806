/*
 * Delivers a result code and a PackMap to onReceiveResult. With no Handler, delivery happens
 * directly on the calling thread. With a Handler, a ResultPost is posted so delivery happens on
 * that Handler's thread. Subclasses override onReceiveResult, and the base version does nothing.
 */
package app.action;

import android.os.Handler;

import com.qq.qcloud.service.PackMap;

public class ResultDispatcher {

    private Handler mHandler;

    public ResultDispatcher(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 回调结果，有mHandler时投递到mHandler所在线程执行
     */
    public final void callback(int resultCode, PackMap resultMap) {
        // Read once into a local, so the null check and the post use the same Handler.
        Handler mHandler = this.mHandler;
        if (null == mHandler) {
            onReceiveResult(resultCode, resultMap);
        } else {
            mHandler.post(new ResultPost(resultCode, resultMap));
        }
    }

    public void onReceiveResult(int resultCode, PackMap resultMap){};


    //创建结果提交类(进行主线程更新UI相关提交)
    public class ResultPost implements Runnable {
        public final int resultCode;
        public final PackMap resultMap;

        public ResultPost(int resultCode, PackMap resultMap) {
            this.resultCode = resultCode;
            this.resultMap = resultMap;
        }

        @Override
        public void run() {
            ResultDispatcher.this.onReceiveResult(resultCode, resultMap);
        }
    }
}
