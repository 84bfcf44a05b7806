package talvarix.internal;

/**
 * The channel to the SDK's server: raw and message requests, server pushes and the device guid.
 */
public interface ProcessProxy {

    /** Answer to a raw request. */
    interface PacketCallback {
        void onResult(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData);
    }

    /** A raw push from the server; the triple returned is the reply to send back, or null. */
    interface SharkPushListener {
        Triplet<Long, Integer, byte[]> onRecvPush(int pushCmdId, long pushId, int seqNo, byte[] data);
    }

    /** A parsed push from the server; the triple returned is the reply to send back, or null. */
    interface SharkPushCallback {
        Triplet<Long, Integer, byte[]> onPush(long pushId, int seqNo, ProtoMessage message);
    }

    void init();

    void sendRequest(int cmdId, byte[] data, int flag, PacketCallback callback);

    void sendMessage(int cmdId, ProtoMessage request, ProtoMessage responseTemplate, PacketInfoCallback callback,
            long timeout);

    void sendSharkRequest(int cmdId, ProtoMessage request, ProtoMessage responseTemplate, int flag,
            PacketInfoCallback callback);

    void registerPush(int cmdId, int flag, SharkPushListener listener);

    void registerPushListener(ProtoMessage template, SharkPushCallback callback);

    void unregisterPush(int cmdId);

    void sendPushResult(int cmdId, long pushId, int seqNo, byte[] data);

    void release();

    String getGuid();

    void fetchGuid(GuidCallback guidCallback);
}
