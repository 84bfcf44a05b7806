/*
 * Receives a push's deliverable messages; returning true lets WnsPushHandler acknowledge the push.
 */
package push2;

import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.List;

public interface PushListener {
	public boolean notifyListener(long uin, List<STMsg> msgList, byte msgType);
}
