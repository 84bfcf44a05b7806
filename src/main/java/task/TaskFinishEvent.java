package task;

/**
 * Posted when a push says a server-side task of the user has finished.
 */
public class TaskFinishEvent {
}
