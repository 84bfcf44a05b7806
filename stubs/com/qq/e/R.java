// Stand-in for the ad SDK's resource ids: its layouts and strings are the app's own, so each id is the app's id of the same name.
package com.qq.e;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int icon = com.qq.qcloud.R.id.icon;
        public static final int title = com.qq.qcloud.R.id.title;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = com.qq.qcloud.R.string.app_name;

        private string() {
        }
    }
}
