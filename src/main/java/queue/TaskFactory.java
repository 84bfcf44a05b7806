package queue;

import com.tencent.wstt.gt.AidlTask;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import request.TaskRequest;

/**
 * Turns task requests into the task they carry and keeps each request until it is recycled.
 */
public class TaskFactory implements TaskRunner {
    public final Set<TaskRequest> pending = ConcurrentHashMap.newKeySet();

    /**
     * Returns the task of the first request that has one, or null.
     */
    public AidlTask createTask(TaskRequest... requests) {
        if (requests == null) {
            return null;
        }
        AidlTask task = null;
        for (TaskRequest request : requests) {
            if (request == null) {
                continue;
            }
            pending.add(request);
            if (task == null) {
                task = request.getTask();
            }
        }
        return task;
    }

    public void recycle(TaskRequest request) {
        if (request != null) {
            pending.remove(request);
        }
    }

    @Override
    public void clear() {
        pending.clear();
    }
}
