/*
 * Packs a log report for the JCE wire format. Client strings and numbers sit at tags 0 to 3, and a
 * required list of LogInfo entries at tag 4. Optional id, feedback, category, attach, batch and
 * total size fields follow at tags 5 to 12. readFrom decodes each tag into its matching field,
 * using two static prototypes to tell the stream the list's element type and the byte-array type
 * of UID. writeTo emits the same tags, skipping the byte array and the optional strings when they
 * are null.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class WnsCmdReportLog extends JceStruct {
    /**
     * These static prototypes are shared by all instances. Each is built on the first readFrom
     * that finds it null and serves only to describe a type to the stream.
     */
    static ArrayList<LogInfo> cache_loglist;
    static byte[] cache_UID;
    public String qua = "";
    public byte plat = 0;
    public short version = 0;
    public int size = 0;
    public ArrayList<LogInfo> loglist = null;
    public byte[] UID = null;
    public String sUID = "";
    public String sFeedbackTitle = "";
    public String sFeedback = "";
    public String category = "";
    public String attach_info = "";
    public long batchid = 0;
    public int total_size = 0;

    public WnsCmdReportLog() {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.qua = jceInputStream.readString(0, true);
        this.plat = jceInputStream.read(this.plat, 1, true);
        this.version = jceInputStream.read(this.version, 2, true);
        this.size = jceInputStream.read(this.size, 3, true);
        if (cache_loglist == null) {
            // The single LogInfo added here lets the stream learn that list elements are LogInfo
            // structs; an empty prototype list would give it no element type to decode.
            cache_loglist = new ArrayList<>();
            LogInfo info = new LogInfo();
            cache_loglist.add(info);
        }
        // The cast is unchecked; it is the prototype above that makes the decoded elements LogInfo
        // objects.
        this.loglist = (ArrayList<LogInfo>) jceInputStream.read(cache_loglist, 4, true);
        if (cache_UID == null) {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        // Tags 5 to 12 are optional, so any of them may be absent from the input without readFrom
        // failing.
        this.UID = jceInputStream.read(cache_UID, 5, false);
        this.sUID = jceInputStream.readString(6, false);
        this.sFeedbackTitle = jceInputStream.readString(7, false);
        this.sFeedback = jceInputStream.readString(8, false);
        this.category = jceInputStream.readString(9, false);
        this.attach_info = jceInputStream.readString(10, false);
        this.batchid = jceInputStream.read(this.batchid, 11, false);
        this.total_size = jceInputStream.read(this.total_size, 12, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.qua, 0);
        jceOutputStream.write(this.plat, 1);
        jceOutputStream.write(this.version, 2);
        jceOutputStream.write(this.size, 3);
        // loglist is written with no null check, matching tag 4 being required on read, so it has
        // to hold a list before writeTo is called.
        jceOutputStream.write(this.loglist, 4);
        // The null checks from here to tag 10 leave absent values out of the output, which the
        // optional tags on the read side accept.
        if (this.UID != null) {
            jceOutputStream.write(this.UID, 5);
        }
        if (this.sUID != null) {
            jceOutputStream.write(this.sUID, 6);
        }
        if (this.sFeedbackTitle != null) {
            jceOutputStream.write(this.sFeedbackTitle, 7);
        }
        if (this.sFeedback != null) {
            jceOutputStream.write(this.sFeedback, 8);
        }
        if (this.category != null) {
            jceOutputStream.write(this.category, 9);
        }
        if (this.attach_info != null) {
            jceOutputStream.write(this.attach_info, 10);
        }
        // batchid and total_size are always written, zero included, although readFrom treats tags
        // 11 and 12 as optional.
        jceOutputStream.write(this.batchid, 11);
        jceOutputStream.write(this.total_size, 12);
    }

    public WnsCmdReportLog(String qua, byte plat, short version, int size, ArrayList<LogInfo> loglist, byte[] UID, String sUID, String sFeedbackTitle, String sFeedback, String category, String attach_info, long batchid, int total_size) {
        this.qua = qua;
        this.plat = plat;
        this.version = version;
        this.size = size;
        this.loglist = loglist;
        this.UID = UID;
        this.sUID = sUID;
        this.sFeedbackTitle = sFeedbackTitle;
        this.sFeedback = sFeedback;
        this.category = category;
        this.attach_info = attach_info;
        this.batchid = batchid;
        this.total_size = total_size;
    }
}
