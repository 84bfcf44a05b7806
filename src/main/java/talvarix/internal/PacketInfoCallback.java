package talvarix.internal;

/**
 * Receives the answer to a request: the response command id, the result codes and the parsed
 * response (null when there was none or it did not parse).
 */
public interface PacketInfoCallback {
    void onResult(int cmdId, int retCode, int dataRetCode, ProtoMessage response);
}
