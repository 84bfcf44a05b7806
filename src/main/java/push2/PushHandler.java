/*
 * Contract for push handlers: handlePush2 processes one downstream directly, while dispatch may
 * process it elsewhere and report completion through PushCallback.
 */
package push2;

import com.tencent.wns.jce.CYTARO.QmfDownstream;

public interface PushHandler {

    public static interface PushCallback {
        public void onComplete();
    }

    /**
     * 处理推送消息
     * @param stream
     *            推送数据源
     */
    abstract public boolean handlePush2(QmfDownstream stream);

    abstract public void dispatch(QmfDownstream stream, PushCallback callback);

}
