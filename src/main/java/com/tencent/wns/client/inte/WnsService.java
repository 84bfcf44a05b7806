/*
 * Declares a client service contract: a listener that receives log lines with level, tag, text and
 * an error, a three-state connection status enum, and methods to turn connecting on or off and to
 * read a status code.
 */
package com.tencent.wns.client.inte;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public interface WnsService {

    public static interface PrintLogListener {

        void onPrintLog(final int level, final String tag, final String logStr,
                        final Throwable err);
    }

    public static enum WnsSDKStatus {
        Disconnected("Disconnected"),
        Connecting("Connecting"),
        Connected("Connected");

        private String name;

        WnsSDKStatus(String name) {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
            this.name = name;
        }

        /**
         * Returns the label given to the constructor, which for each constant equals its own name.
         */
        public String toString() {
            return this.name;
        };
    }


    void setConnectEnabled(boolean enabled);

    int getStatusCode();
}
