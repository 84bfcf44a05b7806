/*
 * Describes a log-upload request as a JCE struct. Time, priority, level, a start and end time, a
 * report ip and a report port are required at tags 0 to 6. A line limit, attach info, a batch id
 * and a file path are optional at tags 7 to 10. writeTo emits the tags in ascending order and
 * skips the two strings when they are null, and readFrom reads the same tags back into the
 * matching fields.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogUploadReq extends JceStruct {
    public int time = 0;
    public byte priority = 0;
    public byte loglevel = 0;
    public int starttime = 0;
    public int endtime = 0;
    public int report_ip = 0;
    public short report_port = 0;
    public int maxLogLines = 0;
    public String attach_info = "";
    public long batchid = 0;
    public String file_path = "";

    public WnsCmdLogUploadReq() {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 to 6 are required, so readFrom fails on input that lacks any of them.
        this.time = jceInputStream.read(this.time, 0, true);
        this.priority = jceInputStream.read(this.priority, 1, true);
        this.loglevel = jceInputStream.read(this.loglevel, 2, true);
        this.starttime = jceInputStream.read(this.starttime, 3, true);
        this.endtime = jceInputStream.read(this.endtime, 4, true);
        this.report_ip = jceInputStream.read(this.report_ip, 5, true);
        this.report_port = jceInputStream.read(this.report_port, 6, true);
        this.maxLogLines = jceInputStream.read(this.maxLogLines, 7, false);
        // Strings are read without a template, unlike the numeric fields, which pass their current
        // value to select the type.
        this.attach_info = jceInputStream.readString(8, false);
        this.batchid = jceInputStream.read(this.batchid, 9, false);
        this.file_path = jceInputStream.readString(10, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.time, 0);
        jceOutputStream.write(this.priority, 1);
        jceOutputStream.write(this.loglevel, 2);
        jceOutputStream.write(this.starttime, 3);
        jceOutputStream.write(this.endtime, 4);
        jceOutputStream.write(this.report_ip, 5);
        jceOutputStream.write(this.report_port, 6);
        // maxLogLines and batchid are always written, zero included, even though the reader treats
        // their tags as optional.
        jceOutputStream.write(this.maxLogLines, 7);
        // Null strings are left out of the output; because tags 8 and 10 are optional, readFrom
        // accepts the gap.
        if (this.attach_info != null) {
            jceOutputStream.write(this.attach_info, 8);
        }
        jceOutputStream.write(this.batchid, 9);
        if (this.file_path != null) {
            jceOutputStream.write(this.file_path, 10);
        }
    }

    public WnsCmdLogUploadReq(int time, byte priority, byte loglevel, int starttime, int endtime, int report_ip, short report_port, int maxLogLines, String attach_info, long batchid, String file_path) {
        this.time = time;
        this.priority = priority;
        this.loglevel = loglevel;
        this.starttime = starttime;
        this.endtime = endtime;
        this.report_ip = report_ip;
        this.report_port = report_port;
        this.maxLogLines = maxLogLines;
        this.attach_info = attach_info;
        this.batchid = batchid;
        this.file_path = file_path;
    }
}
