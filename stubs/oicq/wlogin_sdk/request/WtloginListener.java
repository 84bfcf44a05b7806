// Stand-in for the chat app's sign-in SDK: the listener that receives its registration answers.
package oicq.wlogin_sdk.request;

public abstract class WtloginListener {
    public void OnRegQueryAccount(int ret, byte[] msg) {
    }

    public void OnRegSubmitMobile(int ret, byte[] msg, int nextCheckTime, int totalTimeOver) {
    }

    public void OnRegSubmitMsgChk(int ret, byte[] msg) {
    }

    public void OnRegQueryClientSentMsgStatus(int ret, int nextCheckTime, int totalTimeOver, byte[] msg) {
    }

    public void OnRegGetAccount(int ret, long uin, byte[] msg) {
    }

    public void OnRegError(int ret, byte[] msg) {
    }

    public void OnRegCheckDownloadMsg(int ret, byte[] mobile, byte[] msg) {
    }

    public void OnRegCheckUploadMsg(byte[] mobile, byte[] msg) {
    }

    public void OnRegCheckValidUrl(byte[] url) {
    }
}
