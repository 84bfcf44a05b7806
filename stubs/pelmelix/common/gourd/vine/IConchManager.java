// Stand-in for the carrier SDK's conch (server command push) manager interface.
package pelmelix.common.gourd.vine;

import java.util.List;

import pelmelix.common.gourd.vine.cirrus.IConchPushListener;

public interface IConchManager {
    void pullConch(int id);

    void registerConchPush(List<Integer> ids, IConchPushListener listener, boolean now);

    void reportConchResult(long pushId, long pushSeq, int cmdId, int phase, int result, int errorCode);

    void unRegisterConchPush(int id, IConchPushListener listener);

    void unRegisterConchPush(IConchPushListener listener);
}
