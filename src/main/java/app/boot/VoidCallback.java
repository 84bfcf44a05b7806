package app.boot;

import task.TaskRunner;

/**
 * Marker type for TaskRunner tasks that produce no result; it adds no members of its own.
 */
public class VoidCallback implements TaskRunner.Task<Void>
{
}
