// Stand-in for the WNS frame decoder (the wire format belongs to the transport, which is not bundled):
// it collects what arrives but reads no frame from it, so every flag is off.
package tn;

import com.tencent.wns.jce.CYTARO.QmfDownstream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import crypto.Cryptor;
import crypto.PlainTicketCipher;

public class PacketCodec {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void appendData(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /** The next whole frame; none is read here. */
    public QmfDownstream decode() throws IOException {
        return null;
    }

    public boolean isPing() {
        return false;
    }

    public int getSeqNo() {
        return 0;
    }

    public long getUin() {
        return 0L;
    }

    public boolean isNeedResponseModule() {
        return false;
    }

    public boolean isPushNeedAppAck() {
        return false;
    }

    public boolean hasSessionIdFlag() {
        return false;
    }

    public boolean needTimeCorrection() {
        return false;
    }

    public boolean isForceClose() {
        return false;
    }

    /** The cipher of the frame's body: frames are read as they are. */
    public Cryptor createCryptor() {
        return new PlainTicketCipher();
    }
}
