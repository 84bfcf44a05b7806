package serverselect;

import com.tencent.wns.data.protocol.t_2;

/**
 * Holds one outgoing packet: its protocol object, a flag and the body bytes, kept as passed.
 */
public class PacketWrapper {

    public t_2 protocol;
    public boolean flag;
    //数据包内容
    public byte[] body;

    public PacketWrapper(t_2 protocol, boolean flag, byte[] body) {
        this.protocol = protocol;
        this.flag = flag;
        this.body = body;
    }

    public t_2 getProtocol() {
        return protocol;
    }

    public boolean getFlag(){
        return flag;
    }

    public byte[] getBody(){
        return body;
    }
}
