package concurrent;

/**
 * The app's task runner (task.TaskRunner) under the name this package's callers import; its Task
 * and TaskContext are task.TaskRunner's own.
 */
public class TaskRunner extends task.TaskRunner {

    public TaskRunner(int threads, String name) {
        super(threads, name);
    }
}
