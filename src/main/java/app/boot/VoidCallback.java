package app.boot;

import task.TaskRunner;

/**
 * Base for TaskRunner tasks that produce no result; subclasses write run. It adds no members of its
 * own.
 */
public abstract class VoidCallback implements TaskRunner.Task<Void>
{
}
