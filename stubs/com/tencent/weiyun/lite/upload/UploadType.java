// Stand-in for the lite transfer SDK's upload types: what to do when the name already exists; the ordinal is what requests carry.
package com.tencent.weiyun.lite.upload;

public enum UploadType {
    EXIST_COVER,
    EXIST_RESUME_RENAME
}
