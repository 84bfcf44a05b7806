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

    /** The file a cloud player task is about: its id, SHA-1, size and type (4: video). */
    public static class HttpTaskContext {
        private String file_id;
        private String file_sha;
        private long file_size;
        private int file_type;

        public String getFileId() {
            return file_id;
        }

        public void setFileId(String fileId) {
            this.file_id = fileId;
        }

        public String getFileSha() {
            return file_sha;
        }

        public void setFileSha(String fileSha) {
            this.file_sha = fileSha;
        }

        public long getFileSize() {
            return file_size;
        }

        public void setFileSize(long fileSize) {
            this.file_size = fileSize;
        }

        public int getFileType() {
            return file_type;
        }

        public void setFileType(int fileType) {
            this.file_type = fileType;
        }
    }

    /** Asks for the transcode tasks of one file. */
    public static class QueryTcTaskReq extends BaseHttpTaskReq {
        private final HttpTaskContext file_info;

        public QueryTcTaskReq(HttpTaskContext fileInfo) {
            super("query_tc_task");
            this.file_info = fileInfo;
        }
    }

    /** The answer to query_tc_task: the file's transcodes, each cut into pieces. */
    public static class QueryTcTaskRsp extends BaseRspMessage {
        private java.util.List<TcListItem> tc_list;

        public java.util.List<TcListItem> getTc_list() {
            return tc_list;
        }

        /** One transcode of the file: the original's SHA-1 and its pieces. */
        public static class TcListItem {
            private String ori_sha1;
            private int piece_num;
            private java.util.List<PieceItem> piece_info;

            public String getOri_sha1() {
                return ori_sha1;
            }

            public int getPiece_num() {
                return piece_num;
            }

            public java.util.List<PieceItem> getPiece_info() {
                return piece_info;
            }
        }

        /** One piece of a transcode: its place, SHA-1, size, url, cookie and length in milliseconds. */
        public static class PieceItem {
            private int tc_order;
            private String tc_sha1;
            private long tc_size;
            private String tc_url;
            private String tc_cookie;
            private long piece_time;

            public int getTc_order() {
                return tc_order;
            }

            public String getTc_sha1() {
                return tc_sha1;
            }

            public long getTc_size() {
                return tc_size;
            }

            public String getTc_url() {
                return tc_url;
            }

            public String getTc_cookie() {
                return tc_cookie;
            }

            public long getPiece_time() {
                return piece_time;
            }
        }
    }

    /** The answer to query_multi_tc_task. */
    public static class QueryMultiTcTaskRsp extends BaseRspMessage {
    }
}
