/*
 * Callback contract for packet sends, incoming data and status flags, each returning a boolean.
 */
package serverselect;

public interface PacketCallback {

    boolean onSend(boolean flag, boolean flag1, int comandId, byte[] data);

    boolean onData(byte[] bytes);

    boolean onStatus(int statusFlag);
}
