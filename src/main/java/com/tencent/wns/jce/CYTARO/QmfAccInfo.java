/*
 * Holds four numeric fields of an access record and moves them through the JCE tagged binary
 * format. writeTo emits them under tags 0 to 3 and readFrom reads the same tags back, so the two
 * methods must keep the same tag-to-field pairing. Tags 0 to 2 are required on read, while tag 3
 * may be absent. The display methods render the same fields in the same order for logging, and
 * clone gives a field-by-field copy.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QmfAccInfo extends JceStruct implements Cloneable {
    public long AccId = 0;
    public int AccIp = 0;
    public short AccPort = 0;
    public byte AccFlag = 0;

    public QmfAccInfo() {

    }

    public String className() {
        return "CYTARO.QmfAccInfo";
    }

    @Override
    public Object clone() {
        Object copy = null;
        try {
            // Object.clone copies every field, and all four fields are primitives, so the copy
            // shares no state with this instance.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // cannot happen: this class implements Cloneable
        }
        return copy;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.AccId, "AccId");
        displayer.display(this.AccIp, "AccIp");
        displayer.display(this.AccPort, "AccPort");
        displayer.display(this.AccFlag, "AccFlag");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        // Passing true appends a separator after the value, so only the final field, AccFlag, is
        // rendered with false.
        displayer.displaySimple(this.AccId, true);
        displayer.displaySimple(this.AccIp, true);
        displayer.displaySimple(this.AccPort, true);
        displayer.displaySimple(this.AccFlag, false);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            QmfAccInfo info = (QmfAccInfo)other;
            // All four fields are compared pairwise; any single difference, such as equal ids but
            // different ports, gives false.
            return JceUtil.equals(this.AccId, info.AccId) && JceUtil.equals(this.AccIp, info.AccIp) && JceUtil.equals(this.AccPort, info.AccPort) && JceUtil.equals(this.AccFlag, info.AccFlag);
        }
    }

    public String fullClassName() {
        return "CYTARO.QmfAccInfo";
    }

    public byte getAccFlag() {
        return this.AccFlag;
    }

    public long getAccId() {
        return this.AccId;
    }

    public int getAccIp() {
        return this.AccIp;
    }

    public short getAccPort() {
        return this.AccPort;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each read passes the current field value so the stream knows the type to decode. An
        // input missing a required tag makes the stream fail rather than fall back to that value.
        this.AccId = jceInputStream.read(this.AccId, 0, true);
        this.AccIp = jceInputStream.read(this.AccIp, 1, true);
        this.AccPort = jceInputStream.read(this.AccPort, 2, true);
        // Tag 3 is optional: if the input omits it, AccFlag keeps its previous value, which is 0
        // for a freshly built instance.
        this.AccFlag = jceInputStream.read(this.AccFlag, 3, false);
    }

    public void setAccFlag(byte AccFlag) {
        this.AccFlag = AccFlag;
    }

    public void setAccId(long AccId) {
        this.AccId = AccId;
    }

    public void setAccIp(int AccIp) {
        this.AccIp = AccIp;
    }

    public void setAccPort(short AccPort) {
        this.AccPort = AccPort;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.AccId, 0);
        jceOutputStream.write(this.AccIp, 1);
        jceOutputStream.write(this.AccPort, 2);
        jceOutputStream.write(this.AccFlag, 3);
    }

    public QmfAccInfo(long AccId, int AccIp, short AccPort, byte AccFlag) {
        this.AccId = AccId;
        this.AccIp = AccIp;
        this.AccPort = AccPort;
        this.AccFlag = AccFlag;
    }
}
