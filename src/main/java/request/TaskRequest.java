package request;

import com.tencent.wstt.gt.AidlTask;

/**
 * A request to the GT consumers, carrying the task it asks for.
 */
public class TaskRequest {
    public final AidlTask task;

    public TaskRequest(AidlTask task) {
        this.task = task;
    }

    public AidlTask getTask() {
        return task;
    }
}
