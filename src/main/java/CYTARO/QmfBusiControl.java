package CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How the business body of a packet is compressed: whether it is (compFlag), its length before, whether
 * the answer may be compressed (rspCompFlag), and noexit.
 */
public final class QmfBusiControl extends JceStruct {
    public int compFlag = 0;
    public int lenBeforeComp = 0;
    public int rspCompFlag = 0;
    public boolean noexit = false;

    public QmfBusiControl() {
    }

    public QmfBusiControl(int compFlag, int lenBeforeComp, int rspCompFlag, boolean noexit) {
        this.compFlag = compFlag;
        this.lenBeforeComp = lenBeforeComp;
        this.rspCompFlag = rspCompFlag;
        this.noexit = noexit;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.compFlag, 0);
        stream.write(this.lenBeforeComp, 1);
        stream.write(this.rspCompFlag, 2);
        stream.write(this.noexit, 3);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.compFlag = stream.read(this.compFlag, 0, false);
        this.lenBeforeComp = stream.read(this.lenBeforeComp, 1, false);
        this.rspCompFlag = stream.read(this.rspCompFlag, 2, false);
        this.noexit = stream.read(this.noexit, 3, false);
    }
}
