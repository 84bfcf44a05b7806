package talvarix.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conch channel: commands pushed by the server are handed to the handlers registered for
 * their id. The last command of each id is kept, so a pull hands it out again.
 */
public final class ProcessService {
    private final Object lock = new Object();
    private final Map<Integer, List<TimedReportHandler>> handlersById = new HashMap<>();
    private final Map<Integer, long[]> lastIdsById = new HashMap<>();
    private final Map<Integer, CommandPacket> lastPacketById = new HashMap<>();

    public ProcessService() {
    }

    public void registerPush(List<Integer> ids, TimedReportHandler handler) {
        synchronized (lock) {
            for (Integer id : ids) {
                List<TimedReportHandler> handlers = handlersById.get(id);
                if (handlers == null) {
                    handlers = new ArrayList<>();
                    handlersById.put(id, handlers);
                }
                if (!handlers.contains(handler)) {
                    handlers.add(handler);
                }
            }
        }
    }

    /** Registers, then hands the handler at once the last command kept for each id. */
    public void registerPushNow(List<Integer> ids, TimedReportHandler handler) {
        registerPush(ids, handler);
        for (Integer id : ids) {
            pullConch(id);
        }
    }

    public void registerCodes(List<Integer> codes, TimedReportHandler handler) {
        registerPush(codes, handler);
    }

    public void unregisterPush(int id, TimedReportHandler handler) {
        synchronized (lock) {
            List<TimedReportHandler> handlers = handlersById.get(id);
            if (handlers != null) {
                handlers.remove(handler);
                if (handlers.isEmpty()) {
                    handlersById.remove(id);
                }
            }
        }
    }

    /** A command pushed by the server: kept as the last of its id and handed to its handlers. */
    public void onPush(int id, long pushId, long pushSeq, CommandPacket packet) {
        List<TimedReportHandler> handlers;
        synchronized (lock) {
            lastIdsById.put(id, new long[]{pushId, pushSeq});
            lastPacketById.put(id, packet);
            List<TimedReportHandler> registered = handlersById.get(id);
            handlers = registered == null ? null : new ArrayList<>(registered);
        }
        if (handlers == null) {
            return;
        }
        for (TimedReportHandler handler : handlers) {
            handler.onReport(id, pushId, pushSeq, packet);
        }
    }

    /** Hands the last command kept for id to its handlers again, as a skipped (repeated) report. */
    public void pullConch(int id) {
        List<TimedReportHandler> handlers;
        CommandPacket packet;
        long[] ids;
        synchronized (lock) {
            packet = lastPacketById.get(id);
            ids = lastIdsById.get(id);
            List<TimedReportHandler> registered = handlersById.get(id);
            handlers = registered == null ? null : new ArrayList<>(registered);
        }
        if (packet == null || handlers == null) {
            return;
        }
        for (TimedReportHandler handler : handlers) {
            handler.onReportSkipped(id, ids[0], ids[1], packet);
        }
    }

    public void reportResult(long pushId, long pushSeq, int cmdId, int phase, int result, int errorCode) {
        ErrorReporter.log("conch", "result cmd: " + cmdId + " push: " + pushId + "/" + pushSeq + " phase: " + phase
                + " result: " + result + " error: " + errorCode);
    }
}
