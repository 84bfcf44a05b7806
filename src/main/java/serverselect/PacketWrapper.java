/*
 * Holds a protocol Packet together with a boolean flag and the packet body bytes, exposed both as
 * public fields and as getters.
 */
package serverselect;

import com.tencent.wns.data.protocol.Packet;

public class PacketWrapper {

    public Packet protocol;
    public boolean flag;
    //数据包内容
    public byte[] body;

    /**
     * Stores the given references as they are, without copying the body array.
     */
    public PacketWrapper(Packet protocol, boolean flag, byte[] body) {
        this.protocol = protocol;
        this.flag = flag;
        this.body = body;
    }

    public Packet getProtocol() {
        return protocol;
    }

    public boolean getFlag(){
        return flag;
    }

    public byte[] getBody(){
        return body;
    }
}
