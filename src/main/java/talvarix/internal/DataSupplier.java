/*
 * Scheduler variant fed with raw bytes: subclasses implement supply(), while the message-based
 * schedule() is sealed as final and always returns null.
 */
package talvarix.internal;

public abstract class DataSupplier implements TaskScheduler2 {

    public abstract Triplet<Long, Integer, byte[]> supply(int cmdId, long requestId, int flags, byte[] srcData);

    @Override
    public final Triplet<Long, Integer, ProtoMessage> schedule(long requestId, int flags, ProtoMessage srcImg) {
        return null;
    }

}
