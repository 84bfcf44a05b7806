// Stand-in for the dual-SIM SDK's outer shark interface: the host's channel to the SDK server that SharkOutlet adapts.
package dualsim.common;

import talvarix.internal.Triplet;

public interface IOuterSharkInterface {
    interface ISharkCallBackPro {
        void onFinish(int seqNo, int respCmdId, int retCode, int dataRetCode, byte[] respData);
    }

    interface ISharkPushListenerPro {
        Triplet<Long, Integer, byte[]> onRecvPush(int pushCmdId, long pushId, int seqNo, byte[] data);
    }

    void sendShark(int cmdId, byte[] data, int flag, ISharkCallBackPro callback);

    void sendShark(int cmdId, byte[] data, int flag, ISharkCallBackPro callback, long timeout);

    void registerSharkPush(int cmdId, int flag, ISharkPushListenerPro listener);

    void unregisterSharkPush(int cmdId);

    void sendSharkPushResult(int cmdId, long pushId, int seqNo, byte[] data);

    String getGuid();
}
