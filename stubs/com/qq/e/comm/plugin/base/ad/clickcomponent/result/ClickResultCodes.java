// Stand-in for the ad SDK's click chain result codes.
package com.qq.e.comm.plugin.base.ad.clickcomponent.result;

public class ClickResultCodes {
    public static class Code {
        public static final int SUCCESS = 0;
        /** The click opened a web page. */
        public static final int OPEN_WEB_PAGE = 1;
        /** The click launched an app and the ad closes. */
        public static final int CLOSE_AD = 2;
        public static final int FAIL = -1;
    }
}
