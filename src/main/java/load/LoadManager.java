package load;

/**
 * A queue of page loads that run one after another: each listener is told when its turn comes and
 * hands the turn on by calling {@link LoadResult#proceed()}.
 */
public interface LoadManager {

    /**
     * A page that waits for its turn to load.
     */
    interface LoadListener {
        void onLoadReady(LoadResult result);
    }

    /**
     * The turn given to a listener; proceed() ends it and lets the next one run.
     */
    interface LoadResult {
        void proceed();
    }

    /**
     * Work queued like a listener: it runs when its turn comes, and the turn ends when it returns.
     */
    interface LoadTask {
        void execute();
    }

    /**
     * How many entries wait in the queue or have the turn.
     */
    int size();

    /**
     * Queues the task behind what is already queued; false if it is already queued or running.
     */
    boolean add(LoadTask task);

    /**
     * Takes the task out of the queue, and ends its turn if it is the running one.
     */
    void remove(LoadTask task);

    /**
     * Queues the listener with the timeout of the config; false if it is already queued or running.
     */
    boolean register(LoadListener listener, LoadConfig config);

    /**
     * Takes the listener out of the queue, and ends its turn if it is the running one.
     */
    void unregister(LoadListener listener);

    boolean addTask(LoadListener listener);

    boolean addDelayedTask(LoadListener listener, DelayedTask delay);

    void removeTask(LoadListener listener);

    /**
     * The listener whose turn it is now, or null.
     */
    LoadListener current();

    /**
     * True while the listener waits in the queue or has the turn.
     */
    boolean isQueued(LoadListener listener);

    /**
     * Takes the listener out of the waiting queue; a running turn is left alone.
     */
    void removeFromQueue(LoadListener listener);

    /**
     * Puts the listener at the head of the queue, so its turn comes next.
     */
    void loadNow(LoadListener listener, LoadConfig config);

    /**
     * Starts running the queue; tasks added later run as soon as the ones before them are done.
     */
    void start();
}
