/*
 * Carries one long, cost, as a JCE struct. writeTo always puts it under tag 0, and readFrom reads
 * tag 0 back as optional.
 */
package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The time the access server spent on a request, in milliseconds.
 */
public final class QmfLinkTrackCost extends JceStruct {
    public long cost = 0;

    public QmfLinkTrackCost() {
    }

    public QmfLinkTrackCost(long cost) {
        this.cost = cost;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.cost, 0);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.cost = stream.read(this.cost, 0, false);
    }
}
