/*
 * A Task from Session to Response that also exposes priority, retry count, cancellation and its
 * responses.
 */
package request;

import task.Task;

public interface Request extends Task<Session, Response>
{
    public int getPriority();
    public int getRetryCount();
    public void cancel();

    public Response getResponse();
    public Response getFinalResponse();
}
