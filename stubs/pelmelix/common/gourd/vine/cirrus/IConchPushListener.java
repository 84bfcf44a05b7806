// Stand-in for the carrier SDK's conch push listener: receives one pushed command and its content.
package pelmelix.common.gourd.vine.cirrus;

public interface IConchPushListener {
    void onRecvPush(long pushId, long pushSeq, int cmdId, int seqNo, byte[] content);
}
