/*
 * Pairs a WeChat response with the wall-clock time in milliseconds when the wrapper was created.
 */
package app.share2;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 增加接收到分享结果的时间戳
 */
public class WxResultWrapper {

    public final BaseResp resp;
    public final long timestamp;

    public WxResultWrapper(BaseResp resp) {
        this.resp = resp;
        this.timestamp = System.currentTimeMillis();
    }
}
