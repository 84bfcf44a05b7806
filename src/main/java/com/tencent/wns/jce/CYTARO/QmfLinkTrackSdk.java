/*
 * Carries a 64-bit traceId and two int cost values as a JCE struct. writeTo writes them under tags
 * 0, 1 and 2, and readFrom reads the same tags back. All three tags are required on read, so input
 * missing any of them makes the stream fail instead of keeping the defaults. display and
 * displaySimple render the fields in the same tag order, and clone copies all three primitive
 * fields.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QmfLinkTrackSdk extends JceStruct implements Cloneable {
    public long traceId = 0;
    public int accCost = 0;
    public int sdkCost = 0;

    public QmfLinkTrackSdk() {

    }

    public String className() {
        return "CYTARO.QmfLinkTrackSdk";
    }

    @Override
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // cannot happen: this class implements Cloneable
        }
        return copy;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.traceId, "traceId");
        displayer.display(this.accCost, "accCost");
        displayer.display(this.sdkCost, "sdkCost");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        // Only the last field is rendered with false so that no separator follows it; adding a
        // field means moving that false to the new last entry.
        displayer.displaySimple(this.traceId, true);
        displayer.displaySimple(this.accCost, true);
        displayer.displaySimple(this.sdkCost, false);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            QmfLinkTrackSdk sdk = (QmfLinkTrackSdk)other;
            // Equality holds only when traceId and both cost values match.
            return JceUtil.equals(this.traceId, sdk.traceId) && JceUtil.equals(this.accCost, sdk.accCost) && JceUtil.equals(this.sdkCost, sdk.sdkCost);
        }
    }

    public String fullClassName() {
        // This returns the package-qualified name, while className returns the short form.
        return "com.tencent.wns.jce.CYTARO.QmfLinkTrackSdk";
    }

    public int getAccCost() {
        return this.accCost;
    }

    public int getSdkCost() {
        return this.sdkCost;
    }

    public long getTraceId() {
        return this.traceId;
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
        // The tag numbers here must match writeTo. Because accCost and sdkCost are both ints,
        // swapping tags 1 and 2 would silently exchange their values instead of failing.
        this.traceId = jceInputStream.read(this.traceId, 0, true);
        this.accCost = jceInputStream.read(this.accCost, 1, true);
        this.sdkCost = jceInputStream.read(this.sdkCost, 2, true);
    }

    public void setAccCost(int accCost) {
        this.accCost = accCost;
    }

    public void setSdkCost(int sdkCost) {
        this.sdkCost = sdkCost;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.traceId, 0);
        jceOutputStream.write(this.accCost, 1);
        jceOutputStream.write(this.sdkCost, 2);
    }

    public QmfLinkTrackSdk(long traceId, int accCost, int sdkCost) {
        this.traceId = traceId;
        this.accCost = accCost;
        this.sdkCost = sdkCost;
    }
}
