package com.qq.qcloud.proto;

import java.util.List;

/**
 * The older JSON protocol's messages that its screens name as members of QQDiskJsonProto (the
 * others stand as QQDiskJsonProto$... classes of this package). Gson writes the fields under
 * these names.
 */
public class QQDiskJsonProto {

    /** Request of BAT_SHARE: makes one share link for the files and folders. */
    public static class BatchShareReqMessage extends QQDiskJsonProto$BaseReqMessage {
        BatchShareReqBody req_body;

        public void setReq_body(BatchShareReqBody req_body) {
            this.req_body = req_body;
        }

        /** The folder the items are in and its parent, the share's name and the items. */
        public static class BatchShareReqBody {
            private String pdir_key;
            private String ppdir_key;
            private String share_name;
            private List<ShareFile> files;
            private List<ShareDir> dirs;

            public void setPdir_key(String pdir_key) {
                this.pdir_key = pdir_key;
            }

            public void setPpdir_key(String ppdir_key) {
                this.ppdir_key = ppdir_key;
            }

            public void setShare_name(String share_name) {
                this.share_name = share_name;
            }

            public void setFiles(List<ShareFile> files) {
                this.files = files;
            }

            public void setDirs(List<ShareDir> dirs) {
                this.dirs = dirs;
            }

            /** A shared file. */
            public static class ShareFile {
                public String file_id;
                public String file_name;
            }

            /** A shared folder. */
            public static class ShareDir {
                public String dir_key;
                public String dir_name;
            }
        }
    }

    /** Request of BAT_SHARE_QQ_FRIENDS: sends the files and folders to the QQ friends. */
    public static class BatchShare2QQFriendReqMessage extends QQDiskJsonProto$BaseReqMessage {
        BatchShare2QQFriendReqBody req_body;

        public void setReq_body(BatchShare2QQFriendReqBody req_body) {
            this.req_body = req_body;
        }

        /** The friends' uins, the folder the items are in and its parent, and the items. */
        public static class BatchShare2QQFriendReqBody {
            private List<Long> friends;
            private String pdir_key;
            private String ppdir_key;
            private List<ShareFile> files;
            private List<ShareDir> dirs;

            public void setFriends(List<Long> friends) {
                this.friends = friends;
            }

            public void setPdir_key(String pdir_key) {
                this.pdir_key = pdir_key;
            }

            public void setPpdir_key(String ppdir_key) {
                this.ppdir_key = ppdir_key;
            }

            public void setFiles(List<ShareFile> files) {
                this.files = files;
            }

            public void setDirs(List<ShareDir> dirs) {
                this.dirs = dirs;
            }

            /** A file sent to the friends. */
            public static class ShareFile {
                public String file_id;
                public String file_name;
            }

            /** A folder sent to the friends. */
            public static class ShareDir {
                public String dir_key;
                public String dir_name;
            }
        }
    }
}
