/*
 * Runs tasks in two ways. post starts a new thread for each task, while execute queues the task on
 * one pool of five threads created in the constructor; both ignore a null task.
 * createHandlerThread only constructs a HandlerThread and returns it without starting it.
 */
package talvarix.internal;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 线程池管理逻辑
public final class ExecutorImpl implements HandlerThreadFactory {

    public ExecutorService pool;

    public ExecutorImpl() {
        this.pool = Executors.newFixedThreadPool(5);
    }

    // 优先级设定，指线程调度的pirority可以为android进程或线程优先级的常用常量
    @Override
    public final HandlerThread createHandlerThread(String name, int priority) {
        return new HandlerThread(name, priority);
    }

    @Override
    public final void post(Runnable task) {
        if (task == null) {
            return;
        }

        new Thread(task).start();
    }

    @Override
    public final void execute(Runnable task) {
        if (task == null) {
            return;
        }

        pool.execute(task);
    }
}
