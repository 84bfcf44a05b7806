// Stand-in for the carrier SDK's callback adapter for raw byte requests: a response callback whose answer callers may ignore.
package talvarix.internal;

public abstract class ProcessCallbackAdapter implements ResponseCallback {
    @Override
    public void onResponse(int seqNo, int retCode, int dataRetCode, ProtoMessage response) {
    }
}
