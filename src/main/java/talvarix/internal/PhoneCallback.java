/*
 * Scheduler contract answering a command id, request id, flags and raw bytes with a long, int and
 * message triplet.
 */
package talvarix.internal;

public interface PhoneCallback extends TaskScheduler2 {

    Triplet<Long, Integer, ProtoMessage> respond(int cmdId, long requestId, int flags, byte[] srcData);

}
