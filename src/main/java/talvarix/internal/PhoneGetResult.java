package talvarix.internal;

/**
 * How the phone number of an order check was obtained: result code, source, sub code and the
 * address the request went out from.
 */
public final class PhoneGetResult {
    public int errorCode;
    public int source;
    public int subErrCode;
    public String ip;

    @Override
    public String toString() {
        return "PhoneGetResult{errorCode=" + errorCode + ", source=" + source + ", subErrCode="
                + subErrCode + ", ip='" + ip + "'}";
    }
}
