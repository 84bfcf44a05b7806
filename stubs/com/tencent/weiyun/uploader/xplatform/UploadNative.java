// Stand-in for the upload library's native bridge: only its cancel flag, which long-running work polls.
package com.tencent.weiyun.uploader.xplatform;

public class UploadNative {

    public static class CanceledFlag {
        private volatile boolean canceled;

        public CanceledFlag(boolean canceled) {
            this.canceled = canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public boolean isCanceled() {
            return canceled;
        }
    }
}
