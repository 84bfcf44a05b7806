/*
 * Plain mutable holder for one document record the server reports after creating an office file.
 * Fields are set one by one with no checks, so any field whose setter is not called stays null or
 * zero.
 */
package com.qq.qcloud.thirdparty.data;

import pb.BytesValue;

/**
 * A document that the server created for a new office file: where it lies (its parent and
 * grand-parent directory keys), who owns and who last saved it, and its size and version.
 */
public class DocItem {
    /**
     * The document key is kept in the protobuf BytesValue wrapper, not as a string like the
     * directory keys below.
     */
    private BytesValue docKey;
    private long etime;
    private String fileId;
    private String name;
    private long otime;
    private String ownerName;
    private long ownerUin;
    /**
     * Parent directory key, the only location field read back here; ppdirKey holds the key one
     * level higher.
     */
    private String pdirKey;
    private String ppdirKey;
    private int retcode;
    private String saverName;
    private long saverUin;
    private long size;
    private long version;

    public void setDocKey(BytesValue docKey) {
        this.docKey = docKey;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtime(long otime) {
        this.otime = otime;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerUin(long ownerUin) {
        this.ownerUin = ownerUin;
    }

    public String getPdirKey() {
        return pdirKey;
    }

    public void setPdirKey(String pdirKey) {
        this.pdirKey = pdirKey;
    }

    public void setPpdirKey(String ppdirKey) {
        this.ppdirKey = ppdirKey;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public void setSaverName(String saverName) {
        this.saverName = saverName;
    }

    public void setSaverUin(long saverUin) {
        this.saverUin = saverUin;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
