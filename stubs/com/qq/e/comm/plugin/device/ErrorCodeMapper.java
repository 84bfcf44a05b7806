// Stand-in for the ad SDK's mapping of load error codes to the codes reported.
package com.qq.e.comm.plugin.device;

public class ErrorCodeMapper {
    /** A mapped error. */
    public static class MappedError {
        private final int errorCode;

        MappedError(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** The reported code of a load error; codes without a mapping are reported as they are. */
    public static MappedError map(int errorCode) {
        return new MappedError(errorCode);
    }
}
