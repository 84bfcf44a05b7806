package talvarix.internal;

/**
 * How the phone number of an order check was obtained: result code, source, sub code, the
 * address the request went out from, the network code and the IMSI it was read with.
 */
public final class PhoneGetResult {
    public int errorCode;
    public int source;
    public int subErrCode;
    public String ip;
    public int networkCode;
    public String imsi;

    @Override
    public String toString() {
        return "PhoneGetResult{errorCode=" + errorCode + ", source=" + source + ", subErrCode="
                + subErrCode + ", ip='" + ip + "', networkCode=" + networkCode + ", imsi='" + imsi + "'}";
    }
}
