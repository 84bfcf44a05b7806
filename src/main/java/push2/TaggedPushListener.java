/*
 * Handles one tagged push message that WnsPushHandler routed by its MsgTag.
 */
package push2;

import com.tencent.wns.jce.PUSHAPI.STMsg;

public interface TaggedPushListener {
    boolean onTaggedMessage(STMsg msg, Long uin);
}
