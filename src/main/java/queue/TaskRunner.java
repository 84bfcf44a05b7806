package queue;

/**
 * Something holding pending task requests that can drop them all.
 */
public interface TaskRunner {
    void clear();
}
