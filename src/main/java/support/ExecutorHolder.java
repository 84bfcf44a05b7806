package support;

/**
 * The gatherer's shared executor (app.gather.TaskExecutor) under the name this package's callers
 * import.
 */
public class ExecutorHolder extends app.gather.TaskExecutor {
}
