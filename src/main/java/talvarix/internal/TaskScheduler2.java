/*
 * Contract for scheduling one command: it takes a task id, a command id and a message, and returns
 * a Triplet of Long, Integer and ProtoMessage.
 */
package talvarix.internal;

public interface TaskScheduler2 {
    Triplet<Long, Integer, ProtoMessage> schedule(long taskId, int cmdId, ProtoMessage tsc);
}
