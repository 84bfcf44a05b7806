package com.qq.qcloud.proto.json;

import com.google.gson.Gson;

/**
 * The messages of the cloud player's HTTP protocol: a request names its command, carries the
 * cookie header and posts itself as JSON; every answer carries a result code, 0 for success.
 */
public final class CloudPlayerMessage {

    private CloudPlayerMessage() {
    }

    public abstract static class BaseHttpTaskReq {
        private final transient String cmd;
        private transient String cookies;

        protected BaseHttpTaskReq(String cmd) {
            this.cmd = cmd;
        }

        /** The command, which is also the last part of the server path. */
        public String getCmd() {
            return cmd;
        }

        public String getCookies() {
            return cookies;
        }

        public void setCookies(String cookies) {
            this.cookies = cookies;
        }

        /** The body posted to the server: this request's fields as JSON. */
        public String getPostParams() {
            return new Gson().toJson(this);
        }
    }

    public static class BaseRspMessage {
        private int ret;

        public int getRet() {
            return ret;
        }
    }

    /** The answer to query_tc_task. */
    public static class QueryTcTaskRsp extends BaseRspMessage {
    }

    /** The answer to query_multi_tc_task. */
    public static class QueryMultiTcTaskRsp extends BaseRspMessage {
    }
}
