package talvarix.internal;

/**
 * Receives the answer to a request: sequence number, result codes and the parsed response.
 */
public interface ResponseCallback {
    void onResponse(int seqNo, int retCode, int dataRetCode, ProtoMessage response);
}
