package com.qq.qcloud.utils.thread;

/**
 * The task runner (task.TaskRunner) under the name the splash screen imports; its Task and
 * TaskContext are task.TaskRunner's.
 */
public class TaskRunner extends task.TaskRunner {
    private TaskRunner(int threads, String name) {
        super(threads, name);
    }
}
