/*
 * Runs a request to a result, with priority, a millisecond timeout and cancellation.
 */
package app.transfer;

public interface RequestExecutor<Request, Result> {
    void setPriority(int level);

    void setTimeout(int millis);

    void cancel();

    Result execute(Request request);
}
