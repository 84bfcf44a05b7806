/*
 * Turns an Intent action key into a task and runs it on a shared pool built with one core thread
 * and one maximum thread. Subclasses supply createHandler. dispatch wraps the handler and the
 * Intent in an ActionRunnable and submits it. Because the pool field is static, every instance and
 * subclass submits to the same executor.
 */
package app.action;

import android.content.Intent;

import intent.action.IntentHandler;
import pool.ThreadPoolBuilder;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class IntentDispatcher {

    /**
     * Static, so all dispatchers share one pool. It stays null until the first getExecutor call
     * creates it.
     */
    public static volatile ThreadPoolExecutor executor;

    public IntentDispatcher() {
    }

    //重点类（抽象类） 主要负责多线程任务的解析构造
    public final synchronized void dispatch(String key, Intent intent) {
        ActionRunnable runnable = createTask(key, intent);
        if (runnable != null) {
            getExecutor().execute(runnable);
        }
    }

    public final ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolBuilder()
                    .setCorePoolSize(1)
                    .setMaxPoolSize(1)
                    .setKeepAliveTime(2, TimeUnit.MINUTES)
                    .setThreadName("qcloud.service.BaseIntentService", true)
                    .build();
        }
        return executor;
    }

    public final ActionRunnable createTask(String key, Intent extra) {
        IntentHandler task = createHandler(key);
        // An unknown key produces no task, so dispatch submits nothing and the Intent is ignored.
        if (task == null) {
            return null;
        } else {
            return new ActionRunnable(task, extra);
        }
    }

    public abstract IntentHandler createHandler(String key);

}
